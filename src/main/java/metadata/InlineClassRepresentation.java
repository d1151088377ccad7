/*
 * Holds the single underlying property of an inline class, its name and its type, with the type
 * bounded by SimpleTypeMarker.
 */
package metadata;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;

import kotlin.reflect.jvm.internal.impl.name.Name;

public final class InlineClassRepresentation<Type extends SimpleTypeMarker> {
    private final Name underlyingPropertyName;
    private final Type underlyingType;

    /**
     * Both values are required; the Kotlin null checks throw if either is null.
     */
    public InlineClassRepresentation(Name underlyingPropertyName, Type underlyingType) {
        Intrinsics.checkNotNullParameter(underlyingPropertyName, "underlyingPropertyName");
        Intrinsics.checkNotNullParameter(underlyingType, "underlyingType");
        this.underlyingPropertyName = underlyingPropertyName;
        this.underlyingType = underlyingType;
    }

    /**
     * Returns a one-element list that pairs the property name with its type, built anew on each
     * call.
     */
    public List getFields() {
        return CollectionsKt.listOf(TuplesKt.to(this.underlyingPropertyName, this.underlyingType));
    }

    public final Name getUnderlyingPropertyName() {
        return this.underlyingPropertyName;
    }

    public final Type getUnderlyingType() {
        return this.underlyingType;
    }

    @Override
    public String toString() {
        // Prints both values through their own toString.
        return "InlineClassRepresentation(underlyingPropertyName=" + this.underlyingPropertyName + ", underlyingType=" + this.underlyingType + ")";
    }
}
