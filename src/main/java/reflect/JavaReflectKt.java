/*
 * Maps a Kotlin reflective function or property to the Java member behind it. It converts to the
 * runtime's implementation class and reads either the member of its caller or the property's Java
 * field. Each lookup returns null instead of throwing when the conversion, the caller or the
 * member is missing or of another kind. The getter and setter lookups route through javaMethod.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import kotlin.reflect.jvm.internal.KCallableImpl;
import kotlin.reflect.jvm.internal.KPropertyImpl;
import kotlin.reflect.jvm.internal.UtilKt;
import kotlin.reflect.jvm.internal.calls.Caller;

public abstract class JavaReflectKt {
    public static final Method javaMethod(KFunction function) {
        Intrinsics.checkNotNullParameter(function, "<this>");
        KCallableImpl callableImpl = UtilKt.asKCallableImpl(function);
        // When asKCallableImpl gives null, the caller and member stay null and the result is null.
        Caller caller = callableImpl != null ? callableImpl.getCaller() : null;
        Member member = caller != null ? caller.getMember() : null;
        if (member instanceof Method)
            return (Method) member;
        else
            return null;
    }

    public static final Constructor javaConstructor(KFunction function) {
        Intrinsics.checkNotNullParameter(function, "<this>");
        KCallableImpl callableImpl = UtilKt.asKCallableImpl(function);
        Caller caller = callableImpl != null ? callableImpl.getCaller() : null;
        Member member = caller != null ? caller.getMember() : null;
        // Both lookups read the same caller member, so for one function at most one of javaMethod
        // and javaConstructor is non-null.
        if (member instanceof Constructor) {
            return (Constructor) member;
        }
        return null;
    }

    public static final Field javaField(KProperty property) {
        Intrinsics.checkNotNullParameter(property, "<this>");
        KPropertyImpl propertyImpl = UtilKt.asKPropertyImpl(property);
        // The field comes straight from the property implementation, without going through a
        // caller.
        return propertyImpl != null ? propertyImpl.getJavaField() : null;
    }

    /**
     * The getter is the Method behind the property's getter function.
     */
    public static final Method javaGetter(KProperty property) {
        Intrinsics.checkNotNullParameter(property, "<this>");
        return JavaReflectKt.javaMethod(property.getGetter());
    }

    /**
     * The setter is the Method behind the property's setter function.
     */
    public static final Method javaSetter(KMutableProperty property) {
        Intrinsics.checkNotNullParameter(property, "<this>");
        return JavaReflectKt.javaMethod(property.getSetter());
    }


}
