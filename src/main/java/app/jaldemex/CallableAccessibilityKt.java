package app.jaldemex;

import b2.l_2;

import h2.e_2;
import h2.f_2;
import h2.i_2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import k2.N_2;
import k2.j_2;

public abstract class CallableAccessibilityKt {
    /** Whether every Java member backing the callable is accessible. */
    public static final boolean isAccessible(h2.a_2 callable) {
        l_2.f(callable, "<this>");
        // f_2 is tested before i_2 because its branch adds a setter check to the field and getter
        // checks.
        if (callable instanceof f_2) {

            i_2 property = (i_2) callable;
            Field javaField = JavaReflectKt.javaField(property);
            // A missing field, getter or setter does not fail the check; only a present,
            // inaccessible member does.
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaGetter = JavaReflectKt.javaGetter(property);
            if (javaGetter != null && !javaGetter.isAccessible()) {
                return false;
            }
            Method javaSetter = JavaReflectKt.javaSetter((f_2) callable);
            if (javaSetter != null && !javaSetter.isAccessible()) {
                return false;
            }
        } else if (callable instanceof i_2) {

            i_2 property = (i_2) callable;
            Field javaField = JavaReflectKt.javaField(property);
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaGetter = JavaReflectKt.javaGetter(property);
            if (javaGetter != null && !javaGetter.isAccessible()) {
                return false;
            }
        } else if (callable instanceof i_2.b_2) {

            // This branch and the f_2.a_2 branch cast the callable to e_2, so they must stay ahead
            // of the plain e_2 branch. The field checked is that of the property returned by b().
            Field javaField = JavaReflectKt.javaField(((i_2.b_2) callable).b());
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaMethod = JavaReflectKt.javaMethod((e_2) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
        } else if (callable instanceof f_2.a_2) {

            Field javaField = JavaReflectKt.javaField(((f_2.a_2) callable).b());
            if (javaField != null && !javaField.isAccessible()) {
                return false;
            }
            Method javaMethod = JavaReflectKt.javaMethod((e_2) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
        } else if (callable instanceof e_2) {

            Method javaMethod = JavaReflectKt.javaMethod((e_2) callable);
            if (javaMethod != null && !javaMethod.isAccessible()) {
                return false;
            }
            // Besides the member from h(), this also checks the member from p() when it is an
            // AccessibleObject, then a constructor found through h().
            j_2 moduleByClassLoader$default;
            moduleByClassLoader$default = N_2.b(callable);

            Member member = null;
            l2.e_2 h = moduleByClassLoader$default != null
                    ? moduleByClassLoader$default.p() : null;
            if (h != null) {
                member = h.c();
            }

            AccessibleObject accessibleObject = member instanceof AccessibleObject ? (AccessibleObject) member : null;
            if (accessibleObject != null && !accessibleObject.isAccessible()) {
                return false;
            }
            Constructor javaConstructor = JavaReflectKt.javaConstructor((e_2) callable);
            if (javaConstructor != null && !javaConstructor.isAccessible()) {
                return false;
            }
        } else {
            // Any other callable kind throws rather than being reported as accessible.
            throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ")");
        }
        return true;
    }
}
