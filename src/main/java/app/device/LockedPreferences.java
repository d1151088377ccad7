/*
 * Gives access to two SharedPreferences files. "locked_preferences" lives in device-protected
 * storage, so it can be read before the user unlocks. Each construction tries to move any copy of
 * it out of credential-protected storage first. "settings_pref" is opened from the original
 * context on each call, so it stays in credential-protected storage.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LockedPreferences {
    public static final Companion Companion = new Companion(null);
    private static final String tag = LogConfig.getTag();
    /**
     * Kept only so getSettingsPreferences can open its file in credential-protected storage.
     */
    private final Context context;
    private final SharedPreferences lockedPreferences;

    public LockedPreferences(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        // A device-protected storage context can be read in direct boot, before the first unlock
        // after a reboot.
        Context deviceContext = mContext.createDeviceProtectedStorageContext();
        // The move runs on every construction. A failure is only logged, and the instance then
        // opens whatever file already exists in device-protected storage.
        if (!deviceContext.moveSharedPreferencesFrom(mContext, "locked_preferences")) {
            Log.w(tag, "Failed to migrate Shared Preference ");
        }
        SharedPreferences sharedPreferences = deviceContext.getSharedPreferences("locked_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "deviceContext.getSharedP…LE, Context.MODE_PRIVATE)");
        this.lockedPreferences = sharedPreferences;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker ignored) {
            this();
        }
    }

    /**
     * Callers get the device-protected file, which holds only what the migration above moved or
     * what was later written there.
     */
    public final SharedPreferences getLockedPreferences() {
        return this.lockedPreferences;
    }

    /**
     * Uses credential-protected storage, so this file is unavailable until the user unlocks.
     */
    public final SharedPreferences getSettingsPreferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "mContext.getSharedPrefer…LE, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }
}
