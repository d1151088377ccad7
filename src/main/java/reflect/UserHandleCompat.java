/*
 * Exposes a few UserHandle members through method handles. The static block describes two static
 * fields and two methods and registers each with MemberLookup, and the public helpers call through
 * the registered members.
 */
package reflect;

import android.os.UserHandle;

import java.lang.invoke.MethodType;

public abstract class UserHandleCompat {
    private static final ReflectiveMember allUsersHandle;
    private static final ReflectiveMember systemUserHandle;
    private static final ReflectiveMember getIdentifierMethod;
    private static final ReflectiveMember ofMethod;

    static {
        allUsersHandle = ReflectiveMember.staticField(UserHandle.class, "ALL", MethodType.methodType(UserHandle.class));
        systemUserHandle = ReflectiveMember.staticField(UserHandle.class, "SYSTEM", MethodType.methodType(UserHandle.class));
        getIdentifierMethod = ReflectiveMember.instanceMethod(UserHandle.class, "getIdentifier", MethodType.methodType(Integer.TYPE));
        ofMethod = ReflectiveMember.staticMethod(UserHandle.class, "of", MethodType.methodType(UserHandle.class, Integer.TYPE));
        // Each registration is tried on its own, so one failed lookup does not block the others; a
        // failed member is only printed here and throws later when invoked.
        try {
            MemberLookup.register(allUsersHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MemberLookup.register(systemUserHandle);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            MemberLookup.register(getIdentifierMethod);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            MemberLookup.register(ofMethod);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    public static int getIdentifier(UserHandle userHandle) {
        // The instance handle takes the UserHandle as its receiver and returns the int boxed,
        // which is unboxed here.
        return ((Integer) getIdentifierMethod.invoke(userHandle)).intValue();
    }

    public static UserHandle fromIdentifier(int id) {
        // invokeWithArguments unboxes the boxed id to match the int parameter of of.
        return (UserHandle) ofMethod.invoke(Integer.valueOf(id));
    }
}
