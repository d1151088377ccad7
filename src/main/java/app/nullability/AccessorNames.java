package app.nullability;

import P2.f_2;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public abstract class AccessorNames {

    public static final List propertyNamesFor(f_2 name) {
        Intrinsics.checkNotNullParameter(name, "name");
        String str = name.d();
        Intrinsics.checkNotNullExpressionValue(str, "name.asString()");
        // Getter names are tried before setter names. A name that passes both checks yields only
        // the getter result.
        if (SettingsFragmentBinding.isGetterName(str)) {
            return P1.o_2.k(getterNameFor(name));
        }
        if (SettingsFragmentBinding.isSetterName(str)) {
            return accessorNamesFor(name);
        }
        return AccessorFallback.INSTANCE.fallbackNamesFor(name);
    }

    public static final f_2 getterNameFor(f_2 methodName) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // Mask 12 forces decapitalizing with no replacement prefix. If "get" does not apply, "is"
        // is tried with mask 8, which leaves the flag false, so an "is" name comes back unchanged.
        f_2 getterName = stripAccessorPrefix$default(methodName, "get", false, null, 12, null);
        return getterName == null ? stripAccessorPrefix$default(methodName, "is", false, null, 8, null) : getterName;
    }

    public static final f_2 setterNameFor(f_2 methodName, boolean z) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // With z true, the stripped name gets "is" in front instead of being decapitalized.
        return stripAccessorPrefix$default(methodName, "set", false, z ? "is" : null, 4, null);
    }

    // Mask bit 4 forces decapitalizing, mask bit 8 drops the replacement prefix.
    static f_2 stripAccessorPrefix$default(f_2 methodName, String prefix, boolean z, String newPrefix, int i, Object obj) {
        if ((i & 4) != 0) {
            z = true;
        }
        if ((i & 8) != 0) {
            newPrefix = null;
        }
        return stripAccessorPrefix(methodName, prefix, z, newPrefix);
    }

    private static final f_2 stripAccessorPrefix(f_2 methodName, String prefix, boolean z, String newPrefix) {
        if (methodName.m()) {
            return null;
        }
        // For prefix "get", both "get" and "getter" give null: the first has nothing after the
        // prefix, and the second continues in lowercase.
        String identifier = methodName.h();
        Intrinsics.checkNotNullExpressionValue(identifier, "methodName.identifier");
        // A lowercase ASCII letter right after the prefix means the prefix is part of a longer word
        if (!t3.k_2.y(identifier, prefix, false, 2, null) || identifier.length() == prefix.length() || ('a' <= identifier.charAt(prefix.length()) && identifier.charAt(prefix.length()) < '{')) {
            return null;
        }
        if (newPrefix != null) {
            return f_2.l(newPrefix + t3.k_2.c0(identifier, prefix));
        }
        if (!z) {
            return methodName;
        }
        String strRemovePrefix = p3.a_2.c(t3.k_2.c0(identifier, prefix), true);
        if (!f_2.n(strRemovePrefix)) {
            return null;
        }
        return f_2.l(strRemovePrefix);
    }

    public static final List accessorNamesFor(f_2 methodName) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // Both forms are returned, first the plain stripped name and then the "is"-prefixed one.
        return P1.o_2.l(new f_2[]{setterNameFor(methodName, false), setterNameFor(methodName, true)});
    }
}
