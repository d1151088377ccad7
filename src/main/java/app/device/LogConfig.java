package app.device;

import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LogConfig {
    private static final boolean loggingEnabled;
    public static final Companion Companion = new Companion(null);
    /**
     * True only for "user" builds whose Build.TAGS do not contain "intcfg". Logging stays on
     * for every other build.
     */
    private static final boolean releaseBuild = Intrinsics.areEqual("user", Build.TYPE) && !StringsKt.contains(Build.TAGS, "intcfg", false);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker ignored) {
            this();
        }

        public final boolean isEnabled() {
            return isLoggingEnabled();
        }

        /**
         * Frame 3 is taken to be the caller, so getTag must be called through LogConfig.getTag,
         * not through another helper. The classes here call it from static field initializers, so
         * each tag names its class.
         */
        public final String getTag() {
            if (!isEnabled()) {
                return "MFL";
            }
            // Name the tag after the calling class
            String className = Thread.currentThread().getStackTrace()[3].getClassName();
            Intrinsics.checkNotNullExpressionValue(className, "tag");
            // A name with no separator, or one that starts with it, is kept whole.
            int separatorIndex = className.lastIndexOf('.');
            if (separatorIndex > 0) {
                className = className.substring(separatorIndex + 1);
                Intrinsics.checkNotNullExpressionValue(className, "this as java.lang.String).substring(startIndex)");
            }
            String format = "MFL." + className;
            // Caps the tag at 23 characters, the Android log tag limit. For example,
            // "MFL.DeviceWindowHelper" is 22 characters and stays whole.
            if (format.length() > 23) {
                format = format.substring(0, 23);
                Intrinsics.checkNotNullExpressionValue(format, "this as java.lang.String…ing(startIndex, endIndex)");
            }
            return format;
        }
    }

    static {
        // Relies on releaseBuild being set above, because static initializers run in textual
        // order.
        loggingEnabled = !releaseBuild;
    }

    public static final boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static final boolean isEnabled() {
        return Companion.isEnabled();
    }

    public static final String getTag() {
        return Companion.getTag();
    }
}
