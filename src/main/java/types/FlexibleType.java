/*
 * Models a type with a lower and an upper SimpleType bound, both fixed at construction. Member
 * scope, arguments, constructor, containing declaration and nullability are all answered by the
 * SimpleType a subclass returns from getDelegate, so that choice decides how the flexible type
 * behaves. Subclasses also supply renderType, while toString always renders both bounds with the
 * debug renderer.
 */
package types;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptions;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.model.FlexibleTypeMarker;

public abstract class FlexibleType implements FlexibleTypeMarker {
    private final SimpleType lowerBound;
    private final SimpleType upperBound;

    public FlexibleType(SimpleType lowerBound, SimpleType upperBound) {
        Intrinsics.checkNotNullParameter(lowerBound, "lowerBound");
        Intrinsics.checkNotNullParameter(upperBound, "upperBound");
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public MemberScope getMemberScope() {
        return getDelegate().getMemberScope();
    }

    public List<TypeProjection> getArguments() {
        return getDelegate().getArguments();
    }

    public TypeConstructor getConstructor() {
        return getDelegate().getConstructor();
    }

    /**
     * Reads the descriptor of the delegate's constructor, so it follows getDelegate, not either
     * stored bound directly.
     */
    public DeclarationDescriptor getContainingDeclaration() {
        return getDelegate().getConstructor().getDeclarationDescriptor();
    }

    public boolean isMarkedNullable() {
        return getDelegate().isMarkedNullable();
    }

    /**
     * Every forwarded query above calls this on each use, so it should return the same type each
     * time for answers to stay consistent.
     */
    public abstract SimpleType getDelegate();

    public final SimpleType getLowerBound() {
        return this.lowerBound;
    }

    public final SimpleType getUpperBound() {
        return this.upperBound;
    }

    /**
     * Abstract and unused by toString, so changing it does not change debug text.
     */
    public abstract String renderType(DescriptorRenderer descriptorRenderer, DescriptorRendererOptions renderingOptions);

    @Override
    public String toString() {
        // Rendering goes through the shared debug renderer, bound by bound, rather than calling
        // renderType directly.
        return "(" + DescriptorRenderer.DEBUG_TEXT.renderType(this.lowerBound) + ".." + DescriptorRenderer.DEBUG_TEXT.renderType(this.upperBound) + ")";
    }
}
