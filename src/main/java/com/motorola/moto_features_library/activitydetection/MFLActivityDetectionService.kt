/*
 * Relays activity lifecycle changes reported by MotoActivityManager to in-process
 * ActivityDetectionCallback objects. Starting the service (onStartCommand) registers one shared
 * listener with MotoActivityManager; binding only hands out the service object through
 * LocalBinder, which clients use to add or remove callbacks. Each listener event is forwarded to
 * every registered callback, but only while isReceiverRegistered is true. onCreate sets up a
 * main-looper Handler that the listener returns from getHandler. onDestroy unregisters the
 * listener, drops the handler, empties the callback set and clears the static instance, in that
 * order.
 */
package com.motorola.moto_features_library.activitydetection

import app.device.LogConfig
import callback.ActivityDetectionCallback

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log

import motorola.core_services.activity.MotoActivityManager

class MFLActivityDetectionService : Service() {
    /**
     * Lets a client in the same process that bound to the service reach the service object
     * directly and call registerCallback or unregisterCallback on it.
     */
    inner class LocalBinder : Binder() {
        val service: MFLActivityDetectionService
            get() = this@MFLActivityDetectionService
    }

    private val binder = LocalBinder()
    /**
     * A set, so adding the same callback twice (by equals) keeps one entry and it is notified once
     * per event.
     */
    private var callbacks = HashSet<ActivityDetectionCallback>()
    /**
     * True only between a registerObservers call whose registration did not throw and the next
     * unregisterObservers; the listener methods check it before forwarding anything.
     */
    private var isReceiverRegistered = false
    /**
     * Null until onCreate and again after onDestroy; getHandler in the listener returns whatever
     * this holds at the time of the call.
     */
    private var handler: Handler? = null
    /**
     * A single listener object that is both registered and unregistered, so unregistration matches
     * the earlier registration of the same object.
     */
    private val activityListener: MotoActivityManager.OnActivityStateChangedListener =
        object : MotoActivityManager.OnActivityStateChangedListener() {
            override fun getHandler(): Handler? {
                return this@MFLActivityDetectionService.handler
            }

            override fun onResumedActivityChange(
                componentName: ComponentName?,
                info: ActivityManager.RunningTaskInfo?,
                start: Boolean
            ) {
                super.onResumedActivityChange(componentName, info, start)
                if (LogConfig.isEnabled()) Log.d(TAG, "mIsReceiverRegistered : $isReceiverRegistered")
                // Events that arrive while the flag is false are logged and dropped, not queued.
                if (isReceiverRegistered) {
                    if (LogConfig.isEnabled()) {
                        Log.d(
                            TAG,
                            "onResumedActivityChange: component " + componentName?.packageName + " enter = " + start
                        )
                    }
                    for (cb in callbacks) {
                        cb.onResumedActivityChange(componentName, info, start)
                    }
                }
            }

            override fun onStartedActivityChange(
                componentName: ComponentName?,
                info: ActivityManager.RunningTaskInfo?,
                start: Boolean
            ) {
                super.onStartedActivityChange(componentName, info, start)
                if (LogConfig.isEnabled()) Log.d(TAG, "mIsReceiverRegistered : $isReceiverRegistered")
                if (isReceiverRegistered) {
                    if (LogConfig.isEnabled()) {
                        Log.d(
                            TAG,
                            "onStartedActivityChange: component " + componentName?.packageName + " enter = " + start
                        )
                    }
                    for (cb in callbacks) {
                        cb.onStartedActivityChange(componentName, info, start)
                    }
                }
            }

            override fun onTopResumedActivityChange(
                componentName: ComponentName?,
                info: ActivityManager.RunningTaskInfo?,
                start: Boolean
            ) {
                if (LogConfig.isEnabled()) Log.d(TAG, "mIsReceiverRegistered : $isReceiverRegistered")
                if (isReceiverRegistered) {
                    if (LogConfig.isEnabled()) Log.d(
                        TAG,
                        "component " + componentName?.packageName + " isTop = " + start
                    )
                    for (cb in callbacks) {
                        cb.onTopResumedActivityChange(componentName, info, start)
                    }
                }
            }
        }

    /**
     * Takes effect for the next event; callbacks added before onStartCommand receive nothing until
     * the listener is registered.
     */
    fun registerCallback(cb: ActivityDetectionCallback) {
        if (LogConfig.isEnabled()) Log.d(TAG, "registerCallback")
        callbacks.add(cb)
    }

    fun unregisterCallback(cb: ActivityDetectionCallback) {
        if (LogConfig.isEnabled()) Log.d(TAG, "unregisterCallback")
        callbacks.remove(cb)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (LogConfig.isEnabled()) Log.d(TAG, "onCreate")
        // On a new instance handler is still null, so this only logs; it matters only if handler
        // was already set.
        cleanupThreadsAndHandlers()
        handler = Handler(Looper.getMainLooper())
    }

    override fun onDestroy() {
        if (LogConfig.isEnabled()) Log.d(TAG, "onDestroy")
        unregisterObservers()
        cleanupThreadsAndHandlers()
        callbacks.clear()
        instance = null
        super.onDestroy()
    }

    /**
     * Registration happens here and not in onBind, so a service that is only bound never forwards
     * events. START_NOT_STICKY means the system does not restart the service on its own after
     * killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (LogConfig.isEnabled()) Log.d(TAG, "onStartCommand")
        registerObservers()
        return START_NOT_STICKY
    }

    private fun cleanupThreadsAndHandlers() {
        if (LogConfig.isEnabled()) Log.d(TAG, "cleanThreadsAndHandlers")
        if (handler != null) {
            if (LogConfig.isEnabled()) Log.d(TAG, "remove messages and make handler null")
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    /**
     * Safe to call on every start command: an existing registration is removed first, so the
     * listener is registered at most once.
     */
    private fun registerObservers() {
        if (LogConfig.isEnabled()) Log.d(TAG, "registerObservers")
        try {

            // re-register the activity state listener
            if (isReceiverRegistered) {
                unregisterObservers()
            }
            if (LogConfig.isEnabled()) Log.d(TAG, "will register now mTopActivityListener = $activityListener")
            MotoActivityManager.getInstance(this).registerActivityStateChangedListener(
                activityListener
            )

            // look up onStartedActivityChange reflectively; a failure is only logged
            try {
                // The looked-up Method is not kept; if the lookup fails, the exception is caught
                // here, logged without checking LogConfig, and registration still counts as done.
                MotoActivityManager.OnActivityStateChangedListener::class.java.getDeclaredMethod(
                    "onStartedActivityChange",
                    ComponentName::class.java,
                    ActivityManager.RunningTaskInfo::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (ex: Exception) {
                Log.d(TAG, "catch " + ex.stackTraceToString())
            }
            isReceiverRegistered = true
        } catch (ex: RemoteException) {
            if (LogConfig.isEnabled()) {
                Log.e(TAG, ex.localizedMessage + " " + ex.printStackTrace())
            }
        }
    }

    /**
     * Does nothing when no registration is recorded, so onDestroy can call it even if
     * onStartCommand never ran.
     */
    private fun unregisterObservers() {
        if (LogConfig.isEnabled()) Log.d(TAG, "mIsReceiverRegistered : $isReceiverRegistered")
        if (isReceiverRegistered) {
            if (LogConfig.isEnabled()) Log.d(
                TAG,
                "will unregister unregisterActivityStateChangedListener, mTopActivityListener  = $activityListener"
            )
            MotoActivityManager.getInstance(this).unregisterActivityStateChangedListener(
                activityListener
            )
            isReceiverRegistered = false
        }
    }

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; getInstance returns null before the service is
         * created and after it is destroyed.
         */
        private var instance: MFLActivityDetectionService? = null

        private val TAG = LogConfig.getTag()

        fun getInstance(): MFLActivityDetectionService? = instance
    }
}
