package types;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import model.FlexibleTypeMarker;
import renderer.DescriptorRenderer;
import renderer.RenderingOptions;
import scopes.MemberScope;

/**
 * A type lying between lowerBound and upperBound. Structural queries go to getDelegate(), never to
 * either bound directly.
 */
public abstract class FlexibleType extends UnwrappedType implements FlexibleTypeMarker {
    private final MllPreferenceManager lowerBound;
    private final MllPreferenceManager upperBound;

    public FlexibleType(MllPreferenceManager lowerBound, MllPreferenceManager upperBound) {
        super(null);
        Intrinsics.checkNotNullParameter(lowerBound, "lowerBound");
        Intrinsics.checkNotNullParameter(upperBound, "upperBound");
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public MemberScope getMemberScope() {
        return getDelegate().getMemberScope();
    }

    @Override
    public List<TypeProjection> getArguments() {
        return getDelegate().getArguments();
    }

    @Override
    public TypeConstructor getConstructor() {
        return getDelegate().getConstructor();
    }

    @Override
    public DeclarationDescriptor getContainingDeclaration() {
        return getDelegate().getContainingDeclaration();
    }

    @Override
    public boolean isMarkedNullable() {
        return getDelegate().isMarkedNullable();
    }

    /**
     * Each subclass chooses this, and every forwarded query above depends on it.
     */
    public abstract MllPreferenceManager getDelegate();

    public final MllPreferenceManager getLowerBound() {
        return this.lowerBound;
    }

    public final MllPreferenceManager getUpperBound() {
        return this.upperBound;
    }

    public abstract String renderType(DescriptorRenderer descriptorRenderer, RenderingOptions renderingOptions);

    @Override
    public String toString() {
        // Rendering goes through the shared renderer rather than calling renderType directly.
        return DescriptorRenderer.Companion.render(this);
    }
}
