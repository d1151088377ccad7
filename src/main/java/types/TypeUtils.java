package types;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypeUtils {
    // Forces the type to be computed; the result is always false.
    public static final boolean forceComplete(Type type) {
        // A null type throws here before complete() is reached.
        Intrinsics.checkNotNullParameter(type, "<this>");
        type.complete();
        return false;
    }
}
