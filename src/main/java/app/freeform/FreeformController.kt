/*
 * Switches the launcher into a game, TV or video-conference mode when a matching app comes to the
 * front on a secondary display, and leaves that mode when the app goes away. The
 * activity-detection client calls back into this class, and each callback updates the cached top
 * task: its package, activity class, task id and display. onTopResumedActivityChange then routes
 * the package through handleForegroundPackage, which enters a mode and stores the package and task
 * id in preferences. Every exit goes through postExitGameMode on the main-thread handler. A
 * broadcast receiver brings back a saved game and its freeform window after the device is locked
 * and unlocked. The lateinit collaborators must be assigned, and startActivityDetection must have
 * run, before any callback arrives.
 */
package app.freeform

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.Display
import callback.ActivityDetectionCallback
import app.device.DisplayUtils
import launcher.gamemode.GameModeFeatures
import app.launcher.AppListManager
import app.shortcut.ShortcutDispatcher
import app.device.LogConfig
import util.FeatureFlags
import com.motorola.leanbacklauncher.overlay.OverlayService
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity
import com.motorola.leanbacklauncher.ui.LauncherUtils
import com.motorola.moto_features_library.activitydetection.ActivityDetectionClient
import kotlinx.coroutines.launch
import motorola.core_services.cli.CLIManager
import motorola.core_services.window.MotoWindowManager
import motorola.wrap.android.app.TaskInfo_wrap

/**
 * Registers itself as the detection callback. While the client reports connected, the callback is
 * dropped: onConnected unregisters it and handleOwnerForeground registers it again.
 */
class FreeformController(private val mContext: Context) : ActivityDetectionCallback {
    private var mAppListManager: AppListManager? = AppListManager.get(
        mContext
    )

    private var mActivityDetector: ActivityDetectionClient? = ActivityDetectionClient.Companion.getInstance(
        mContext
    )

    /**
     * Exits, unlock handling and the delayed freeform launch are all posted here, so they run one
     * after another on the main thread in the order they were posted.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    lateinit var mShortCutDispatcher: ShortcutDispatcher

    private val mOverlayIntent: Intent by lazy {
        Intent(mContext, OverlayService::class.java)
    }

    /**
     * Set by onConnected and cleared by onDisconnected and stopActivityDetection.
     * handleOwnerForeground, handleOwnerBackground and stopActivityDetection each pick their
     * branch from it.
     */
    private var mConnected: Boolean = false
    /**
     * The display of the last top-resumed task, and 0 until the first callback with a top
     * activity. It is used for the real display size and the RDP check.
     */
    private var mDisplayId = 0
    /**
     * Stops a second enter from starting while one is already being handled in
     * handleForegroundPackage.
     */
    private var mHandlingEnter = false
    private var mReceiverRegistered = false
    private var mTaskId = 0
    private var mHandlingExit = false
    /**
     * True when the top activity class is in whiteListedApps. isFreeformForeground then reports
     * true whatever the task bounds are.
     */
    private var mIsWhiteListed = false
    /**
     * True when the top activity class is in whiteListedDetectActivities. It stops mode handling
     * in onTopResumedActivityChange.
     */
    private var mIgnoreFdn = false
    private var mUserLocked = false
    private var mTopTaskInfo: ActivityManager.RunningTaskInfo? = null
    /**
     * Packages whose task bounds are checked for a freeform window. It is first loaded from config
     * by startActivityDetection, then replaced with the list for each mode chosen in
     * handleForegroundPackage.
     */
    private lateinit var mFreeformList: ArrayList<String>
    private var mTopPackage: String = ""
    private var mTopActivity: String = ""

    /**
     * The package last handled as foreground. Comparing against it skips repeat handling.
     * postExitGameMode passes it to exitGameMode and then blanks it, so the next entry is
     * processed again.
     */
    var lastPackage: String = ""

    /**
     * Records that an open-camera broadcast was sent, so that exactly one close broadcast follows
     * when a package outside video conferencing comes to the top.
     */
    var isFreeformLaunched: Boolean = false

    lateinit var mAppsListUpdater: AppDataSource

    lateinit var mFeatureManager: GameModeFeatures

    lateinit var mMLLPreferenceManager: ToolkitPreferences

    lateinit var mModeManager: GameModeManager

    /**
     * Reads task bounds only for packages in mFreeformList plus one fixed package; a task that
     * fills the real display is not freeform. Example on a 1920x1080 display: bounds
     * (0,0,1920,1080) give result true, so the method returns mIsWhiteListed. Bounds
     * (100,100,900,700) give false, so the package and user id are stored and the method returns
     * true. A package outside the list leaves wmRect null and returns mIsWhiteListed. Callers must
     * have set mTopTaskInfo first.
     */
    private fun isFreeformForeground(taskId: Int, pkgName: String): Boolean {
        var wmRect: Rect? = null
        var result = true
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "isFreeformForeground, taskId: $taskId pkgName: $pkgName")
        }
        if (mFreeformList.contains(pkgName) || pkgName.contentEquals("com.google.android.gms")) {
            wmRect = MotoWindowManager.getInstance(mContext).getTaskBound(taskId)
        }
        if (wmRect != null) {
            val realSize = DisplayUtils.getRealDisplaySize(mContext, mDisplayId)
            result = (wmRect.left == 0
                    && wmRect.top == 0
                    && wmRect.bottom == realSize.y
                    && wmRect.right == realSize.x)
            if (!result) {
                // These stored values let launchFreeForm reopen this window after unlock. Setting
                // lastPackage keeps the freeform app from being handled as a new foreground
                // package.
                mMLLPreferenceManager.setFreeformPackageName(pkgName)
                mMLLPreferenceManager.setFreeformPackageUserId(mTopTaskInfo!!.userId)
                lastPackage = pkgName
            }
        }
        // A task that does not cover the whole display counts as freeform
        return mIsWhiteListed || !result
    }

    /**
     * True only when the platform support check passes and the id is 1. onTopResumedActivityChange
     * ignores such displays, just as it ignores the default display.
     */
    private fun isCliDisplay(displayId: Int): Boolean {
        return CLIManager.isCLISupported() && displayId == 1
    }

    /**
     * User present, with the screen on, re-handles the top package if it changed while locked,
     * then restores the freeform window. The lock action exits any active mode. It then either
     * forgets the saved game, when no freeform window is stored, or relaunches that game so it is
     * running underneath.
     */
    private val mScreenReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                if (action != null) {
                    when (action) {
                        Intent.ACTION_USER_PRESENT -> {
                            if (LogConfig.isEnabled()) Log.d(TAG, "onReceive: user available")
                            if (isScreenOn()) {
                                // Posting puts this work after any exits already queued on the
                                // same handler.
                                handler.post {
                                    if (mTopPackage != lastPackage) {
                                        handleForegroundPackage(
                                            mTopPackage
                                        )
                                        lastPackage = mTopPackage
                                    }
                                    launchFreeForm(mTopPackage)
                                    mUserLocked = false
                                }
                            }
                        }

                        "com.motorola.internal.intent.action.USER_LOCKED" -> {
                            if (mMLLPreferenceManager.isInGameMode()) {
                                postExitGameMode()
                            }
                            // An empty freeform name means there is no window to restore, so the
                            // saved game is dropped too.
                            if (mMLLPreferenceManager.getFreeformPackageName().equals("")) {
                                mMLLPreferenceManager.setSavedGamePackageName("")
                            } else {
                                val gamePackageName = mMLLPreferenceManager.getSavedGamePackageName()
                                if (gamePackageName != null && !gamePackageName.isEmpty()) {
                                    try {
                                        val intent = mContext.packageManager
                                            .getLaunchIntentForPackage(mMLLPreferenceManager.getSavedGamePackageName()!!)
                                        if (intent != null) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                        // When the package has no launch intent, the non-null
                                        // assertion throws NullPointerException. The catch below
                                        // then clears both saved names.
                                        mContext.startActivity(intent!!)
                                    } catch (e: NullPointerException) {
                                        e.printStackTrace()
                                        mMLLPreferenceManager.setSavedGamePackageName("")
                                        mMLLPreferenceManager.setFreeformPackageName("")
                                    }
                                }
                            }
                            mUserLocked = true
                        }
                    }
                }
            }
        }

    private fun isScreenOn(): Boolean {
        val pm = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "isScreenOn " + pm.isScreenOn)
        }
        return pm.isScreenOn
    }

    /**
     * Used together with isScreenOn: mode changes apply only while the screen is on and the
     * keyguard is down.
     */
    private fun isScreenUnlocked(): Boolean {
        val kgManager =
            mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val screenUnlocked = !kgManager.isKeyguardLocked()
        Log.d(TAG, "isScreenUnlocked: " + screenUnlocked)
        return screenUnlocked
    }

    /**
     * Restores the freeform window only over the saved game. Example: saved game A and freeform B,
     * with top A, start B as freeform with the stored user id after 500 ms. With top C, the
     * freeform name is cleared and nothing launches. The name is read again when the delayed task
     * runs.
     */
    private fun launchFreeForm(topPackage: String) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "launchFreeForm: " + topPackage)
        }

        val gamePackageName = mMLLPreferenceManager.getSavedGamePackageName()
        if (gamePackageName == null || gamePackageName.isEmpty() || topPackage != gamePackageName
        ) {
            mMLLPreferenceManager.setFreeformPackageName("")
            return
        }
        val freeFormPackage = mMLLPreferenceManager.getFreeformPackageName()
        if (freeFormPackage == null || freeFormPackage.isEmpty()) {
            mMLLPreferenceManager.setFreeformPackageName("")
            return
        }
        handler.postDelayed(Runnable {
            val pkg = mMLLPreferenceManager.getFreeformPackageName()
            if (pkg != null) {
                mFeatureManager.startActivityFreeform(
                    pkg,
                    mMLLPreferenceManager.getFreeformPackageUserId()
                )
            }
        }, 500)
    }

    /**
     * Unregistering first stops repeated starts from registering the same receiver twice.
     */
    private fun registerObservers() {
        if (LogConfig.isEnabled()) Log.d(TAG, "registerObservers")
        try {
            if (mReceiverRegistered) {
                unregisterObservers()
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.motorola.internal.intent.action.USER_LOCKED")
            intentFilter.addAction(Intent.ACTION_USER_PRESENT)
            mContext.registerReceiver(
                mScreenReceiver,
                intentFilter,
                Context.RECEIVER_EXPORTED
            )
            mReceiverRegistered = true
        } catch (e: RemoteException) {
            Log.e(
                TAG, e.getLocalizedMessage() + " " + e.printStackTrace()
            )
        }
    }

    /**
     * The flag makes a second call do nothing, and registerObservers can call this freely.
     */
    private fun unregisterObservers() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mScreenReceiver)
            mReceiverRegistered = false
        }
    }

    /**
     * Picks a mode from the launcher-mode preference, and only for toolkit packages: 1 with a game
     * gives game, 2 with a TV package gives TV, 3 with a video-conference package gives VC.
     * Anything else stays default, and default exits. Example: preference 2 with a game package
     * gives default, so the mode is exited. An RDP display or preference 0 always exits.
     */
    private fun handleForegroundPackage(pkg: String) {
        val launcherModePreference = mMLLPreferenceManager.getLauncherMode()
        if ((!LauncherUtils.isRdpConnection(mDisplayId, mContext)) && launcherModePreference != 0) {
            var newMode = GameModeManager.GameMode.MODE_DEFAULT
            if (mAppsListUpdater.isToolkitPackage(pkg)) {
                Log.d(TAG, pkg + " is a toolkit package")
                if (launcherModePreference == 1 && mAppsListUpdater.isGamePackage(pkg)) {
                    newMode = GameModeManager.GameMode.MODE_GAME
                } else if (launcherModePreference == 3 && mAppsListUpdater.isVideoConferencePackage(
                        pkg
                    )
                ) {
                    newMode = GameModeManager.GameMode.MODE_VC
                } else if (launcherModePreference == 2 && mAppsListUpdater.isTvPackage(pkg)) {
                    newMode = GameModeManager.GameMode.MODE_TV
                }
            }
            mFreeformList.clear()
            // The freeform list follows the chosen mode, so later bounds checks use the packages
            // of that mode.
            mFreeformList = LauncherUtils.getFreeformPackages(mContext, newMode)
            if (newMode != GameModeManager.GameMode.MODE_DEFAULT) {
                if (mHandlingEnter) {
                    Log.d(TAG, "already handling enter...")
                    return
                }
                mHandlingEnter = true
                // Entering happens only for a new package; re-handling the same package keeps the
                // current mode and the saved task.
                if (lastPackage != pkg) {
                    mModeManager.enterGameMode(pkg, mDisplayId, newMode)
                    mMLLPreferenceManager.setTaskId(mTaskId)
                    mMLLPreferenceManager.setSavedGamePackageName(pkg)
                }
                mHandlingEnter = false
            } else {
                postExitGameMode()
            }
            // Set on both branches, so the next callback for this package is skipped as already
            // handled.
            lastPackage = pkg
            return
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Ignore for RDP display and app launched other than MLL")
        }
        postExitGameMode()
    }

    /**
     * When the task's base activity is one of two fixed components, launcher mode is set to 0.
     * After that, handleForegroundPackage exits instead of entering, and camera broadcasts stop.
     */
    private fun handleBaseActivity(baseActivity: ComponentName?) {
        val baseActivitiesToIgnoreInGameMode: MutableList<ComponentName?> = ArrayList()
        baseActivitiesToIgnoreInGameMode.add(
            ComponentName(
                "com.motorola.launcher3",
                "com.android.launcher3.secondarydisplay.SecondaryDisplayLauncher"
            )
        )
        baseActivitiesToIgnoreInGameMode.add(
            ComponentName(
                "com.motorola.systemui.desk",
                "com.motorola.taskbar.bar.ExternalModeChooserActivity"
            )
        )

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Base activity:" + baseActivity)
        }
        if (baseActivitiesToIgnoreInGameMode.contains(baseActivity)) {
            mMLLPreferenceManager.setLauncherMode(0)
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Launcher switch. Away from MLL launcher")
            }
        }
    }

    /**
     * Turns the desktop launcher activity back on if it was disabled. DONT_KILL_APP keeps the
     * running process alive.
     */
    private fun enableLauncher() {
        val homeComponentName = ComponentName(mContext, DesktopModeLauncherActivity::class.java)
        if (mContext.getPackageManager()
                .getComponentEnabledSetting(homeComponentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        ) {
            Log.i(TAG, "Enable launcher over upgrade. It is disabled before")
            mContext.getPackageManager().setComponentEnabledSetting(
                homeComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Exits with the current lastPackage and blanks it. A second queued exit finds it blank and
     * only logs.
     */
    fun postExitGameMode() {
        handler.post(Runnable {
            if (mHandlingExit) {
                Log.d(TAG, "already handling exit...")
                return@Runnable
            }
            mHandlingExit = true
            if (lastPackage.isNotBlank()) {
                Log.d(TAG, "exiting game mode")
                mModeManager.exitGameMode(lastPackage)
                lastPackage = ""
            } else {
                Log.d(TAG, "already exited game mode")
            }
            mHandlingExit = false
        })
    }

    /**
     * Picks the config array by feature flag and copies it into a mutable list, since
     * handleForegroundPackage clears the list it replaces.
     */
    private fun getFreeFormPackages(): ArrayList<String> {
        val freeformPackages = ArrayList<String>()
        val packageArray: Array<String>
        if (FeatureFlags.isFreeformAppsEnabled()) {
            packageArray = mContext.getResources()
                .getStringArray(ConfigResources.FREEFORM_APP_PKGS)
        } else {
            packageArray = mContext.getResources()
                .getStringArray(ConfigResources.FREEFORM_LANDSCAPE_PKG)
        }
        Log.d(TAG, "getFreeFormPackages: adding all apps")
        for (pkg in packageArray) {
            freeformPackages.add(pkg)
        }
        return freeformPackages
    }

    /**
     * Besides the package name, this updates mTopTaskInfo, mIsWhiteListed and mTaskId. A null task
     * or missing top activity returns an empty name, which isFreeformForeground does not look up.
     */
    private fun getTopTaskPackageName(taskInfo: ActivityManager.RunningTaskInfo?): String {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getTopTaskPackageName")
        }
        mTopTaskInfo = taskInfo
        var currPkg = ""
        if (taskInfo != null && taskInfo.topActivity != null) {
            mIsWhiteListed = whiteListedApps.contains(
                taskInfo.topActivity!!.getClassName()
            )
            currPkg = taskInfo.topActivity!!.packageName
            mTaskId = taskInfo.taskId
        }
        return currPkg
    }

    /**
     * Clears any mode with an empty package name and resets the manager. It then resumes callbacks
     * if connected, or restarts detection if not.
     */
    fun handleOwnerForeground() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "handleOwnerForeground " + mConnected)
        }
        mModeManager.exitGameMode("")
        mModeManager.reset(false)
        mAppsListUpdater.refreshPackages()
        if (mConnected) {
            mActivityDetector?.registerCallback(this)
        } else {
            mActivityDetector?.startActivityDetection()
        }
    }

    /**
     * Fills mFreeformList, so this must run before any callback reaches isFreeformForeground or
     * handleForegroundPackage. It also registers the receivers that stopActivityDetection later
     * removes.
     */
    fun startActivityDetection() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "startActivityDetection")
        }
        enableLauncher()
        mModeManager.reset(true)
        mAppsListUpdater.refreshPackages()
        mAppListManager?.registerListener(null)
        mActivityDetector?.startActivityDetection()
        mActivityDetector?.registerCallback(this)
        mShortCutDispatcher.register()
        mFreeformList = getFreeFormPackages()
        registerObservers()
    }

    /**
     * Unbinds only when connected, then stops detection and removes the receivers.
     */
    fun stopActivityDetection() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "stopActivityDetection; " + mConnected)
        }
        if (mConnected) {
            mActivityDetector?.unbindService()
            mConnected = false
        }
        mAppListManager?.unregisterListener(null)
        mActivityDetector?.stopActivityDetection()
        unregisterObservers()
    }

    override fun onDisconnected() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onDisconnected")
        }
        mConnected = false
    }

    /**
     * While connected, the controller exits any mode and stops taking callbacks.
     */
    override fun onConnected() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onConnected")
        }
        postExitGameMode()
        mActivityDetector?.unregisterCallback(this)
        mConnected = true
    }

    protected fun finalize() {
        mActivityDetector?.unregisterCallback(this)
    }

    /**
     * Started-activity events are deliberately ignored.
     */
    override fun onStartedActivityChange(
        componentName: ComponentName?,
        taskInfo: ActivityManager.RunningTaskInfo?, isTop: Boolean
    ) {
    }

    /**
     * Two checks. When the package compared on the next lines resumes while a freeform name is
     * stored, the cached top package is handled again. A non-top resume during game mode with a
     * freeform name stored, for a task that is not freeform and is not lastPackage, clears the
     * name (only when on and unlocked). It exits if the package is outside the toolkit and off the
     * default display.
     */
    override fun onResumedActivityChange(
        componentName: ComponentName?,
        taskInfo: ActivityManager.RunningTaskInfo?,
        isTop: Boolean
    ) {
        val topPackage = taskInfo?.topActivity?.packageName
        if (topPackage == "com.motorola.leanbacklauncher" && !mMLLPreferenceManager.getFreeformPackageName().equals("")) {
            handleForegroundPackage(mTopPackage)
        }
        if ((!isTop)
            && mMLLPreferenceManager.isInGameMode()
            && !mMLLPreferenceManager.getFreeformPackageName().equals("")
        ) {
            // Also refreshes mTopTaskInfo, which isFreeformForeground reads.
            val currPkg = getTopTaskPackageName(taskInfo)
            if (taskInfo != null && !isFreeformForeground(taskInfo.taskId, currPkg) && currPkg != lastPackage) {
                if (isScreenOn() && isScreenUnlocked()) {
                    mMLLPreferenceManager.setFreeformPackageName("")
                }
                if (!mAppsListUpdater.isToolkitPackage(currPkg)
                    && TaskInfo_wrap.getDisplayId(taskInfo) != Display.DEFAULT_DISPLAY
                ) {
                    postExitGameMode()
                }
            }
        }
    }

    /**
     * The main path for secondary displays: the default display and the CLI display return at
     * once. It records launch times and sends camera broadcasts in the background, refreshes the
     * cached top task, then enters or exits modes depending on screen and keyguard state.
     */
    override fun onTopResumedActivityChange(
        componentName: ComponentName?,
        taskInfo: ActivityManager.RunningTaskInfo?,
        isTop: Boolean
    ) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "component " + componentName?.getPackageName() + " isTop = " + isTop)
        }
        val topPackage = componentName?.packageName
        if (LogConfig.isEnabled()) Log.d(
            TAG,
            "topPackage : $topPackage displayID : $mDisplayId"
        )
        val displayId = TaskInfo_wrap.getDisplayId(taskInfo)
        val displayManager =
            mContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = displayManager.getDisplay(displayId)
        if (LogConfig.isEnabled()) Log.d(
            TAG,
            "Display ID: $displayId,Display: $display"
        )

        if (displayId == Display.DEFAULT_DISPLAY || isCliDisplay(displayId)) {
            return
        }

        // Runs in AppDataSource.scope, so it may finish after this method returns. Fields such as
        // lastPackage are read when it runs.
        AppDataSource.scope.launch {
                if (((display != null)
                            && displayId != Display.DEFAULT_DISPLAY && isTop)
                    && topPackage != null && !TextUtils.isEmpty(topPackage)
                ) {
                    if (LogConfig.isEnabled()) Log.d(
                        TAG,
                        "Update package Name $topPackage"
                    )
                    val lastLaunchedUserId = mMLLPreferenceManager.getLastLaunchedUserId()
                    if (mMLLPreferenceManager.getLauncherMode() != 0) {
                        if (mMLLPreferenceManager.isTimeUpdateFlagSet()) {
                            mAppsListUpdater.recordLastLaunch(
                                topPackage,
                                lastLaunchedUserId,
                                System.currentTimeMillis()
                            )
                        }
                        // Example: video app V comes up, so open(V, lastPackage) is sent and the
                        // flag set. Game G follows, so close(G) is sent once and the flag cleared.
                        if (mAppsListUpdater.isVideoConferencePackage(topPackage)) {
                            isFreeformLaunched = true
                            LauncherUtils.sendOpenCameraBroadcast(
                                mContext,
                                topPackage,
                                lastPackage
                            )
                        } else if (isFreeformLaunched) {
                            isFreeformLaunched = false
                            LauncherUtils.sendCloseCameraBroadcast(
                                mContext,
                                topPackage
                            )
                        }
                    }
                }
        }

        if (taskInfo != null) {
            if ((display != null) && displayId != Display.DEFAULT_DISPLAY) {
                handleBaseActivity(taskInfo.baseActivity)
            }

            if (taskInfo.topActivity != null) {
                mTopPackage = taskInfo.topActivity!!.packageName
                mTopActivity = taskInfo.topActivity!!.getClassName()
                // When the previous top activity was whitelisted or ignored, lastPackage is
                // blanked, so the next package is handled even if it matches the one before.
                if (mIsWhiteListed || mIgnoreFdn) {
                    lastPackage = ""
                }
                mIsWhiteListed = whiteListedApps.contains(mTopActivity)
                mIgnoreFdn = whiteListedDetectActivities.contains(mTopActivity)
                mTaskId = taskInfo.taskId
                mTopTaskInfo = taskInfo
                mDisplayId = TaskInfo_wrap.getDisplayId(taskInfo)
            }
        }
        if (LogConfig.isEnabled()) {
            Log.d(
                TAG, "ignoreFDNActivity:" + mIgnoreFdn
                        + " lastPkg:" + lastPackage
                        + " topPkg:" + mTopPackage
                        + " displayID : " + mDisplayId
            )
        }
        // Only a top, newly changed, not-ignored package goes on. When the screen is on and
        // unlocked, a freeform window is recorded instead of switching modes. Otherwise a toolkit
        // package on a dark or locked screen exits the mode.
        if (!mIgnoreFdn && lastPackage != mTopPackage && isTop) {
            if (isScreenOn() && isScreenUnlocked()) {
                if (!isFreeformForeground(mTaskId, mTopPackage)) {
                    mMLLPreferenceManager.setFreeformPackageName("")
                    handleForegroundPackage(componentName?.packageName!!)
                }
            } else {
                if (mAppsListUpdater.isToolkitPackage(mTopPackage)) {
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "Screen Off on Game Mode-exiting")
                    }
                    postExitGameMode()
                }
            }
        }
    }

    /**
     * When connected, the controller exits the mode and drops its callback. Otherwise it binds the
     * detection service.
     */
    fun handleOwnerBackground() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "handleOwnerBackground " + mConnected)
        }
        if (mConnected) {
            postExitGameMode()
            mActivityDetector?.unregisterCallback(this)
        } else {
            mActivityDetector?.bindService()
        }
    }

    companion object {
        private val TAG = "LCR_" + LogConfig.getTag()
        /**
         * These are shared by all instances but loaded in each instance's init, so the last
         * constructed context's resources apply.
         */
        private lateinit var whiteListedApps: Array<String>
        private lateinit var whiteListedDetectActivities: Array<String>
    }

    /**
     * Loads both whitelists before any callback can read them, since they are lateinit.
     */
    init {
        whiteListedApps = mContext.resources
            .getStringArray(ConfigResources.WHITELISTED_FOREGROUND_ACTIVITIES)
        whiteListedDetectActivities = mContext.resources
            .getStringArray(ConfigResources.WHITELISTED_DETECT_ACTIVITIES)
    }
}
