/*
 * Keeps one client per process that starts, binds to, stops and relays callbacks for
 * MFLActivityDetectionService. Starting the service and registering a callback are both posted to
 * a main-looper Handler and retried every 200 ms while the service or its static instance is not
 * yet available, each with its own attempt counter. A registered callback goes into the local set
 * and to the service itself, and the local set is told when the bound connection comes up or
 * drops. stopActivityDetection undoes all of this: it unbinds, cancels queued retries, resets both
 * counters and stops the service.
 */
package com.motorola.moto_features_library.activitydetection;

import app.device.LogConfig;

import callback.ActivityDetectionCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

public final class ActivityDetectionClient {
    /**
     * Created by InstanceProvider.getInstance under its lock and never cleared in this class.
     */
    private static volatile ActivityDetectionClient instance;
    private static final String TAG = LogConfig.getTag();

    public static final InstanceProvider Companion = new InstanceProvider(null);
    private MFLActivityDetectionService service;

    /**
     * True from onServiceConnected until a disconnect or unbindService, and unbindService checks
     * it so it only unbinds after a connection was made.
     */
    private boolean bound;
    // Attempt counters for starting the service and for registering a callback
    private int retryCount;
    private int callbackRetryCount;
    final private Context context;
    /**
     * Built on first use from the stored context, then reused so that start, bind and stop all
     * name the same component.
     */
    final private Lazy<Intent> serviceIntent = LazyKt.lazy(new Function0<Intent>() {
        @Override
        public final Intent invoke() {
            return new Intent(context, MFLActivityDetectionService.class);
        }
    });
    /**
     * Holds only callbacks whose registration task found the service; because it is a set,
     * registering the same callback twice keeps one entry.
     */
    private HashSet<ActivityDetectionCallback> callbacks = new HashSet<>();
    /**
     * Posting to the main looper runs both retry tasks on the main thread, so those tasks change
     * the counters and the callback set from that one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently posted registration task is kept here, so stop and unregister can
     * cancel only that one.
     */
    private CallbackRegistrationTask pendingRegistration;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Intrinsics.checkNotNullParameter(componentName, "className");
            Intrinsics.checkNotNullParameter(iBinder, "service");
            if (LogConfig.isLoggingEnabled()) {
                Log.d(TAG, "onServiceConnected");
            }
            // The cast needs the binder to be the service's in-process LocalBinder; any other
            // IBinder throws ClassCastException.
            MFLActivityDetectionService.LocalBinder binder = (MFLActivityDetectionService.LocalBinder) iBinder;
            service = binder.getService();
            bound = true;
            // Only callbacks already in the set hear about the connection, so one whose
            // registration is still retrying is not told.
            for (ActivityDetectionCallback callback : callbacks) {
                callback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Intrinsics.checkNotNullParameter(componentName, "arg0");
            if (LogConfig.isLoggingEnabled()) {
                Log.d(TAG, "onServiceDisconnected");
            }
            bound = false;
            for (ActivityDetectionCallback callback : callbacks) {
                callback.onDisconnected();
            }
        }
    };

    /**
     * Private, so instances come from InstanceProvider, and the context given first is the one
     * every later call uses.
     */
    private ActivityDetectionClient(Context context) {
        this.context = context;
    }

    public ActivityDetectionClient(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public final void bindService() {
        // Binding also creates the service if it is not running.
        this.context.bindService(getServiceIntent(), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void registerCallback(ActivityDetectionCallback activityDetectionCallback) {
        Intrinsics.checkNotNullParameter(activityDetectionCallback, "cb");
        Log.d(TAG, "registerCallback");
        pendingRegistration = new CallbackRegistrationTask(activityDetectionCallback);
        // The task is posted rather than run here, so its first attempt runs on the main thread
        // after the caller returns.
        this.handler.post(pendingRegistration);
    }

    private Intent getServiceIntent() {
        return serviceIntent.getValue();
    }

    public final void startActivityDetection() {
        if (LogConfig.isLoggingEnabled()) {
            Log.d(TAG, "startActivityDetection");
        }
        handler.post(startRunnable);
    }

    // Tries to start the service, retrying every 200 ms for up to 10 attempts
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The count before the increment decides the outcome: attempts 0 to 9 try to start the
            // service, and the eleventh run only logs failure.
            int attempt = retryCount;
            retryCount = attempt + 1;
            if (attempt < 10) {
                try {
                    context.startService(getServiceIntent());
                    Log.d(TAG, "Activity detection service connected successfully");
                    // Drops any other queued post of this runnable, such as one left by a second
                    // startActivityDetection call.
                    handler.removeCallbacks(this);
                    // Reset only on success, so after the limit is reached later starts log
                    // failure at once until stopActivityDetection resets the counter.
                    retryCount = 0;
                } catch (IllegalStateException unused) {
                    // retryCount is already incremented here, so the first failure (attempt 0)
                    // logs 9 retries left and the tenth logs 0.
                    Log.e(TAG, "Could not start Activity detection service. Retries left " + (10 - retryCount));
                    handler.postDelayed(this, 200);
                }
            } else {
                Log.e(TAG, "Activity detection service start failed");
            }
        }
    };

    public final void stopActivityDetection() {
        if (LogConfig.isLoggingEnabled()) {
            Log.d(TAG, "stopActivityDetection; " + bound);
        }
        unbindService();
        // Queued retries are cancelled before the counters are reset, so no runnable still in the
        // queue can run again with a fresh count.
        handler.removeCallbacks(startRunnable);
        CallbackRegistrationTask registration = pendingRegistration;
        if (registration != null) {
            handler.removeCallbacks(registration);
        }
        retryCount = 0;
        callbackRetryCount = 0;
        context.stopService(getServiceIntent());
    }

    public final void unbindService() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    public final void unregisterCallback(ActivityDetectionCallback activityDetectionCallback) {
        Intrinsics.checkNotNullParameter(activityDetectionCallback, "cb");
        Log.d(TAG, "unregisterCallback");
        // A registration of this callback still waiting for the service is dropped, so it does
        // not register the callback later.
        if (pendingRegistration != null && pendingRegistration.callback == activityDetectionCallback) {
            handler.removeCallbacks(pendingRegistration);
        }
        callbacks.remove(activityDetectionCallback);
        // The callback leaves the local set either way; the service is told only when its static
        // instance exists, otherwise the call just logs.
        if (MFLActivityDetectionService.Companion.getInstance() != null) {
            MFLActivityDetectionService detectionService = MFLActivityDetectionService.Companion.getInstance();
            if (detectionService != null) {
                detectionService.unregisterCallback(activityDetectionCallback);
                return;
            }
            return;
        }
        Log.d(TAG, "service not ready");
    }

    public static final class InstanceProvider {
        private InstanceProvider() {
        }

        /**
         * Locks on the provider so that concurrent first calls create one client; any context
         * passed after that is ignored.
         */
        public final ActivityDetectionClient getInstance(Context context) {
            ActivityDetectionClient result;
            Intrinsics.checkNotNullParameter(context, "context");
            synchronized(this) {
                if (ActivityDetectionClient.instance == null) {
                    ActivityDetectionClient.instance = new ActivityDetectionClient(context, null);
                }
                result = ActivityDetectionClient.instance;
            }
            return result;
        }

        public InstanceProvider(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Registers a callback once the service is available, retrying every 200 ms for up to 10 attempts
    private final class CallbackRegistrationTask implements Runnable {
        private final ActivityDetectionCallback callback;

        public CallbackRegistrationTask(ActivityDetectionCallback activityDetectionCallback) {
            Intrinsics.checkNotNullParameter(activityDetectionCallback, "cb");
            this.callback = activityDetectionCallback;
        }

        @Override
        public void run() {
            // Uses the same counting as startRunnable: 10 tries 200 ms apart, about 2 seconds,
            // before the eleventh run logs failure.
            int attempt = callbackRetryCount;
            callbackRetryCount = attempt + 1;
            if (attempt < 10) {
                if (MFLActivityDetectionService.Companion.getInstance() != null) {
                    // The callback is added locally before it is registered with the service, so
                    // it also receives the connect and disconnect events.
                    callbacks.add(callback);
                    MFLActivityDetectionService detectionService = MFLActivityDetectionService.Companion.getInstance();
                    if (detectionService != null) {
                        detectionService.registerCallback(callback);
                    }
                    handler.removeCallbacks(this);
                    callbackRetryCount = 0;
                    Log.d(TAG, "Callback register successfully");
                } else {
                    Log.d(TAG, "Callback not registered. Retries left " + (10 - callbackRetryCount));
                    handler.postDelayed(this, 200);
                }
            } else {
                Log.e(TAG, "Callback register failed!!");
            }
        }
    }

}
