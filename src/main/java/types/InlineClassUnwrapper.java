/*
 * Finds the non-inline type an inline class type ultimately wraps by following underlying types
 * recursively. A set of visited type constructors makes a cycle return null instead of recursing
 * forever. There are two routes: a declared inline-class representation, or a substituted
 * underlying type for other inline classes. Non-inline types come back unchanged. At each level
 * the nullability of the outer type is carried onto the result, so wrapping a nullable inline type
 * yields a nullable underlying type.
 */
package types;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

import metadata.InlineClassRepresentation;

public abstract class InlineClassUnwrapper {
    public static final SimpleTypeMarker findUnderlyingType(TypeSystemContext typeSystemContext, SimpleTypeMarker inlineClassType) {
        Intrinsics.checkNotNullParameter(typeSystemContext, "<this>");
        Intrinsics.checkNotNullParameter(inlineClassType, "inlineClassType");
        // A fresh set per call means separate lookups never share visited constructors.
        return unwrapRecursively(typeSystemContext, inlineClassType, new HashSet());
    }

    private static final SimpleTypeMarker unwrapRecursively(TypeSystemContext typeSystemContext, SimpleTypeMarker type, HashSet<TypeConstructorMarker> visited) {
        TypeConstructorMarker typeConstructor = typeSystemContext.typeConstructor(type);
        // A constructor that was already visited means a cycle.
        if (!visited.add(typeConstructor)) {
            return null;
        }
        InlineClassRepresentation inlineClassRepresentation = typeSystemContext.getInlineClassRepresentation(typeConstructor);
        if (inlineClassRepresentation != null) {
            SimpleTypeMarker underlyingType = typeSystemContext.getUnderlyingType(inlineClassRepresentation);
            // If anything below this level failed or hit a cycle, the null propagates up
            // unchanged.
            SimpleTypeMarker unwrappedUnderlying = unwrapRecursively(typeSystemContext, underlyingType, visited);
            if (unwrappedUnderlying == null) {
                return null;
            }
            // Records whether the direct underlying type is itself an inline class or a nullable
            // type variable. This matters only for the next check.
            boolean underlyingIsInlineOrNullableVariable = typeSystemContext.isInlineClass(typeSystemContext.typeConstructor(underlyingType)) || ((underlyingType instanceof TypeVariableMarker) && typeSystemContext.isNullableTypeVariable((TypeVariableMarker) underlyingType));
            // When the outer type is nullable and the chain ends in a nullable type variable, the
            // direct underlying type is made nullable. The deeper unwrapped type is not returned
            // in this case.
            if ((unwrappedUnderlying instanceof TypeVariableMarker) && typeSystemContext.isNullableTypeVariable((TypeVariableMarker) unwrappedUnderlying) && typeSystemContext.isMarkedNullable(type) && underlyingIsInlineOrNullableVariable) {
                return typeSystemContext.makeNullable(underlyingType);
            }
            // If isStrictNullable reports the outer type and the unwrapped type is not already
            // marked nullable, a nullable copy is returned. For example, a nullable wrapper around
            // a non-null type yields that type made nullable.
            if (typeSystemContext.isMarkedNullable(unwrappedUnderlying) || !typeSystemContext.isStrictNullable(type)) {
                return unwrappedUnderlying;
            }
            return typeSystemContext.makeNullable(unwrappedUnderlying);
        }
        // Base case: a constructor that is neither represented nor inline ends the recursion with
        // the type itself.
        if (!typeSystemContext.isInlineClass(typeConstructor)) {
            return type;
        }
        SimpleTypeMarker substitutedUnderlyingType = typeSystemContext.getSubstitutedUnderlyingType(type);
        // An inline class without a substitutable underlying type cannot be unwrapped, and null is
        // returned.
        if (substitutedUnderlyingType == null) {
            return null;
        }
        SimpleTypeMarker unwrapped = unwrapRecursively(typeSystemContext, substitutedUnderlyingType, visited);
        if (unwrapped == null) {
            return null;
        }
        if (typeSystemContext.isMarkedNullable(type)) {
            // When the unwrapped type is already nullable, the original nullable inline type is
            // returned instead of the unwrapped one.
            if (typeSystemContext.isMarkedNullable(unwrapped) || ((unwrapped instanceof TypeVariableMarker) && typeSystemContext.isNullableTypeVariable((TypeVariableMarker) unwrapped))) {
                return type;
            }
            return typeSystemContext.makeNullable(unwrapped);
        }
        return unwrapped;
    }
}
