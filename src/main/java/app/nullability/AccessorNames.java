/*
 * Turns JVM accessor method names into candidate property names, all as Name values.
 * propertyNamesFor picks a path by the method name's shape and returns a list. getterNameFor and
 * setterNameFor each return one Name or null, and accessorNamesFor collects both setter forms. All
 * of them pass through stripAccessorPrefixWithDefaults, whose mask bits fill in defaults, and then
 * stripAccessorPrefix, which returns null unless the prefix is followed by something that is not a
 * lowercase ASCII letter.
 */
package app.nullability;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinSpecialProperties;
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.util.capitalizeDecapitalize.CapitalizeDecapitalizeKt;
import kotlin.text.StringsKt;

public abstract class AccessorNames {

    /**
     * A getter-shaped name yields at most one candidate and a setter-shaped name up to two. Any
     * other name is answered by the BuiltinSpecialProperties table.
     */
    public static final List propertyNamesFor(Name name) {
        Intrinsics.checkNotNullParameter(name, "name");
        String nameString = name.asString();
        Intrinsics.checkNotNullExpressionValue(nameString, "name.asString()");
        if (JvmAbi.isGetterName(nameString)) {
            return CollectionsKt.listOfNotNull(getterNameFor(name));
        }
        if (JvmAbi.isSetterName(nameString)) {
            return accessorNamesFor(name);
        }
        return BuiltinSpecialProperties.INSTANCE.getPropertyNameCandidatesBySpecialGetterName(name);
    }

    public static final Name getterNameFor(Name methodName) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // Mask 12 sets both bits, so decapitalizing is forced and no replacement prefix is used.
        // "getFoo" becomes "foo", while "getter" and a bare "get" give null.
        Name getterName = stripAccessorPrefixWithDefaults(methodName, "get", false, null, 12, null);
        // The "is" fallback uses mask 8, which leaves decapitalize false. A matching "isFoo"
        // therefore comes back as the same Name "isFoo". The result is null if neither prefix
        // fits.
        return getterName == null ? stripAccessorPrefixWithDefaults(methodName, "is", false, null, 8, null) : getterName;
    }

    /**
     * Mask 4 forces decapitalizing but keeps the given replacement prefix. "setFoo" becomes "foo",
     * or "isFoo" when withIsPrefix is true.
     */
    public static final Name setterNameFor(Name methodName, boolean withIsPrefix) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // withIsPrefix puts "is" in front of the stripped name instead of decapitalizing it.
        return stripAccessorPrefixWithDefaults(methodName, "set", false, withIsPrefix ? "is" : null, 4, null);
    }

    // Mask bit 4 forces decapitalizing, mask bit 8 drops the replacement prefix.
    static Name stripAccessorPrefixWithDefaults(Name methodName, String prefix, boolean decapitalize, String newPrefix, int mask, Object unused) {
        if ((mask & 4) != 0) {
            decapitalize = true;
        }
        if ((mask & 8) != 0) {
            newPrefix = null;
        }
        return stripAccessorPrefix(methodName, prefix, decapitalize, newPrefix);
    }

    private static final Name stripAccessorPrefix(Name methodName, String prefix, boolean decapitalize, String newPrefix) {
        // Special names have no plain identifier to strip, so they never match.
        if (methodName.isSpecial()) {
            return null;
        }
        String identifier = methodName.getIdentifier();
        Intrinsics.checkNotNullExpressionValue(identifier, "methodName.identifier");
        // A lowercase ASCII letter right after the prefix means the prefix is part of a longer word
        if (!StringsKt.startsWith(identifier, prefix, false) || identifier.length() == prefix.length() || ('a' <= identifier.charAt(prefix.length()) && identifier.charAt(prefix.length()) < '{')) {
            return null;
        }
        // The replacement-prefix path skips both decapitalizing and the identifier check. With
        // "is", "setFoo" becomes "is" + "Foo" = "isFoo".
        if (newPrefix != null) {
            return Name.identifier(newPrefix + StringsKt.removePrefix(identifier, prefix));
        }
        // In this file, only getterNameFor's "is" fallback reaches here, and it returns the input
        // Name unchanged.
        if (!decapitalize) {
            return methodName;
        }
        // The stripped remainder is decapitalized ASCII-only. If the result is not a valid
        // identifier, null is returned instead of an unusable Name.
        String propertyName = CapitalizeDecapitalizeKt.decapitalizeSmartForCompiler(StringsKt.removePrefix(identifier, prefix), true);
        if (!Name.isValidIdentifier(propertyName)) {
            return null;
        }
        return Name.identifier(propertyName);
    }

    public static final List accessorNamesFor(Name methodName) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // The plain form comes first, then the "is" form, and nulls are dropped. This gives zero
        // to two names: "setFoo" yields [foo, isFoo], while "settle" yields an empty list.
        return CollectionsKt.listOfNotNull(new Name[]{setterNameFor(methodName, false), setterNameFor(methodName, true)});
    }
}
