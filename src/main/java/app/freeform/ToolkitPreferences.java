/*
 * Stores launcher and toolkit state in one SharedPreferences: the game-mode flag, per-mode
 * first-launch flags and freeform app pairs, the tool setting, dialog and tutorial flags, hint
 * counters, and saved package names and user ids. Every accessor goes through getPreferences, so
 * the sharedPreferences field must be assigned after construction and before any call. Most keys
 * are fixed strings and some are supplied by callers. The per-mode freeform keys and the
 * tool-setting key are resolved from string resources through the context, which is the context's
 * only use. Every write uses apply, except setLauncherMode, which commits.
 */
package app.freeform;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.device.LogConfig;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import com.motorola.leanbacklauncher.ui.FocusViewModel;
import app.freeform.GameModeManager.GameMode;
import app.freeform.ToolkitPreferences.Companion.ToolSetting;

public final class ToolkitPreferences {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = LogConfig.getTag();
    private final Context context;
    /**
     * ToolkitPreferencesInjector.setSharedPreferences assigns this after construction; it is null
     * until then.
     */
    public SharedPreferences sharedPreferences;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Constants are stored by name under the tool-setting key. Renaming or removing one makes
         * getToolSetting's valueOf throw for values already saved on a device.
         */
        public enum ToolSetting {
            TOOLKIT_SETTING_HIDE,
            TOOLKIT_SETTING_SWIPE,
            TOOLKIT_SETTING_SWIPE_VISIBLE,
            TOOLKIT_SETTING_SWIPE_INVISIBLE,
            TOOLKIT_SETTING_SWIPE_ACTION,
            TOOLKIT_SETTING_TAP
        }
    }

    public ToolkitPreferences(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    /**
     * Returns the assigned preferences, or throws UninitializedPropertyAccessException naming
     * mSharedPreference; the trailing return null is never reached.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences != null) {
            return preferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSharedPreference");
        return null;
    }

    /**
     * enterGameMode, exitGameMode and resetPreferences all funnel into this one boolean, and
     * isInGameMode reads it back with a default of false.
     */
    private final void setToolkitModeActive(boolean active) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setIsInGameMode = " + active);
        }
        getPreferences().edit().putBoolean("toolkit_mode_active", active).apply();
    }

    public final void enterGameMode() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "enterGameMode");
        }
        setToolkitModeActive(true);
    }

    public final void exitGameMode() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "exitGameMode");
        }
        setToolkitModeActive(false);
    }

    /**
     * Resets only the toolkit_mode_active flag to false, exactly like exitGameMode; every other
     * key keeps its value.
     */
    public final void resetPreferences() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "resetPreferences");
        }
        setToolkitModeActive(false);
    }

    /**
     * Each of the three handled modes has its own key. Any other GameMode throws
     * IllegalArgumentException before apply, so the editor is dropped and nothing is written.
     */
    public final void setFirstLaunchFinished(GameMode mode, boolean finished) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        SharedPreferences.Editor edit = getPreferences().edit();
        switch (mode) {
            case MODE_GAME:
                edit.putBoolean("game_mode_first_launch", finished);
                break;
            case MODE_VC:
                edit.putBoolean("vc_mode_first_launch", finished);
                break;
            case MODE_TV:
                edit.putBoolean("tv_mode_first_launch", finished);
                break;
            default:
                throw new IllegalArgumentException("setFirstLaunchFinished -> MODE_DEFAULT");
        }
        edit.apply();
    }

    /**
     * An unset key reads as false, so a mode counts as unfinished until
     * setFirstLaunchFinished(mode, true) has been stored. Any other mode throws, as in the setter.
     */
    public final boolean getFirstLaunchFinished(GameMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        boolean finished = false;
        switch (mode) {
            case MODE_GAME:
                finished = getPreferences().getBoolean("game_mode_first_launch", false);
                break;
            case MODE_VC:
                finished = getPreferences().getBoolean("vc_mode_first_launch", false);
                break;
            case MODE_TV:
                finished = getPreferences().getBoolean("tv_mode_first_launch", false);
                break;
            default:
                throw new IllegalArgumentException("getFirstLaunchFinished -> MODE_DEFAULT");
        }
        return finished;
    }

    public final void setTaskId(int taskId) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setTaskId = " + taskId);
        }
        getPreferences().edit().putInt("task_id", taskId).apply();
    }

    /**
     * Default-argument helper. When bit 0 of mask is set, the passed taskId is discarded and 0 is
     * stored; for example, mask 1 with taskId 42 stores 0. The last parameter is not read.
     */
    public static void setTaskId$default(ToolkitPreferences toolkitPreferences, int taskId, int mask, Object unused) {
        if ((mask & 1) != 0) {
            taskId = 0;
        }
        toolkitPreferences.setTaskId(taskId);
    }

    public final void setLastLaunchedUserId(int userId) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setLastLaunchedUserId = " + userId);
        }
        getPreferences().edit().putInt("last_launched_app_user_id", userId).apply();
    }

    public final int getLastLaunchedUserId() {
        // Returns -1 when no user id has been stored yet.
        int userId = getPreferences().getInt("last_launched_app_user_id", -1);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getLastLaunchedUserId  " + userId);
        }
        return userId;
    }

    /**
     * The six keys come from string resources, two per mode. A null first or second makes
     * putString remove that key, which is how getFreeformApps clears a NONE slot.
     */
    public final void setFreeformApps(String first, String second, GameMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        SharedPreferences.Editor edit = getPreferences().edit();
        switch (mode) {
            case MODE_GAME:
                edit.putString(this.context.getString(StringIds.pref_game_freeform_first), first);
                edit.putString(this.context.getString(StringIds.pref_game_freeform_second), second);
                break;
            case MODE_VC:
                edit.putString(this.context.getString(StringIds.pref_vc_freeform_first), first);
                edit.putString(this.context.getString(StringIds.pref_vc_freeform_second), second);
                break;
            case MODE_TV:
                edit.putString(this.context.getString(StringIds.pref_tv_freeform_first), first);
                edit.putString(this.context.getString(StringIds.pref_tv_freeform_second), second);
                break;
            default:
                throw new IllegalArgumentException("setFreeformApps -> MODE_DEFAULT");
        }
        edit.apply();
    }

    public final Pair<String, String> getFreeformApps(GameMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        List<String> noneValues = CollectionsKt.listOf("NONE");
        boolean changed = false;
        String first = null;
        String second = null;
        switch (mode) {
            case MODE_GAME:
                first = getPreferences().getString(this.context.getString(StringIds.pref_game_freeform_first), null);
                second = getPreferences().getString(this.context.getString(StringIds.pref_game_freeform_second), null);
                break;
            case MODE_VC:
                first = getPreferences().getString(this.context.getString(StringIds.pref_vc_freeform_first), null);
                second = getPreferences().getString(this.context.getString(StringIds.pref_vc_freeform_second), null);
                break;
            case MODE_TV:
                first = getPreferences().getString(this.context.getString(StringIds.pref_tv_freeform_first), null);
                second = getPreferences().getString(this.context.getString(StringIds.pref_tv_freeform_second), null);
                break;
            default:
                throw new IllegalArgumentException("getFreeformApps -> MODE_DEFAULT");
        }
        // NONE marks an empty slot and is turned into null, and the cleaned pair is written back
        // so later reads find the key absent. Example: stored first NONE and second pkgA sets
        // changed, returns (null, pkgA), and rewrites the pair, which removes the first key. A
        // pair with no NONE is returned without any write.
        if (CollectionsKt.contains(noneValues, first) || CollectionsKt.contains(noneValues, second)) {
            changed = true;
        }
        if (CollectionsKt.contains(noneValues, first)) {
            first = null;
        }
        if (CollectionsKt.contains(noneValues, second)) {
            second = null;
        }
        if (changed) {
            setFreeformApps(first, second, mode);
        }
        return new Pair<>(first, second);
    }

    public final void setFreeformPackageName(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setFreeformPackageName = " + packageName);
        }
        getPreferences().edit().putString("key_freeform_package_name", packageName).apply();
    }

    public final String getFreeformPackageName() {
        // A missing key reads as an empty string, not null; the matching user id below reads as -1
        // when unset.
        String packageName = getPreferences().getString("key_freeform_package_name", "");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getFreeformPackageName  " + packageName);
        }
        return packageName;
    }

    public final void setFreeformPackageUserId(int userId) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setFreeformPackageUserId = " + userId);
        }
        getPreferences().edit().putInt("key_freeform_package_user_id", userId).apply();
    }

    public final int getFreeformPackageUserId() {
        int userId = getPreferences().getInt("key_freeform_package_user_id", -1);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getFreeformPackageUserId  " + userId);
        }
        return userId;
    }

    public final ToolSetting getToolSetting() {
        String name = getPreferences().getString(this.context.getString(StringIds.pref_toolkit_setting), null);
        // A missing or blank value is repaired by storing TAP and returning it, so reading can
        // write. Any other stored text must match a ToolSetting name exactly, or valueOf throws
        // IllegalArgumentException.
        if (name == null || StringsKt.isBlank(name)) {
            setToolSetting(ToolSetting.TOOLKIT_SETTING_TAP);
            return ToolSetting.TOOLKIT_SETTING_TAP;
        }
        return ToolSetting.valueOf(name);
    }

    public final void setToolSetting(ToolSetting toolSetting) {
        Intrinsics.checkNotNullParameter(toolSetting, "toolSetting");
        SharedPreferences.Editor edit = getPreferences().edit();
        // An enum without its own toString returns its name here, which is exactly what
        // getToolSetting's valueOf expects.
        edit.putString(this.context.getString(StringIds.pref_toolkit_setting), toolSetting.toString());
        edit.apply();
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Setting Gametool for " + toolSetting);
        }
    }

    public final void setFirstLaunchAppSelected(boolean selected) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setIsFirstLaunchAppSelected = " + selected);
        }
        // The key is game_mode_freeform_apps, which isFirstLaunchAppSelected also reads with a
        // default of false.
        getPreferences().edit().putBoolean("game_mode_freeform_apps", selected).apply();
    }

    public final boolean isFirstLaunchAppSelected() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getIsFirstLaunchAppSelected");
        }
        return getPreferences().getBoolean("game_mode_freeform_apps", false);
    }

    public final void setFirstLaunchTutorialDone(boolean done) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("first_launch_tutorial", done);
        edit.apply();
    }

    public final boolean isFirstLaunchTutorialDone() {
        return getPreferences().getBoolean("first_launch_tutorial", false);
    }

    public final void setSecondLaunchTutorialDone(boolean done) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("second_launch_tutorial", done);
        edit.apply();
    }

    public final boolean isSecondLaunchTutorialDone() {
        return getPreferences().getBoolean("second_launch_tutorial", false);
    }

    public final void removePreference(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        getPreferences().edit().remove(key).apply();
    }

    public final boolean isInGameMode() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getIsInGameMode");
        }
        return getPreferences().getBoolean("toolkit_mode_active", false);
    }

    public final void setSavedGamePackageName(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setSavedGamePackageName = " + packageName);
        }
        getPreferences().edit().putString("screen_off_save_game_package", packageName).apply();
    }

    /**
     * Default-argument helper. Bit 0 of mask replaces the argument with an empty string, so the
     * saved package then reads back as empty, the same as when it was never set.
     */
    public static void setSavedGamePackageName$default(ToolkitPreferences toolkitPreferences, String packageName, int mask, Object unused) {
        if ((mask & 1) != 0) {
            packageName = "";
        }
        toolkitPreferences.setSavedGamePackageName(packageName);
    }

    public final String getSavedGamePackageName() {
        String packageName = getPreferences().getString("screen_off_save_game_package", "");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getSavedGamePackageName " + packageName);
        }
        return packageName;
    }

    public final void setLauncherMode(int mode) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Set launcher mode = " + mode);
        }
        // commit writes synchronously and returns a success flag, which is ignored here; every
        // other write in this class uses apply, which returns before the disk write finishes.
        getPreferences().edit().putInt("launcher_mode", mode).commit();
    }

    public final int getLauncherMode() {
        // Returns 0 when no mode has been stored.
        int mode = getPreferences().getInt("launcher_mode", 0);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Get launcher mode = " + mode);
        }
        return mode;
    }

    public final void setTimeUpdateFlag(boolean flag) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("time_update_flag", flag);
        edit.apply();
    }

    public final boolean isTimeUpdateFlagSet() {
        return getPreferences().getBoolean("time_update_flag", false);
    }

    public final String getToolkitLaunchOption() {
        // Returns the raw stored string, or FULL_LEFT when unset. The setter stores
        // MouseMode.name(), so a value written through this class matches a MouseMode constant
        // name.
        String option = getPreferences().getString("toolkit_launch_option", "FULL_LEFT");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getToolkitLaunchOption = " + option);
        }
        return option;
    }

    public final void setToolkitLaunchOption(FocusViewModel.MouseMode mouseMode) {
        Intrinsics.checkNotNullParameter(mouseMode, "option");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setToolkitLaunchOption = " + mouseMode.name());
        }
        getPreferences().edit().putString("toolkit_launch_option", mouseMode.name()).apply();
    }

    public final void setCellularAllowed(boolean allowed) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "SetCellularAllowed: " + allowed);
        }
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("is_cellular_allowed", allowed);
        edit.apply();
    }

    public final boolean isCellularAllowed() {
        boolean allowed = getPreferences().getBoolean("is_cellular_allowed", false);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "GetCellularAllowed: " + allowed);
        }
        return allowed;
    }

    /**
     * This only ever writes true; the flag can be cleared only through removePreference with
     * is_cellular_dialog_done, and setNoDataDialogDone works the same way.
     */
    public final void setCellularDialogDone() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "SetCellularDialogDone");
        }
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("is_cellular_dialog_done", true);
        edit.apply();
    }

    public final boolean isCellularDialogDone() {
        boolean done = getPreferences().getBoolean("is_cellular_dialog_done", false);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "GetCellularDialogDone: " + done);
        }
        return done;
    }

    public final void setFirstCallDialogDone(boolean done) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("first_call_dialog", done);
        edit.apply();
    }

    /**
     * Reads the first_call_dialog key that setFirstCallDialogDone writes, with a default of false.
     */
    public final boolean isCallDialogShown() {
        return getPreferences().getBoolean("first_call_dialog", false);
    }

    public final void setNoDataDialogDone() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "SetNoDataDialogDone");
        }
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean("is_no_data_dialog_done", true);
        edit.apply();
    }

    public final boolean isNoDataDialogDone() {
        boolean done = getPreferences().getBoolean("is_no_data_dialog_done", false);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "GetNoDataDialogDone: " + done);
        }
        return done;
    }

    /**
     * The tool string itself is the preference key, so it shares one namespace with every other
     * key here. A tool that was never counted returns 0, boxed into a non-null Integer.
     */
    public final Integer getHintCount(String tool) {
        Intrinsics.checkNotNullParameter(tool, "tool");
        int count = getPreferences().getInt(tool, 0);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getHintCount for " + tool + "= " + count);
        }
        return Integer.valueOf(count);
    }

    public final void incrementHintCount(String tool) {
        Intrinsics.checkNotNullParameter(tool, "tool");
        // Reads, adds one and writes back: a missing count becomes 1, and a stored 2 becomes 3.
        int count = getPreferences().getInt(tool, 0) + 1;
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setHintCount for " + tool + " = " + count);
        }
        getPreferences().edit().putInt(tool, count).apply();
    }

    public final boolean isPermissionDenied(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Tests only whether the key is present, not its value or type. A key written by
        // setFlagTrue, or even one stored as false, counts as denied until removePreference
        // deletes it.
        boolean denied = getPreferences().contains(key);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "isPermissionDenied = " + denied);
        }
        return denied;
    }

    public final void setFlagTrue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        getPreferences().edit().putBoolean(key, true).apply();
    }

    /**
     * Counts as visible for every setting except HIDE. Since getToolSetting stores TAP when
     * nothing usable is saved, this check can also write that default.
     */
    public final boolean isToolkitSettingVisible() {
        return getToolSetting() != ToolSetting.TOOLKIT_SETTING_HIDE;
    }

    public final boolean isToolkitLaunched() {
        boolean launched = getPreferences().getBoolean("toolkit_launched", false);
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "isToolkitLaunched; returning " + launched);
        }
        return launched;
    }

    // Flags of the desktop-mode home screen (DesktopModeLauncherActivity, DesktopModeAppsFragment).
    // The first-launch flag is the one the startup check reads as "setup finished".
    public final void setDataDialogDone() {
        getPreferences().edit().putBoolean("data_dialog_done", true).apply();
    }

    public final void setFirstLaunchDone() {
        getPreferences().edit().putBoolean("first_launch_done", true).apply();
    }

    public final boolean isSetupFinished() {
        // Reads false until setFirstLaunchDone has stored true.
        return getPreferences().getBoolean("first_launch_done", false);
    }

    public final void setDirectLaunch(boolean direct) {
        getPreferences().edit().putBoolean("direct_launch", direct).apply();
    }
}
