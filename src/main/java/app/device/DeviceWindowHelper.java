/*
 * Answers window and display questions for other code: whether the top activity shows the notch,
 * which orientation a package's launcher activity declares, whether freeform windows are blocked,
 * box mode, and whether the device folds. The static methods on the outer class only forward to
 * the single Companion instance, which holds all the logic. Most logging is gated by
 * LogConfig.isEnabled. The one tag it uses is resolved once, when the class loads.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;

import com.motorola.android.provider.MotorolaSettings;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import motorola.core_services.activity.MotoActivityManager;
import motorola.core_services.window.MotoWindowManager;

public abstract class DeviceWindowHelper {
    public static final Companion Companion = new Companion(null);
    /**
     * Resolved once during class initialization; when logging is off it is only the fixed base
     * tag, not one named after this class.
     */
    private static final String tag = LogConfig.getTag();

    public static final String getTag() {
        return tag;
    }

    // For Kotlin callers, which reach the Companion field only through these.
    public static final boolean isActivityShowingNotch(Context context, int uid, String packageName) {
        return Companion.isActivityShowingNotch(context, uid, packageName);
    }

    public static final Companion.Orientation getPackageOrientation(String packageName, Context context) {
        return Companion.getPackageOrientation(packageName, context);
    }

    public static final boolean isFreeformBlocked(Context context) {
        return Companion.isFreeformBlocked(context);
    }

    public static final boolean isPackageInBoxMode(Context context, String packageName) {
        return Companion.isPackageInBoxMode(context, packageName);
    }

    public static final boolean isFoldableDevice(Context context) {
        return Companion.isFoldableDevice(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker ignored) {
            this();
        }

        /**
         * Asks the vendor window manager whether the top running activity is clipped by the
         * display cutout. If the installed core services lack that method, it falls back to the
         * activity manager. Only the fallback uses uid and packageName.
         */
        public final boolean isActivityShowingNotch(Context context, int uid, String packageName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            boolean showingNotch;
            try {
                // This primary path ignores uid and packageName and answers for whatever activity
                // is on top right now.
                showingNotch = MotoWindowManager.getInstance(context).isTopRunningClippedByCutout();
            } catch (NoSuchMethodError e) {
                if (LogConfig.Companion.isEnabled()) {
                    Log.e(DeviceWindowHelper.getTag(), "getIfActivityShowingNotch: isTopRunningClippedByCutout not found");
                }
                MotoActivityManager activityManager = MotoActivityManager.getInstance(context);
                Intrinsics.checkNotNullExpressionValue(activityManager, "getInstance(context)");
                // The fallback inverts the immersive flag: a package forced into immersive full
                // screen counts as not showing the notch, and any other package counts as showing
                // it.
                showingNotch = !activityManager.isForcedImmersiveFullScreen(uid, packageName);
            }

            if (LogConfig.Companion.isEnabled()) {
                Log.d(DeviceWindowHelper.getTag(), "getIfActivityShowingNotch " + showingNotch);
            }
            return showingNotch;
        }

        /**
         * Looks up the package's launcher activities and sorts the first one's declared
         * screenOrientation into one of three buckets. A missing package, an empty list or a
         * lookup failure all give UNSPECIFIED.
         */
        public final Orientation getPackageOrientation(String packageName, Context context) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(context, "context");
            try {
                // Lets the checked NameNotFoundException below be caught
                if (false) {
                    throw (PackageManager.NameNotFoundException) null;
                }
                // The user handle comes from this app's own uid, so the lookup covers the current
                // app's user profile, not the profile of the package being asked about.
                List<LauncherActivityInfo> activityList = context.getSystemService(LauncherApps.class).getActivityList(packageName, UserHandle.getUserHandleForUid(context.getApplicationInfo().uid));
                if (!activityList.isEmpty()) {
                    // Only the first launcher activity is consulted; any others the package
                    // declares are ignored.
                    int screenOrientation = activityList.iterator().next().getActivityInfo().screenOrientation;
                    // Unlike most logging in this class, this call is not gated by LogConfig, so
                    // it also prints on release builds.
                    Log.d(DeviceWindowHelper.getTag(), "getPackageOrientation orientation =  " + screenOrientation);
                    // For example, SCREEN_ORIENTATION_SENSOR_LANDSCAPE maps to LANDSCAPE and
                    // USER_PORTRAIT maps to PORTRAIT.
                    switch (screenOrientation) {
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                            return Orientation.LANDSCAPE;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                            return Orientation.PORTRAIT;
                        // Constants that do not fix an axis, such as UNSPECIFIED, SENSOR,
                        // FULL_SENSOR, BEHIND or LOCKED, fall here.
                        default:
                            return Orientation.UNSPECIFIED;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(DeviceWindowHelper.getTag(), "Name not found for " + packageName + "!!!");
            }
            return Orientation.UNSPECIFIED;
        }

        /**
         * Runs two checks in order. The first blocks one device name when the carrier property is
         * one of two values. The second scans every activity that can open an http URL and blocks
         * if any belongs to one listed package. Otherwise it returns false.
         */
        public final boolean isFreeformBlocked(Context context) {
            Iterable<ResolveInfo> queryIntentActivities;
            Intrinsics.checkNotNullParameter(context, "context");
            String systemProperty = SystemPropertyHelper.Companion.getSystemProperty("ro.carrier", "");
            String carrier;

            // When the carrier property is absent, carrier stays null. Intrinsics.areEqual then
            // fails both carrier comparisons, so only the browser scan can block.
            if (systemProperty != null) {
                Locale US = Locale.US;
                Intrinsics.checkNotNullExpressionValue(US, "US");
                carrier = systemProperty.toLowerCase(US);
                Intrinsics.checkNotNullExpressionValue(carrier, "this as java.lang.String).toLowerCase(locale)");
            } else {
                carrier = null;
            }

            if (LogConfig.Companion.isEnabled()) {
                Log.d(DeviceWindowHelper.getTag(), "isFreeformBlocked: device=" + DeviceInfo.INSTANCE.getDeviceName() + " carrier=" + carrier);
            }
            // Both sides are lowercase by this point: DeviceInfo lowercases the device name and
            // the carrier is lowercased above. A carrier property written in uppercase therefore
            // still matches.
            if (Intrinsics.areEqual(DeviceInfo.INSTANCE.getDeviceName(), "penang")
                    && (Intrinsics.areEqual(carrier, "softbank") || Intrinsics.areEqual(carrier, "ymobile"))) {
                Log.i(DeviceWindowHelper.getTag(), "isFreeformBlocked: freeform blocked for device=" + DeviceInfo.INSTANCE.getDeviceName() + " carrier=" + carrier);
                return true;
            }
            // Finds every app that can open a plain http URL. MATCH_ALL keeps results from being
            // narrowed to default handlers.
            Intent data = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://"));
            Intrinsics.checkNotNullExpressionValue(data, "Intent(Intent.ACTION_VIE…ata(Uri.parse(\"http://\"))");
            // From API 33 the PackageManager query takes a ResolveInfoFlags object; older releases
            // use the int-flag overload in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                queryIntentActivities = context.getPackageManager().queryIntentActivities(data, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL));
            } else {
                queryIntentActivities = context.getPackageManager().queryIntentActivities(data, PackageManager.MATCH_ALL);
            }
            Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "if (android.os.Build.VER\u2026.MATCH_ALL)\n            }");
            Iterator<ResolveInfo> it = queryIntentActivities.iterator();
            while (it.hasNext()) {
                ResolveInfo next = it.next();
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(DeviceWindowHelper.getTag(), "browserInfo pkg=" + next.activityInfo.applicationInfo.packageName + ' ');
                }
                // The package match is exact and case-sensitive. The first hit returns true
                // without scanning the remaining activities.
                if (next.activityInfo.applicationInfo.packageName.equals("jp.softbank.mb.parentalcontrols")) {
                    Log.i(DeviceWindowHelper.getTag(), "Anshin filter enabled, blocking freeform");
                    return true;
                }
            }
            return false;
        }

        /**
         * Always returns false whatever packageName is; the debug log is its only effect.
         */
        public final boolean isPackageInBoxMode(Context context, String packageName) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (LogConfig.Companion.isEnabled()) {
                Log.d(DeviceWindowHelper.getTag(), "isPackageInBoxMode " + packageName);
            }
            return false;
        }

        /**
         * A foldable reports a hinge angle sensor.
         */
        public final boolean isFoldableDevice(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
        }

        /**
         * Reads a vendor secure setting and returns 0 when it is absent. The outer class has no
         * forwarder for it, so callers go through Companion.
         */
        public final int getScreenRecordingStatus(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return MotorolaSettings.Secure.getInt(context.getContentResolver(), "screen_recording_status", 0);
        }

        /**
         * Buckets that getPackageOrientation collapses the platform orientation constants into.
         */
        public enum Orientation {
            LANDSCAPE,
            PORTRAIT,
            UNSPECIFIED
        }
    }
}
