package app.jaldemex;

import b2.l_2;

import h2.e_2;
import h2.f_2;
import h2.i_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import k2.A_2;
import k2.N_2;
import k2.j_2;

public abstract class JavaReflectKt {
    /**
     * Null when no container is found for the function, it has no member, or the member is not a
     * Method, such as a constructor.
     */
    public static final Method javaMethod(e_2 function) {
        l_2.f(function, "<this>");
        j_2 moduleByClassLoader$default;
        moduleByClassLoader$default = N_2.b(function);
        l2.e_2 h = moduleByClassLoader$default != null ? moduleByClassLoader$default.h() : null;
        Member c = h != null ? h.c() : null;
        if (c instanceof Method)
            return (Method) c;
        else
            return null;
    }

    /**
     * Same lookup as javaMethod, keeping only a Constructor. For one function at most one of the
     * two is non-null.
     */
    public static final Constructor javaConstructor(e_2 function) {
        l_2.f(function, "<this>");
        j_2 moduleByClassLoader$default;
        moduleByClassLoader$default = N_2.b(function);
        l2.e_2 h = moduleByClassLoader$default != null ? moduleByClassLoader$default.h() : null;
        Member c = h != null ? h.c() : null;
        if (c instanceof Constructor) {
            return (Constructor) c;
        }
        return null;
    }

    /**
     * Null when no property container is found.
     */
    public static final Field javaField(i_2 property) {
        l_2.f(property, "<this>");
        A_2 moduleByClassLoader$default;
        moduleByClassLoader$default = N_2.d(property);
        return moduleByClassLoader$default != null ? moduleByClassLoader$default.B() : null;
    }

    /**
     * The getter is the Method behind the property's i() function.
     */
    public static final Method javaGetter(i_2 property) {
        l_2.f(property, "<this>");
        return JavaReflectKt.javaMethod(property.i());
    }

    /**
     * The setter is the Method behind the property's m() function.
     */
    public static final Method javaSetter(f_2 property) {
        l_2.f(property, "<this>");
        return JavaReflectKt.javaMethod(property.m());
    }


}
