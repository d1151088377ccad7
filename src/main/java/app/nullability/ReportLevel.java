/*
 * Three report levels, each paired with a lowercase string returned by getValue. isIgnore and
 * isWarn test by identity against one constant, and STRICT has no predicate of its own. Companion
 * holds no members.
 */
package app.nullability;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ReportLevel {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict");

    public static final Companion Companion = new Companion(null);

    private final String value;

    private ReportLevel(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isIgnore() {
        return this == IGNORE;
    }

    public final boolean isWarn() {
        return this == WARN;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; the field initializer passes null here.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
