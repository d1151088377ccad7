/*
 * Decides whether a Kotlin reflective callable can be invoked without access checks. It looks up
 * each Java field, method and constructor behind the callable through JavaReflectKt and tests
 * isAccessible on every one found. Members that resolve to null are skipped, so a callable with no
 * backing members counts as accessible. The first inaccessible member ends the check with false,
 * and a callable of none of the handled kinds throws.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KCallable;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import kotlin.reflect.jvm.internal.KCallableImpl;
import kotlin.reflect.jvm.internal.UtilKt;
import kotlin.reflect.jvm.internal.calls.Caller;

public abstract class CallableAccessibilityKt {
    /** Whether every Java member backing the callable is accessible. */
    public static final boolean isAccessible(KCallable callable) {
        // Throws for a null argument before any member is looked up.
        Intrinsics.checkNotNullParameter(callable, "<this>");
        // KMutableProperty is tested before KProperty because its branch adds a setter check to the
        // field and getter checks.
        if (callable instanceof KMutableProperty) {

            // A mutable property is also a KProperty, so this cast holds and the same field and
            // getter lookups as the read-only branch apply.
            KProperty property = (KProperty) callable;
            Field javaField = JavaReflectKt.javaField(property);
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaGetter = JavaReflectKt.javaGetter(property);
            if (javaGetter != null && !javaGetter.isAccessible()) {
                return false;
            }
            Method javaSetter = JavaReflectKt.javaSetter((KMutableProperty) callable);
            if (javaSetter != null && !javaSetter.isAccessible()) {
                return false;
            }
        } else if (callable instanceof KProperty) {

            KProperty property = (KProperty) callable;
            Field javaField = JavaReflectKt.javaField(property);
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaGetter = JavaReflectKt.javaGetter(property);
            if (javaGetter != null && !javaGetter.isAccessible()) {
                return false;
            }
        } else if (callable instanceof KProperty.Getter) {

            // This branch and the KMutableProperty.Setter branch cast the callable to KFunction, so
            // they must stay ahead of the plain KFunction branch. The field checked is that of the
            // property returned by getProperty().
            Field javaField = JavaReflectKt.javaField(((KProperty.Getter) callable).getProperty());
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            // The accessor's own Method comes from its caller's member. When that member is absent
            // or is not a Method, javaMethod gives null and this test passes.
            Method javaMethod = JavaReflectKt.javaMethod((KFunction) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
        } else if (callable instanceof KMutableProperty.Setter) {

            Field javaField = JavaReflectKt.javaField(((KMutableProperty.Setter) callable).getProperty());
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaMethod = JavaReflectKt.javaMethod((KFunction) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
        } else if (callable instanceof KFunction) {

            // Example: for a constructor reference javaMethod returns null, so this test is
            // skipped and the javaConstructor test below is the one that can fail.
            Method javaMethod = JavaReflectKt.javaMethod((KFunction) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
            // Besides the member from getCaller(), this also checks the member from
            // getDefaultCaller() when it is an AccessibleObject, then a constructor found through
            // getCaller().
            KCallableImpl callableImpl = UtilKt.asKCallableImpl(callable);

            Member member = null;
            Caller defaultCaller = callableImpl != null
                    ? callableImpl.getDefaultCaller() : null;
            if (defaultCaller != null) {
                member = defaultCaller.getMember();
            }

            // With no default caller, or one whose member is not an AccessibleObject, there is
            // nothing to test here.
            AccessibleObject accessibleObject = member instanceof AccessibleObject ? (AccessibleObject) member : null;
            if (accessibleObject != null && !accessibleObject.isAccessible()) {
                return false;
            }
            Constructor javaConstructor = JavaReflectKt.javaConstructor((KFunction) callable);
            if (javaConstructor != null && !javaConstructor.isAccessible()) {
                return false;
            }
        } else {
            // Reached for a callable that is not a property, a property accessor or a function, so
            // no backing members can be looked up for it.
            throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ")");
        }
        // Every member that was found passed, which includes the case where none were found.
        return true;
    }
}
