/*
 * Chains two kotlin-reflect type substitutions into one. create, on the class or on Companion,
 * returns one operand unchanged when the other is empty, and otherwise builds a union. The union
 * falls back from the first operand to the second in get and ORs the approximation flags. It feeds
 * the first operand's result into the second in filterAnnotations and prepareTopLevelType.
 */
package types;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution;
import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * Combines two type substitutions so each query consults both. The first operand is always asked
 * before the second.
 */
public final class UnionTypeSubstitution extends TypeSubstitution {
    private final TypeSubstitution first;
    private final TypeSubstitution second;

    /**
     * The single shared Factory; the static create forwards to it.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * The marker is ignored. This public constructor forwards directly, so it skips create's null
     * and empty checks and builds a union even from empty operands.
     */
    public UnionTypeSubstitution(TypeSubstitution first, TypeSubstitution second, DefaultConstructorMarker marker) {
        this(first, second);
    }

    private UnionTypeSubstitution(TypeSubstitution first, TypeSubstitution second) {
        this.first = first;
        this.second = second;
    }

    public static final TypeSubstitution create(TypeSubstitution first, TypeSubstitution second) {
        return Companion.create(first, second);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker is ignored.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TypeSubstitution create(TypeSubstitution first, TypeSubstitution second) {
            // A null operand throws a NullPointerException here, before isEmpty is called on it.
            Intrinsics.checkNotNullParameter(first, "first");
            Intrinsics.checkNotNullParameter(second, "second");
            // An empty operand is dropped instead of wrapped. If both operands are empty, the second
            // is returned.
            if (first.isEmpty()) {
                return second;
            }
            if (second.isEmpty()) {
                return first;
            }
            // Only when both operands are non-empty is a new object allocated.
            return new UnionTypeSubstitution(first, second, null);
        }
    }

    @Override
    public boolean approximateCapturedTypes() {
        // True when either operand asks for approximation; the second is asked only when the first
        // returns false, since || short-circuits.
        return this.first.approximateCapturedTypes() || this.second.approximateCapturedTypes();
    }

    @Override
    public boolean approximateContravariantCapturedTypes() {
        // Same OR rule, and the same short-circuit, as approximateCapturedTypes.
        return this.first.approximateContravariantCapturedTypes() || this.second.approximateContravariantCapturedTypes();
    }

    @Override
    public Annotations filterAnnotations(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        // Annotations pass through the first operand and then the second, so the second sees the
        // first's result.
        return this.second.filterAnnotations(this.first.filterAnnotations(annotations));
    }

    @Override
    public TypeProjection get(KotlinType key) {
        Intrinsics.checkNotNullParameter(key, "key");
        TypeProjection contribution = this.first.get(key);
        // The first non-null contribution wins, and the second operand is asked only when the
        // first has none.
        return contribution == null ? this.second.get(key) : contribution;
    }

    @Override
    public boolean isEmpty() {
        // A union is never empty, even when it wraps an empty one.
        return false;
    }

    @Override
    public KotlinType prepareTopLevelType(KotlinType topLevelType, Variance position) {
        Intrinsics.checkNotNullParameter(topLevelType, "topLevelType");
        Intrinsics.checkNotNullParameter(position, "position");
        // The first operand prepares the type and the second prepares that result, so swapping the
        // operands can change the outcome.
        return this.second.prepareTopLevelType(this.first.prepareTopLevelType(topLevelType, position), position);
    }
}
