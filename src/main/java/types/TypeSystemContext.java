/*
 * Lists the type queries InlineClassUnwrapper makes. They cover finding a simple type's
 * constructor, reading an inline class's representation and underlying type, and checking or
 * adding nullability. getSubstitutedUnderlyingType takes the type itself, while getUnderlyingType
 * takes its representation. An implementation must supply all nine members, as none has a default.
 */
package types;

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

import metadata.InlineClassRepresentation;

/**
 * The type queries InlineClassUnwrapper makes. kotlin-reflect's TypeSystemCommonBackendContext is
 * the nearest library type, but it lacks these members.
 */
public interface TypeSystemContext {
    TypeConstructorMarker typeConstructor(SimpleTypeMarker type);

    InlineClassRepresentation getInlineClassRepresentation(TypeConstructorMarker constructor);

    SimpleTypeMarker getUnderlyingType(InlineClassRepresentation representation);

    SimpleTypeMarker getSubstitutedUnderlyingType(SimpleTypeMarker type);

    boolean isInlineClass(TypeConstructorMarker constructor);

    boolean isNullableTypeVariable(TypeVariableMarker type);

    boolean isMarkedNullable(SimpleTypeMarker type);

    boolean isStrictNullable(SimpleTypeMarker type);

    SimpleTypeMarker makeNullable(SimpleTypeMarker type);
}
