/*
 * Runs the forced-freeform feature of game mode by driving MotoExtendManager and the freeform
 * settings provider. enterGameMode stores the package and display; on the default display it also
 * watches rotation and saves, then turns off, the global freeform gesture setting. Every state
 * update is sent from a main-thread coroutine as a GameModeOptions bundle. startAction launches a
 * package for a user with freeform launch options, part of them set by reflection, and
 * exitGameMode or reset(true) put the saved global setting back. The receiver, the launch path and
 * the state updates all read the stored package and display.
 */
package app.gamemode

import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.UserHandle
import android.util.Log
import android.view.Display
import app.device.DeviceWindowHelper
import app.device.DisplayUtils
import app.device.LockedPreferences
import app.device.LogConfig
import app.device.PermissionChecker
import com.motorola.leanbacklauncher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import motorola.core_services.misc.MotoExtendManager
import reflect.UserHandleCompat

/**
 * packageName, displayId and isDefaultDisplay start as empty, the default display and false; if
 * startAction or toggleState run before enterGameMode, the bundle and the launch use those values
 * and no launch bounds are set.
 */
class ForcedFreeformController(private val context: Context): GameModeController {

  /**
   * Holds two preference stores: the settings preferences keep the last launch, and the locked
   * preferences keep the saved global freeform value.
   */
  private var settingsStore = LockedPreferences(context)
  private var gameModeService = MotoExtendManager.getInstance(context)
  private var gameOptions = GameModeOptions.getInstance(context)
  /**
   * The main dispatcher means state updates and launches run on the main thread; with
   * SupervisorJob, one failing launch does not cancel later ones.
   */
  private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

  /**
   * Set to false when the service lacks setGameModeState; nothing here sets it back to true.
   */
  private var forcedFreeformSupported = true
  private var displayId = Display.DEFAULT_DISPLAY
  private var packageName = ""
  private var isDefaultDisplay = false
  /**
   * Refreshed only when enterGameMode runs on the default display; otherwise exitGameMode acts on
   * the value from the last default-display entry.
   */
  private var globalFreeformEnabled = false
  /**
   * The last rotation seen on the default display, as returned by Display.getRotation.
   */
  private var rotation = 0

  companion object {
    private val TAG = LogConfig.getTag()

    fun getFeatureId(): Int {
      // Returns the id of R.integer.forced_freeform_feature, not the integer stored under it.
      return R.integer.forced_freeform_feature
    }
  }

  /**
   * Configuration changes also fire for changes other than rotation. The game mode state is
   * re-sent only when the default display's rotation differs from the last recorded value.
   */
  private val displayReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        Intent.ACTION_CONFIGURATION_CHANGED -> {
          // Reads through the controller's context rather than the receiver's argument, which may
          // be null.
          val newRotation = DisplayUtils.getDisplay(this@ForcedFreeformController.context).rotation
          // Example: a rotation from 0 to 1 triggers a resend, while a configuration change that
          // leaves rotation at 1 does nothing.
          if (newRotation != rotation) {
            if (LogConfig.isEnabled()) {
              Log.d(TAG, "onReceive: screen orientation changed")
            }
            rotation = newRotation
            // setForcedFreeformPackage calls getBundle afresh, so the service gets a bundle built
            // after the new rotation was recorded.
            scope.launch { setForcedFreeformPackage(true) }
          }
        }
        else -> {}
      }
    }
  }

  /**
   * Returns false when the provider query fails, yields no row, lacks the column, or holds any
   * value other than 1.
   */
  private fun getGlobalFreeformEnabled(): Boolean {
    var result = false
    try {
      val uri = Uri.withAppendedPath(Uri.parse("content://com.motorola.freeform.settings"), "touch_gesture_enable")
      val cursor = this@ForcedFreeformController.context.contentResolver.query(
        uri, null, null,
        null
      )
      // moveToFirst is false for an empty result, which leaves result false.
      if (cursor != null && cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndex("touch_gesture_enable")
        // Example: a stored 1 gives true; 0, or any other number, gives false.
        result = columnIndex != -1 && cursor.getInt(columnIndex) == 1
      }
      cursor?.close()
    } catch (e: Exception) {
      // Any failure in the query or the read lands here, and the method reports false.
      Log.i(TAG, "update uri failed.")
    }
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "getGlobalFFOverlayEnabled: $result")
    }
    return result
  }

  /**
   * Launch bounds are set only on the default display, using the landscape rectangle for packages
   * in the freeform_landscape_pkg array. If setting the windowing mode by reflection fails, the
   * options are returned without it.
   */
  private fun createLaunchOptions(pkg: String): ActivityOptions {
    var options = ActivityOptions.makeBasic()
    // The landscape check uses the pkg argument, while both rectangles are requested for the
    // packageName field set by enterGameMode.
    options = if (isDefaultDisplay) {
      // setLaunchBounds returns the same options object, so the reassignment keeps one instance.
      if (getSupportedFreeFormLandscapePackages().contains(pkg)) options.setLaunchBounds(gameOptions.getLaunchRectLandscape(packageName))
      else options.setLaunchBounds(gameOptions.getLaunchRect(packageName))
    } else options
    try {
      // 5 is the freeform windowing mode
      ActivityOptions::class.java.getMethod("setLaunchWindowingMode", Int::class.java).invoke(options, 5)
    } catch (e: Exception) {
      // A failed lookup or call leaves the options as built so far, and the activity still starts.
      Log.e(TAG, e.localizedMessage, e)
    }
    return options
  }

  private fun getSupportedFreeFormLandscapePackages(): ArrayList<String> {
    val ffApps = ArrayList<String>()
    // Read from resources on each call into a new list; the loop only copies the array.
    val freeFormLandscapeAppsList = context.resources.getStringArray(R.array.freeform_landscape_pkg)
    // Logs on every call, not only when LogConfig is enabled.
    Log.d(TAG, "getSupportedFreeFormLandscapePackages: adding landscape apps")
    for (app in freeFormLandscapeAppsList) {
      ffApps.add(app)
    }
    return ffApps
  }

  private fun handleFreeformLaunch(
    ctx: Context,
    pkg: String,
    userId: Int,
    checkIfPrivateSpaceIdReceived: Boolean
  ) {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "handleFreeformLaunch: $pkg")
    }
    // The launch flag, package and user are stored before the coroutine starts, so they stay
    // written even when the launch is later refused.
    settingsStore.getSettingsPreferences().edit().putBoolean(context.getString(R.string.pref_freeform_launch), true).apply()
    settingsStore.getSettingsPreferences().edit().putString(context.getString(R.string.pref_freeform_package), pkg).apply()
    settingsStore.getSettingsPreferences().edit().putInt(context.getString(R.string.pref_freeform_user_id), userId).apply()

    // The state update has no suspension point, so on the main dispatcher it completes before the
    // activity start.
    scope.launch {
      setForcedFreeformPackage(true)
      handleFreeformLaunchInternal(ctx, pkg, userId, checkIfPrivateSpaceIdReceived)
    }
  }

  private fun handleFreeformLaunchInternal(
    ctx: Context,
    pkg: String,
    userId: Int,
    checkIfPrivateSpaceIdReceived: Boolean
  ) {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "handleFreeformLaunchInternal: $pkg")
    }
    // Null when the package has no launcher activity, for example when it is not installed.
    var launchIntent = ctx.packageManager.getLaunchIntentForPackage(pkg)
    if (launchIntent == null) {
      launchIntent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("market://details?id=$pkg")
      }
    }
    // Only the component of the found intent is kept. The started intent is a MAIN launcher intent
    // in a new task, excluded from recents, or the store page when the package has no launch intent.
    val intent = Intent().apply {
      component = launchIntent.component
      addCategory(Intent.CATEGORY_LAUNCHER)
      action = Intent.ACTION_MAIN
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    }
    // Example: for a package with no launch intent, the result is ACTION_VIEW on the store URI,
    // still with NEW_TASK and EXCLUDE_FROM_RECENTS, and without the launcher category.
    if (launchIntent.component == null) intent.setAction(Intent.ACTION_VIEW).setData(launchIntent.data).removeCategory(Intent.CATEGORY_LAUNCHER)
    // Cross-user permission is checked only when a user_id was supplied. Without either permission
    // nothing is started.
    if (checkIfPrivateSpaceIdReceived) {
      // Holding either permission is enough; both are checked against ctx.
      if (!PermissionChecker.INSTANCE.hasPermission(ctx, "android.permission.INTERACT_ACROSS_USERS") && !PermissionChecker.INSTANCE.hasPermission(
          ctx,
          "com.motorola.permission.INTERACT_ACROSS_USERS_FULL"
        )
      ) {
        Log.e(TAG, ctx.getString(R.string.error_missing_cross_user_permission))
        return
      }
    }
    // With always-in-freeform enabled, the activity starts without bounds or windowing-mode
    // options.
    if (!gameOptions.isAlwaysInFreeformEnabled()) {
      // startAction passes context as ctx, so the field and the argument name the same object
      // here.
      startActivityAsUser(context, intent, createLaunchOptions(pkg).toBundle(), UserHandleCompat.fromIdentifier(userId))
    } else {
      startActivityAsUserNoOptions(context, intent, UserHandleCompat.fromIdentifier(userId))
    }
  }

  private fun resetForcedFreeformPackage() {
    // Built for the stored package and display, so it clears whatever the last enterGameMode set
    // up.
    val gameOptionsBundle = gameOptions.getGameModeBundle(packageName, displayId)
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "resetForcedFreeformPackage \n Game Options : $gameOptionsBundle")
    }
    gameModeService.setGameModeState(false, gameOptionsBundle)
  }

  private fun clearForcedFreeform() {
    resetForcedFreeformPackage()
  }

  /**
   * When isActive is false, this only clears the state. A NoSuchMethodError from the service marks
   * forced freeform as unsupported instead of propagating.
   */
  private suspend fun setForcedFreeformPackage(isActive: Boolean) {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "setForcedFreeformPackage")
    }
    if (isActive) {
      val gameOptionsBundle = gameOptions.getBundle(true, packageName, displayId)
      if (LogConfig.isEnabled()) {
        Log.d(TAG, "GameOptionsBundle : isActive = $isActive \n Game Options : $gameOptionsBundle")
      }
      try {
        gameModeService.setGameModeState(true, gameOptionsBundle)
      } catch (e: NoSuchMethodError) {
        forcedFreeformSupported = false
        if (LogConfig.isEnabled()) {
          Log.e(TAG, e.localizedMessage, e)
        }
      }
    } else {
      resetForcedFreeformPackage()
    }
  }

  private fun setGlobalFreeformEnabled(isEnabled: Boolean) {
    try {
      this@ForcedFreeformController.context.contentResolver.update(
        Uri.withAppendedPath(
          Uri.parse("content://com.motorola.freeform.settings"),
          "touch_gesture_enable"
        ),
        ContentValues().apply {
          // Writes 1 or 0, the form that getGlobalFreeformEnabled reads back, where only 1 counts
          // as on.
          put("touch_gesture_enable", if (isEnabled) 1 else 0)
        },
        null, null
      )
    } catch (e: Exception) {
      // A failed write is only logged, so the setting may keep its old value.
      Log.i(TAG, "update uri failed.")
    }
  }

  /**
   * The method is looked up by the runtime classes of the arguments. A failed lookup throws to the
   * caller; only invocation errors are caught and logged.
   */
  private fun startActivityAsUser(ctx: Context, intent: Intent, options: Bundle, userHandle: UserHandle) {
    // Example: options is a Bundle and userHandle a UserHandle, so the lookup is
    // startActivityAsUser(Intent, Bundle, UserHandle) on the context's concrete class.
    ctx::class.java.getMethod(
      "startActivityAsUser",
      intent::class.java,
      options::class.java,
      userHandle::class.java
    ).run {
      try {
        // An exception thrown by the started call arrives wrapped in InvocationTargetException and
        // is caught here.
        invoke(ctx, intent, options, userHandle)
      } catch (e: Exception) {
        e.printStackTrace()
        if (LogConfig.isEnabled()) {
          Log.e(TAG, "Error while calling startActivityAsUser ".plus(e.message))
        }
      }
      // Makes run yield Unit whatever invoke returned.
      Unit
    }
  }

  private fun startActivityAsUserNoOptions(ctx: Context, intent: Intent, userHandle: UserHandle) {
    // The same reflective lookup, for the overload that takes only an Intent and a UserHandle.
    ctx::class.java.getMethod(
      "startActivityAsUser",
      intent::class.java,
      userHandle::class.java
    ).run {
      try {
        invoke(ctx, intent, userHandle)
      } catch (e: Exception) {
        e.printStackTrace()
        if (LogConfig.isEnabled()) {
          Log.e(TAG, "Error while calling startActivityAsUser ".plus(e.message))
        }
      }
      Unit
    }
  }

  override fun enterGameMode(packageName: String, displayId: Int, bundle: Bundle) {
    // Set before the other fields; createLaunchOptions reads it to decide whether to add launch
    // bounds.
    isDefaultDisplay = displayId == Display.DEFAULT_DISPLAY
    this.displayId = displayId
    this.packageName = packageName

    // The orientation is only logged; nothing else uses it.
    val pkgOrientation = DeviceWindowHelper.getPackageOrientation(packageName, context)

    if (LogConfig.isEnabled()) {
      Log.d(TAG, "enterGameMode; pkgName = $packageName displayId = $displayId pkgOrientation = $pkgOrientation")
    }

    // Only the default display tracks rotation and touches the global freeform setting. The user's
    // value is saved to locked preferences before it is turned off, so a recovery reset can
    // restore it.
    if (displayId == Display.DEFAULT_DISPLAY) {
      // Registered on the controller's context; the unregister in exitGameMode uses the same
      // context and receiver object.
      context.registerReceiver(displayReceiver, IntentFilter().apply {
        addAction(Intent.ACTION_CONFIGURATION_CHANGED)
      })
      // The baseline is taken at entry, so the receiver reacts only to a later change.
      rotation = DisplayUtils.getDisplay(context).rotation
      globalFreeformEnabled = getGlobalFreeformEnabled()

      if (LogConfig.isEnabled()) {
        Log.d(TAG, "enterMode: save global ff pref; mIsGLobalFFEnabled=$globalFreeformEnabled")
      }
      // Saved before the setting is switched off, so reset(true) can restore the user's value even
      // if exitGameMode never runs.
      settingsStore.getLockedPreferences().edit().putBoolean("global_freeform", globalFreeformEnabled).apply()
      setGlobalFreeformEnabled(false)
    }
    // Sent on every display, not only the default one.
    scope.launch { setForcedFreeformPackage(true) }
  }

  /**
   * The callback is not stored, so this controller never calls onFeatureStateChanged.
   */
  override fun registerCallback(featureCb: FeatureCallback) {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "registerCallback")
    }
  }

  /**
   * Only recovery does work: it restores the saved global freeform value and drops the key.
   * Without a saved key there is nothing to restore.
   */
  override fun reset(isRecovery: Boolean) {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "reset; isRecovery=$isRecovery")
    }
    if (isRecovery) {
      // Without this check, getBoolean would return its default false and switch the setting off.
      if (!settingsStore.getLockedPreferences().contains("global_freeform")) return
      val isGlobalFFEnabled = settingsStore.getLockedPreferences().getBoolean("global_freeform", false)
      if (LogConfig.isEnabled()) {
        Log.d(TAG, "reset: isGlobalFFEnabled = $isGlobalFFEnabled")
      }
      setGlobalFreeformEnabled(isGlobalFFEnabled)
      // Removing the key makes a second recovery do nothing.
      settingsStore.getLockedPreferences().edit().remove("global_freeform").apply()
    }
  }


  override fun startAction(params: Bundle?): Boolean {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "startAction")
    }
    // A missing user_id reads as 0 from the Bundle and skips the permission check. Null params or
    // a missing package_name throws. Always returns false.
    val checkIfPrivateSpaceIdReceived = params?.containsKey("user_id") ?: false
    val ctx = context
    val packageName = params?.getString("package_name")!!
    val userId = params?.getInt("user_id")
    handleFreeformLaunch(ctx, packageName, userId!!, checkIfPrivateSpaceIdReceived)
    // The launch runs later in a coroutine, so its outcome cannot be reported here.
    return false
  }

  /**
   * Requires a nonzero freeform scale and the service listing game_mode_force_freeform_packages. A
   * service without the method counts as unsupported.
   */
  override fun isFeatureSupported(): Boolean {
    // Example: when the resource enables forced freeform and the device is not blocked, the scale
    // is 2.0 and the service is asked; otherwise 0.0 returns false without calling it.
    if (getFreeformScale() == 0.0) return false
    var isSupported = false
    try {
      // contains checks for the exact ability name.
      isSupported = gameModeService.getGameModeStateAbilities().contains("game_mode_force_freeform_packages")
    } catch (e: NoSuchMethodError) {
      if (LogConfig.isEnabled()) {
        Log.e(TAG, e.localizedMessage, e)
      }
    }
    return isSupported
  }

  override fun exitGameMode() {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "exitGameMode")
    }
    // Unregistering throws when enterGameMode ran on another display and never registered the
    // receiver.
    try {
      context.unregisterReceiver(displayReceiver)
    } catch (e: Exception) {
      // receiver was not registered
    }
    // Clears the service state before the global setting is written back.
    clearForcedFreeform()
    val isGlobalFFEnabled = globalFreeformEnabled
    // Global freeform is written back only when it had been on, since enterGameMode turned it off.
    // The saved key is always removed.
    if (isGlobalFFEnabled) {
      setGlobalFreeformEnabled(isGlobalFFEnabled)
    }
    // Removed even when nothing was restored, so a later reset(true) finds no key.
    settingsStore.getLockedPreferences().edit().remove("global_freeform").apply()

  }

  override fun toggleState(params: Bundle?): Boolean {
    if (LogConfig.isEnabled()) {
      Log.d(TAG, "toggleState")
    }
    // params is ignored and the state is always sent as active, so toggling never turns it off
    // here.
    scope.launch { setForcedFreeformPackage(true) }
    return true
  }

  /**
   * Returns 2.0 when forced freeform is enabled by resource and not blocked, otherwise 0.0, which
   * isSupported treats as unsupported.
   */
  fun getFreeformScale(): Double {
    // Both checks run on every call; nothing is cached.
    return if (context.resources.getBoolean(R.bool.forced_freeform_enabled) && !DeviceWindowHelper.isFreeformBlocked(context)) 2.0 else 0.0
  }
}
