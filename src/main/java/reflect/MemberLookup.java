/*
 * Resolves ReflectiveMember descriptions into MethodHandles and keeps one resolved member per
 * distinct description, grouped by owning class. A member's flags pick one of four lookup
 * functions: static getter, instance getter, static method or virtual method. The static block
 * maps these to flag values 6, 4, 10 and 8. register finds the handle with a Lookup created by
 * this class and stores it in the member, so ReflectiveMember.invoke works only after a successful
 * register call.
 */
package reflect;

import android.util.ArrayMap;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class MemberLookup {
    /**
     * These four lambdas forward to the private lookup helpers so each can be stored as a
     * LookupFunction value in lookupsByFlags.
     */
    private static final LookupFunction staticFieldLookup = (lookup, reflectiveMember) -> {
        return lookupStaticGetter(lookup, reflectiveMember);
    };
    private static final LookupFunction fieldLookup = (lookup, reflectiveMember) -> {
        return lookupGetter(lookup, reflectiveMember);
    };
    private static final LookupFunction staticMethodLookup = (lookup, reflectiveMember) -> {
        return lookupStatic(lookup, reflectiveMember);
    };
    private static final LookupFunction virtualMethodLookup = (lookup, reflectiveMember) -> {
        return lookupVirtual(lookup, reflectiveMember);
    };
    private static final ArrayMap<Integer, LookupFunction> lookupsByFlags = new ArrayMap<>();
    private static final MethodHandles.Lookup lookup;
    private static final Map<Class, List<ReflectiveMember>> registeredByClass;

    protected interface LookupFunction {
        MethodHandle findHandle(MethodHandles.Lookup lookup, ReflectiveMember reflectiveMember) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException;
    }

    private static List<ReflectiveMember> newList(Class cls) {
        return new ArrayList<>();
    }

    public static void register(ReflectiveMember reflectiveMember) throws Exception {
        // The list for the owner is created on first use and stays in the map even if the lookup
        // below fails.
        List<ReflectiveMember> members = registeredByClass.computeIfAbsent(reflectiveMember.owner, cls -> newList(cls));
        // Equality covers owner, name, type and flags but not the handle, so only the first
        // registered instance of an equal description gets a handle. A later equal instance is
        // skipped, and its own invoke then throws.
        if (members.stream().noneMatch(registered -> isSameMember(reflectiveMember, registered))) {
            try {
                LookupFunction lookupFunction = lookupsByFlags.get(reflectiveMember.flags);
                if (lookupFunction != null) {
                    // The member is added only after setHandle succeeds, so a failed lookup leaves
                    // no entry and a later register of an equal member tries again.
                    reflectiveMember.setHandle(lookupFunction.findHandle(lookup, reflectiveMember));
                    members.add(reflectiveMember);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cannot find the correct method lookup interface for ");
                    throw new Exception(sb.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append(reflectiveMember);
                sb.append(" lookup failed");
                throw new Exception(sb.toString(), e);
            }
        }
    }

    private static boolean isSameMember(ReflectiveMember reflectiveMember, ReflectiveMember registered) {
        return Objects.equals(registered, reflectiveMember);
    }

    private static MethodHandle lookupStaticGetter(MethodHandles.Lookup lookup, ReflectiveMember reflectiveMember) throws IllegalAccessException, NoSuchFieldException {
        // For fields the type's return type is taken as the field type and its parameters are
        // ignored, e.g. methodType(UserHandle.class) looks up a field of type UserHandle.
        return lookup.findStaticGetter(reflectiveMember.owner, reflectiveMember.name, reflectiveMember.type.returnType());
    }

    private static MethodHandle lookupGetter(MethodHandles.Lookup lookup, ReflectiveMember reflectiveMember) throws IllegalAccessException, NoSuchFieldException {
        return lookup.findGetter(reflectiveMember.owner, reflectiveMember.name, reflectiveMember.type.returnType());
    }

    private static MethodHandle lookupStatic(MethodHandles.Lookup lookup, ReflectiveMember reflectiveMember) throws IllegalAccessException, NoSuchMethodException {
        return lookup.findStatic(reflectiveMember.owner, reflectiveMember.name, reflectiveMember.type);
    }

    private static MethodHandle lookupVirtual(MethodHandles.Lookup lookup, ReflectiveMember reflectiveMember) throws IllegalAccessException, NoSuchMethodException {
        // findVirtual yields a handle whose first parameter is the receiver, so callers pass the
        // target object as the first invoke argument.
        return lookup.findVirtual(reflectiveMember.owner, reflectiveMember.name, reflectiveMember.type);
    }

    private static void putLookup(int flags, LookupFunction lookupFunction) throws Exception {
        // Each flag value may map to one function only; a second put for the same key throws
        // instead of replacing it.
        if (!lookupsByFlags.containsKey(flags)) {
            lookupsByFlags.put(flags, lookupFunction);
        } else {
            throw new Exception("LookupInterface already exits");
        }
    }

    // Keys are the member flags: static field, field, static method, method.
    static {
        // Each put has its own try, so one failure does not skip the others. Under
        // ReflectiveMember's bits the keys are 2 | 4 = 6, 4, 2 | 8 = 10 and 8.
        try {
            putLookup(6, staticFieldLookup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            putLookup(4, fieldLookup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            putLookup(10, staticMethodLookup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            putLookup(8, virtualMethodLookup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Lookup carries the access rights of MemberLookup, so members it cannot reach fail in
        // register with IllegalAccessException.
        lookup = MethodHandles.lookup();
        registeredByClass = new HashMap<>();
    }
}
