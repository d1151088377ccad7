package types;

import descriptors.TypeMetadata;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor stores its arguments, but the getters are abstract, so each subclass decides
 * what it reports.
 */
public abstract class TypeAttributes {
    private final MllPreferenceManager defaultType;
    private final Set flags;
    private final TypeUsage usage;

    /**
     * Only the usage is null-checked, so flags and defaultType may be null.
     */
    public TypeAttributes(TypeUsage howThisTypeIsUsed, Set flags, MllPreferenceManager defaultType) {
        Intrinsics.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
        this.usage = howThisTypeIsUsed;
        this.flags = flags;
        this.defaultType = defaultType;
    }

    public abstract MllPreferenceManager getDefaultType();

    public abstract Set getFlags();

    public abstract TypeUsage getUsage();

    public abstract TypeAttributes refine(TypeMetadata typeMetadata);

    @Override
    public abstract int hashCode();
}
