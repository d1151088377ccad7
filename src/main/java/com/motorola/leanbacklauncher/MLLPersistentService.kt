/*
 * Bound service that keeps activity detection running while desktop mode is active. On bind it
 * returns no binder outside desktop mode. Otherwise it starts detection after 100 ms, or waits for
 * the user to unlock, and starts only once setup is finished. A receiver registered in onCreate
 * forwards user foreground and background changes to the injected FreeformController. Any unbind
 * posts a stop that also turns the service setting off through LauncherUtils. The static
 * mediaProjectionIntent is cleared on create, bind and destroy.
 */
package com.motorola.leanbacklauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.UserManager
import android.util.Log
import app.freeform.ActivityDetectionHolder
import app.freeform.FreeformController
import com.motorola.leanbacklauncher.ui.LauncherUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.device.LogConfig

@AndroidEntryPoint
class MLLPersistentService : MLLPersistentServiceBase() {

    companion object {
        private val TAG = LogConfig.getTag()

        /**
         * Lives in the companion, so it is shared by all instances and outlives any one service;
         * in this class it is only ever cleared.
         */
        private var mediaProjectionIntent: Intent? = null
        fun setMediaProjectionIntent(intent: Intent?) {
            if (LogConfig.isEnabled()) Log.d(TAG, "setMediaProjectionIntent: null = ${intent == null}")
            mediaProjectionIntent = intent
        }

        private fun startActivityDetection(service: MLLPersistentService) {
            Log.d(TAG, "on bind, starting activity detection..")
            service.mActivityDetectionHelper.startActivityDetection(service.applicationContext)
        }

        /**
         * Stops the service first, then marks the service setting as disabled with both flags
         * false.
         */
        private fun stopSelfAndDisableDesktop(service: MLLPersistentService, context: Context) {
            service.stopSelf()
            LauncherUtils.setMllServiceEnabled(context, false, false)
        }
    }

    /**
     * Hilt fills both fields during super.onCreate, so neither may be read before onCreate has
     * called super.
     */
    @Inject
    lateinit var mLauncherActivityDetectionManager: FreeformController

    @Inject
    lateinit var mActivityDetectionHelper: ActivityDetectionHolder

    /**
     * A plain Binder with no interface; clients only get a live connection, whose end reaches
     * onUnbind.
     */
    private val binder = Binder()
    private val userSwitchReceiver = UserSwitchReceiver()
    private val userUnlockReceiver = UserUnlockReceiver()
    /**
     * Both flags make onDestroy unregister only what was registered, since unregistering an
     * unknown receiver throws IllegalArgumentException.
     */
    private var receiverRegistered = false
    private var unlockReceiverRegistered = false

    private fun stopSelfOnMainThread(context: Context) {
        Log.i(TAG, "Stop self")
        // Posted to the main looper, so stopping and disabling happen after onUnbind has returned.
        Handler(Looper.getMainLooper()).post { stopSelfAndDisableDesktop(this, context) }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The caller's package name is used only for the log line.
        val packageName =
            packageManager.getNameForUid(Binder.getCallingUid())
        Log.d(TAG, "onBind called from $packageName")
        setMediaProjectionIntent(null)
        val context = applicationContext
        if (!LauncherUtils.isDesktopModeActive(context)) {
            Log.i(TAG, "Not in desktop mode")
            // With a null binder the client gets no connection, and nothing is registered or
            // started.
            return null
        }
        val userManager = getSystemService(Context.USER_SERVICE) as UserManager
        // Defer activity detection until the user unlocks the device.
        if (!userManager.isUserUnlocked) {
            val filter = IntentFilter(Intent.ACTION_USER_UNLOCKED)
            registerReceiver(userUnlockReceiver, filter)
            unlockReceiverRegistered = true
            return binder
        }
        // If setup is not finished, the binder is still returned but detection is not started.
        if (LauncherUtils.isSetupFinished(context)) {
            // The start runs on the main thread 100 ms after onBind returns.
            Handler(Looper.getMainLooper()).postDelayed(
                { startActivityDetection(this) }, 100
            )
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate")
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_USER_BACKGROUND)
        filter.addAction(Intent.ACTION_USER_FOREGROUND)
        // Registered for the whole service lifetime, before any client binds.
        registerReceiver(userSwitchReceiver, filter)
        receiverRegistered = true
        setMediaProjectionIntent(null)
    }

    override fun onDestroy() {
        if (LogConfig.isEnabled()) Log.d(TAG, "onDestroy")
        if (receiverRegistered) unregisterReceiver(userSwitchReceiver)
        if (unlockReceiverRegistered) unregisterReceiver(userUnlockReceiver)
        receiverRegistered = false
        unlockReceiverRegistered = false
        // Flags are reset after unregistering, and the static intent is cleared before
        // super.onDestroy.
        setMediaProjectionIntent(null)
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.i(TAG, "onUnbind")
        val context = applicationContext
        stopSelfOnMainThread(context)
        // The base Service.onUnbind returns false, so a later bind goes through onBind again
        // rather than onRebind.
        return super.onUnbind(intent)
    }

    /**
     * An inner class, so it reaches the injected controller. Actions other than the two handled
     * are ignored.
     */
    private inner class UserSwitchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_USER_FOREGROUND -> {
                    if (LogConfig.isEnabled()) Log.d(TAG, "onReceive: ACTION_USER_FOREGROUND")
                    mLauncherActivityDetectionManager.handleOwnerForeground()
                }

                Intent.ACTION_USER_BACKGROUND -> {
                    if (LogConfig.isEnabled()) Log.d(TAG, "onReceive: ACTION_USER_BACKGROUND")
                    mLauncherActivityDetectionManager.handleOwnerBackground()
                }
            }
        }
    }

    /**
     * Stays registered after the unlock arrives until onDestroy unregisters it. Setup is checked
     * again here because it may have finished during the wait.
     */
    private inner class UserUnlockReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (LogConfig.isEnabled()) Log.d(TAG, "onReceive: ${intent?.action}")
            if (Intent.ACTION_USER_UNLOCKED == intent?.action) {
                val context = applicationContext
                if (LauncherUtils.isSetupFinished(context)) {
                    Log.d(TAG, "on UserUnLockReceiver, starting activity detection..")
                    mActivityDetectionHelper.startActivityDetection(applicationContext)
                }
            }
        }
    }
}
