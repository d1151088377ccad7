/*
 * Describes how a type is used, along with an optional set of flags and a default SimpleType. The
 * constructor stores all three, but every accessor is abstract, so subclasses decide what callers
 * see. Only the usage argument is required to be non-null. Redeclaring hashCode abstract forces
 * each subclass to supply its own.
 */
package types;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeUsage;

public abstract class TypeAttributes {
    private final SimpleType defaultType;
    private final Set flags;
    private final TypeUsage usage;

    public TypeAttributes(TypeUsage howThisTypeIsUsed, Set flags, SimpleType defaultType) {
        Intrinsics.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
        this.usage = howThisTypeIsUsed;
        this.flags = flags;
        this.defaultType = defaultType;
    }

    public abstract SimpleType getDefaultType();

    public abstract Set getFlags();

    public abstract TypeUsage getUsage();

    /**
     * Returns attributes adjusted for one type parameter. The base class places no rule on whether
     * that is a new instance or this one.
     */
    public abstract TypeAttributes refine(TypeParameterDescriptor typeParameter);

    @Override
    public abstract int hashCode();
}
