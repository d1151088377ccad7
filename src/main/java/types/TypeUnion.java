package types;

import annotations.Annotations;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combines two types so each query consults both. The first operand is always asked before the
 * second.
 */
public final class TypeUnion extends KotlinType {
    private final KotlinType first;
    private final KotlinType second;

    public static final Factory Companion = new Factory(null);

    public TypeUnion(KotlinType first, KotlinType second, DefaultConstructorMarker marker) {
        this(first, second);
    }

    private TypeUnion(KotlinType first, KotlinType second) {
        this.first = first;
        this.second = second;
    }

    public static final KotlinType create(KotlinType first, KotlinType second) {
        return Companion.create(first, second);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final KotlinType create(KotlinType first, KotlinType second) {
            Intrinsics.checkNotNullParameter(first, "first");
            Intrinsics.checkNotNullParameter(second, "second");
            // A stub operand is dropped instead of wrapped. If both operands are stubs, the second
            // is returned.
            if (first.isStub()) {
                return second;
            }
            if (second.isStub()) {
                return first;
            }
            return new TypeUnion(first, second, null);
        }
    }

    @Override
    public boolean isNullable() {
        return this.first.isNullable() || this.second.isNullable();
    }

    @Override
    public boolean isFlexible() {
        return this.first.isFlexible() || this.second.isFlexible();
    }

    @Override
    public Annotations addAnnotations(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        // Annotations pass through the first operand and then the second, so the second sees the
        // first's result.
        return this.second.addAnnotations(this.first.addAnnotations(annotations));
    }

    @Override
    public TypeProjection getContribution(Type key) {
        Intrinsics.checkNotNullParameter(key, "key");
        TypeProjection contribution = this.first.getContribution(key);
        // The first non-null contribution wins, and the second operand is asked only when the
        // first has none.
        return contribution == null ? this.second.getContribution(key) : contribution;
    }

    @Override
    public boolean isStub() {
        // A union is never a stub, even when it wraps one.
        return false;
    }

    @Override
    public Type prepareType(Type topLevelType, Position position) {
        Intrinsics.checkNotNullParameter(topLevelType, "topLevelType");
        Intrinsics.checkNotNullParameter(position, "position");
        // The first operand prepares the type and the second prepares that result, so swapping the
        // operands can change the outcome.
        return this.second.prepareType(this.first.prepareType(topLevelType, position), position);
    }
}
