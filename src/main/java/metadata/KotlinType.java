/*
 * Declares the operations on a Kotlin type: nullability, flexibility and error queries,
 * substitution, access to its constructor and arguments, and a Builder for assembling a type step
 * by step.
 */
package metadata;

import java.util.Collection;
import java.util.List;

import annotations.Annotations;

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution;
import kotlin.reflect.jvm.internal.impl.types.Variance;

public interface KotlinType extends KotlinTypeBase {
    /**
     * Every setter and flag method returns a Builder, so calls can be chained until build returns
     * the KotlinType.
     */
    public interface Builder {
        KotlinType build();

        Builder clear();

        Builder makeNullable();

        Builder reset();

        Builder seal();

        /**
         * Stores an arbitrary value under a DataHolder.Key.
         */
        Builder set(DataHolder.Key key, Object value);

        Builder setAnnotations(Annotations annotations);

        Builder setArguments(List arguments);

        Builder setAttributes(KotlinTypeBase.Attributes attributes);

        Builder setDescriptor(Descriptor descriptor);

        Builder setFlexible();

        Builder setMode(Mode mode);

        Builder setModule(ModuleDescriptor moduleDescriptor);

        Builder setName(Name name);

        Builder setNullable(boolean nullable);

        Builder setParameters(List parameters);

        Builder setParent(Descriptor parent);

        Builder setScope(MemberScope scope);

        Builder setSupertype(KotlinTypeBase supertype);

        Builder setTypeConstructor(TypeConstructor typeConstructor);

        Builder setVariance(Variance variance);
    }

    /**
     * Starting point for deriving a changed type through the Builder.
     */
    Builder toBuilder();

    KotlinType getDefaultType();

    boolean isDefinitelyNotNull();

    boolean isInline();

    /**
     * Returns a KotlinType, whereas the Builder method of the same name returns the Builder.
     */
    KotlinType makeNullable();

    /**
     * This member and getArguments are both declared in a supertype and redeclared here.
     */
    @Override
    TypeConstructor getConstructor();

    KotlinType substitute(TypeSubstitution typeSubstitution);

    @Override
    Collection getArguments();

    boolean isSuspend();

    boolean isMarkedNullable();

    boolean isError();

    boolean isFlexible();

    boolean isNullable();
}
