/*
 * Turns a game package's game-mode settings into the Bundle handed to the extend manager, using
 * one process-wide instance from getInstance. getBundle picks the source of the settings. When
 * disabled it uses a fresh default entity, and when enabled it fetches the stored entity on
 * Dispatchers.IO. Both paths end in buildBundle, which walks the abilities the extend manager
 * lists and writes a value for each known name. That value comes from the entity, a preference, a
 * freeform package list or a launch rect. The freeform lists depend on the always-in-freeform
 * pref, and the launch rects on display rotation, cutout inset, smallestWidthDp and dimension
 * resources.
 */
package app.gamemode

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.DisplayCutout
import app.data.AppFactory
import app.data.GameModeEntity
import app.device.DeviceInfo
import app.device.DeviceWindowHelper
import app.device.DisplayUtils
import app.device.LockedPreferences
import app.device.LogConfig
import app.launcher.AppListManager
import com.motorola.leanbacklauncher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import motorola.core_services.misc.MotoExtendManager

/**
 * Builds game-mode Bundles from the abilities reported by
 * [motorola.core_services.misc.MotoExtendManager].
 */
class GameModeOptions private constructor(context: Context) {
    /**
     * Always the application context, because the only constructor call, in getInstance, passes
     * context.applicationContext.
     */
    private val appContext: Context = context
    /**
     * Taken once from the constructor's context; loadPackageConfig reaches it through the
     * companion's getAppListManager.
     */
    private val appListManager: AppListManager = AppListManager.get(context)
    /**
     * Every preference read here goes through this one store: hardware keys, freeform packages and
     * always-in-freeform.
     */
    private val preferenceStore: LockedPreferences = LockedPreferences(context)
    /**
     * Its gameModeStateAbilities list decides which keys buildBundle writes, and nothing else here
     * adds keys.
     */
    private val extendManager: MotoExtendManager = MotoExtendManager.getInstance(context)

    /**
     * Keys appear in the order the extend manager lists them, and unknown names are passed over
     * because the when has no else branch. A name listed twice is put twice under the same key,
     * and the second put replaces the first. Example: abilities [display, game_package_name] with
     * displayId 1 give a Bundle holding only display=1 and game_package_name=pkg.
     */
    private fun buildBundle(
        enabled: Boolean,
        displayId: Int,
        entity: GameModeEntity
    ): Bundle {
        val result = Bundle()
        val pkg = entity.packageName
        // Only read the hardware-keys pref when game mode is being turned on
        val disableHardwareKeys = if (enabled) {
            // An unset pref reads as false, so disable_hardware_keys is 0 unless the pref was
            // written true and enabled is true.
            preferenceStore.settingsPreferences.getBoolean(
                appContext.getString(R.string.HARDWARE_KEYS_DISABLED_PREF),
                false
            )
        } else {
            false
        }
        // Only abilities listed by the extend manager are written. A null list yields an empty
        // Bundle, and null entries are skipped. Keys match the ability names, except Wi-Fi low
        // latency, which is stored as a Boolean under game_mode_wifi_low_latency_enable.
        extendManager.gameModeStateAbilities?.forEach { key ->
            when (key ?: return@forEach) {
                "touch_enhance_enable" ->
                    result.putInt(key, entity.touchSensitivityState)

                "display_enhance_enable" ->
                    if (!DeviceInfo.INSTANCE.isPrc()) {
                        // On PRC devices this key is left out of the Bundle entirely, rather than
                        // written as 0.
                        result.putInt(key, entity.displayEnhancementState)
                    }

                "performance_enhance_enable" ->
                    result.putInt(key, entity.highPerformanceState)

                "disable_hardware_keys" ->
                    result.putInt(key, if (disableHardwareKeys) 1 else 0)

                "game_wifi_low_latency" ->
                    result.putBoolean("game_mode_wifi_low_latency_enable", entity.wifiLowLatency)

                "display" ->
                    result.putInt(key, displayId)

                "force_refresh_rate" ->
                    if (entity.highPerformanceState != 2) {
                        // The refresh rate is omitted when highPerformanceState is 2. A stored -1
                        // is sent as 0f, and any other value is sent as a float (90 becomes
                        // 90f).
                        result.putFloat(
                            key,
                            if (entity.displayRefreshRate == -1) {
                                0f
                            } else {
                                entity.displayRefreshRate.toFloat()
                            }
                        )
                    }

                "game_package_name" ->
                    result.putString(key, pkg)

                "game_mode_force_freeform_packages" ->
                    result.putStringArrayList(key, getFreeFormPackages(enabled, displayId))

                "game_mode_force_freeform_landscape_packages" ->
                    result.putStringArrayList(
                        "game_mode_force_freeform_landscape_packages",
                        getFreeFormLandscapePackages(enabled)
                    )

                "game_mode_freeform_launchbounds_landscape" ->
                    result.putParcelable(
                        "game_mode_freeform_launchbounds_landscape",
                        getLaunchRectLandscape(pkg)
                    )

                "game_mode_freeform_launchbounds" ->
                    result.putParcelable(
                        "game_mode_freeform_launchbounds",
                        getLaunchRect(pkg)
                    )
            }
        }

        // A list holding only null or unrecognised names also yields an empty Bundle.
        return result
    }

    /**
     * Returns the landscape defaults only when game mode is being enabled and always-in-freeform
     * is on. Otherwise the list is [""] rather than empty.
     */
    private fun getFreeFormLandscapePackages(enabled: Boolean): ArrayList<String> {
        val packages = ArrayList<String>()
        // Read before the branch, so the pref is read even when enabled is false.
        val isFreeformEnabled = isAlwaysInFreeformEnabled()
        // Example: enabled=true with the pref unset, which reads as true, copies every
        // freeform_landscape_pkg entry in array order. An empty array then gives an empty list
        // rather than [""].
        if (enabled && isFreeformEnabled) {
            val defaultLandscape =
                appContext.resources.getStringArray(R.array.freeform_landscape_pkg)
            Log.d(TAG, "getFreeFormLandscapePackages: adding landscape apps")
            for (pkg in defaultLandscape) {
                packages.add(pkg)
            }

        } else {
            Log.d(TAG, "getFreeFormLandscapePackages: is blank");
            packages.clear()
            packages.add("")
        }

        return packages
    }

    /**
     * The result has three possible shapes. It is [""] when disabled or freeform is off. It is
     * empty on foldables or any display other than 0. Otherwise it holds the stored or default
     * package set.
     */
    private fun getFreeFormPackages(enabled: Boolean, displayId: Int): ArrayList<String> {
        val packages = ArrayList<String>()
        val isFreeformEnabled = isAlwaysInFreeformEnabled()
        // Example: enabled=true, display 0, not foldable, pref never written and isPrc false gives
        // the DEFAULT_FF_PKGS names.
        if (enabled && isFreeformEnabled) {
            if (!DeviceWindowHelper.isFoldableDevice(appContext) && displayId == Display.DEFAULT_DISPLAY) {
                val defaultPackages: Array<String>
                // isPrc picks only the fallback array, and a stored set is used unchanged whatever
                // it returns.
                if (!DeviceInfo.INSTANCE.isPrc()) {
                    defaultPackages =
                        appContext.resources.getStringArray(R.array.DEFAULT_FF_PKGS)
                } else {
                    defaultPackages =
                        appContext.resources.getStringArray(R.array.DEFAULT_FF_PKGS_PRC)
                }

                // A stored set replaces the region default wholesale. The region default is only
                // used when the pref was never written.
                val stringSet = preferenceStore.settingsPreferences.getStringSet(
                    appContext.getString(R.string.FREEFORM_PACKAGES_PREF),
                    defaultPackages.toSet()
                )

                // addAll copies in the set's iteration order, and toSet has already dropped
                // duplicate names from the default array.
                if (stringSet != null) {
                    packages.addAll(stringSet)
                }
            }

        } else {
            Log.d(TAG, "getFreeFormPackages: is blank");
            packages.clear()
            packages.add("")
        }
        return packages
    }

    // Prefer the package-stored configuration and fall back to a freshly created default
    // entity when none is stored. Runs the lookup on a background dispatcher.
    private suspend fun loadPackageConfig(pkgName: String): GameModeEntity = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. A package with no stored entity gets a new default one, which is
        // not persisted here.
        val entity = getAppListManager(this@GameModeOptions).fetchGameMode(pkgName)
        // Only a null from fetchGameMode takes the fallback, which is the same default entity
        // getGameModeBundle builds from.
        entity ?: AppFactory.createSettings(pkgName)
    }

    /**
     * Ignores stored settings. It builds from a default entity with enabled=false, so hardware
     * keys are 0 and both freeform lists are [""].
     */
    fun getGameModeBundle(pkgName: String, displayId: Int): Bundle {
        // With enabled=false, buildBundle skips the hardware-keys pref but still reads the
        // always-in-freeform pref and the display for the launch rects.
        val entity = AppFactory.createSettings(pkgName)
        return buildBundle(false, displayId, entity)
    }

    /**
     * The disabled path returns without switching dispatchers or reading storage.
     */
    suspend fun getBundle(enabled: Boolean, pkgName: String, displayId: Int): Bundle {
        // Any stored settings for pkgName have no effect on this path.
        if (!enabled) {
            return getGameModeBundle(pkgName, displayId)
        }

        // Suspends while the entity is fetched, and buildBundle then runs back in the caller's
        // coroutine context.
        val entity = loadPackageConfig(pkgName)
        return buildBundle(true, displayId, entity)
    }

    /**
     * In rotations other than 0 and 2, left is PORTRAIT_WIDTH plus the cutout's safe left inset,
     * and right is left + PORTRAIT_WIDTH_FACTOR * smallestWidthDp. For example, 40 + 80 inset
     * gives left 120, and with factor 2 and 360 dp, right is 840.
     */
    fun getLaunchRect(gamePackage: String): Rect {
        val display = DisplayUtils.getDisplay(appContext)
        // Display.getRotation reports ROTATION_0 through ROTATION_270 as 0 to 3. So the branch for
        // 0 and 2 covers the natural orientation and its half turn.
        val rotation = display.rotation
        val scale = DisplayUtils.getDisplayScale(appContext)
        // Each FACTOR dimen is multiplied by this, so the rect's width and height grow with the
        // smallest width rather than the current display width.
        val smallestWidthDp = DisplayUtils.getSmallestWidthDp(appContext)

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getLaunchRect: scale = $scale" +
                " factor = $smallestWidthDp")
        }

        val cutout: DisplayCutout? =
            DisplayUtils.getDisplay(appContext).cutout
        // Null when the display has no cutout, and then no inset is added.
        val margin = cutout?.safeInsetLeft

        // Defaults for the current layout configuration
        var left = appContext.resources.getDimensionPixelSize(R.dimen.PORTRAIT_WIDTH)
        if (margin != null) {
            Log.d(TAG, "getLaunchRect: margin = $margin")
            left += margin
        }
        var top = appContext.resources.getDimensionPixelSize(R.dimen.PORTRAIT_HEIGHT)
        // right and bottom are measured from left and top, so the cutout inset shifts the whole
        // rect rather than widening it.
        var right = left + appContext.resources.getDimensionPixelSize(R.dimen.PORTRAIT_WIDTH_FACTOR) * smallestWidthDp
        var bottom = top + appContext.resources.getDimensionPixelSize(R.dimen.PORTRAIT_HEIGHT_FACTOR) * smallestWidthDp
        // Rotations 0 and 2 overwrite all four edges with the ROTATED dimens, so the cutout inset
        // is not applied there.
        if (rotation == 0 || rotation == 2) {
            // Example: ROTATED_WIDTH 50, ROTATED_WIDTH_FACTOR 3 and 400 dp give left 50 and right
            // 1250, with or without a cutout.
            left = appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_WIDTH)
            top = appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_HEIGHT)
            right = left + appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_WIDTH_FACTOR) * smallestWidthDp
            bottom = top + appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_HEIGHT_FACTOR) * smallestWidthDp
        }

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "width1 = " + left +
                    " width2 = " + right +
                    " height1 = " + top +
                    " height2 = " + bottom
            )
        }

        // toInt() truncates any fractional part of the scaled right and bottom edges.
        return Rect(left, top, right.toInt(), bottom.toInt())
    }

    /**
     * Same layout as getLaunchRect but with the LANDSCAPE dimens. In rotations 0 and 2 both
     * methods return the same rect.
     */
    fun getLaunchRectLandscape(gamePackage: String): Rect {
        // Reads the same display values as getLaunchRect; only the dimens used outside rotations 0
        // and 2 differ.
        val display = DisplayUtils.getDisplay(appContext)
        val rotation = display.rotation
        val scale = DisplayUtils.getDisplayScale(appContext)
        val smallestWidthDp = DisplayUtils.getSmallestWidthDp(appContext)

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getLaunchRect: scale = $scale" +
                    " factor = $smallestWidthDp")
        }

        val cutout: DisplayCutout? =
            DisplayUtils.getDisplay(appContext).cutout
        // Null when there is no cutout, which leaves left at LANDSCAPE_WIDTH.
        val margin = cutout?.safeInsetLeft

        // Defaults for the current layout configuration
        var left = appContext.resources.getDimensionPixelSize(R.dimen.LANDSCAPE_WIDTH)
        if (margin != null) {
            Log.d(TAG, "getLaunchRectLandscape: margin = $margin")
            left += margin
        }
        var top = appContext.resources.getDimensionPixelSize(R.dimen.LANDSCAPE_HEIGHT)
        // As in getLaunchRect, right and bottom are offsets from left and top, so the inset moves
        // the rect.
        var right = left + appContext.resources.getDimensionPixelSize(R.dimen.LANDSCAPE_WIDTH_FACTOR) * smallestWidthDp
        var bottom = top + appContext.resources.getDimensionPixelSize(R.dimen.LANDSCAPE_HEIGHT_FACTOR) * smallestWidthDp
        if (rotation == 0 || rotation == 2) {
            left = appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_WIDTH)
            top = appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_HEIGHT)
            right = left + appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_WIDTH_FACTOR) * smallestWidthDp
            bottom = top + appContext.resources.getDimensionPixelSize(R.dimen.ROTATED_HEIGHT_FACTOR) * smallestWidthDp
        }

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "width1 = " + left +
                    " width2 = " + right +
                    " height1 = " + top +
                    " height2 = " + bottom
            )
        }

        return Rect(left, top, right.toInt(), bottom.toInt())
    }

    /**
     * Defaults to true when the pref has never been written.
     */
    fun isAlwaysInFreeformEnabled(): Boolean {
        // Read on every call, so a change to the pref applies to the next Bundle built.
        val enabled = preferenceStore.settingsPreferences
            .getBoolean(appContext.getString(R.string.ALWAYS_FREEFORM_PREF), true)

        if (LogConfig.isEnabled()) Log.d(TAG, "isAlwaysInFreeformEnabled; enabled  =$enabled")

        return enabled
    }

    /**
     * Holds the single instance and the accessors that getInstance and loadPackageConfig use.
     */
    companion object Companion {
        /**
         * Volatile, so the unlocked read in getInstance sees a fully constructed instance.
         */
        @Volatile
        private var instance: GameModeOptions? = null
        private val TAG = LogConfig.getTag()

        private fun peekInstance(): GameModeOptions? = instance

        /**
         * Lets loadPackageConfig reach the private appListManager from inside withContext. There
         * this is the CoroutineScope, which is why it passes this@GameModeOptions.
         */
        private fun getAppListManager(manager: GameModeOptions): AppListManager = manager.appListManager

        private fun setInstance(manager: GameModeOptions) {
            instance = manager
        }

        /**
         * Double-checked locking: the fast path skips the lock, and the locked re-check ensures
         * only one instance is ever created.
         */
        fun getInstance(context: Context): GameModeOptions {
            // Once set, instance is never replaced, so contexts passed on later calls are ignored.
            peekInstance()?.let { return it }
            return synchronized(this) {
                // Re-read under the lock, so a thread that lost the race returns the instance
                // another thread has just set.
                peekInstance()
                    ?: GameModeOptions(context.applicationContext).also { created ->
                        setInstance(created)
                    }
            }
        }
    }
}
