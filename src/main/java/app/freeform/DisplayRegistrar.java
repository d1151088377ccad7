/*
 * Watches display add and remove events and keeps the service switch behind
 * LauncherUtils.setMllServiceEnabled in step with desktop mode. register gets DisplayManager from
 * the given context and attaches the listener once. After that, each add or removal event re-runs
 * checkOverlayState. A removal that leaves desktop mode inactive also stops the tool service and
 * exits game mode. The displayAdded flag is static, so every instance shares it, and it is read
 * and written through the Companion or its static wrappers.
 */
package app.freeform;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.motorola.leanbacklauncher.overlay.OverlayManager;
import com.motorola.leanbacklauncher.ui.LauncherUtils;

import app.device.LogConfig;

public final class DisplayRegistrar {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = LogConfig.getTag();
    /**
     * Any display-added event sets this to true, and a removal never clears it. Because it is
     * private, only setDisplayAdded can reset it.
     */
    private static boolean displayAdded;
    private Context context;
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            Log.i(TAG, "onDisplayAdded:" + displayId);
            DisplayRegistrar.displayAdded = true;
            DisplayRegistrar.this.checkOverlayState();
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "onDisplayChanged:" + displayId);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            Log.i(TAG, "onDisplayRemoved:" + displayId);
            // The overlay state is re-evaluated first. The managers are touched only when desktop
            // mode is no longer active, so overlayManager and modeManager must be assigned by then
            // or their getters throw.
            DisplayRegistrar.this.checkOverlayState();
            if (!LauncherUtils.INSTANCE.isDesktopModeActive(DisplayRegistrar.this.context)) {
                DisplayRegistrar.this.getOverlayManager().stopToolService();
                DisplayRegistrar.this.getModeManager().exitGameMode("");
            }
        }
    };
    private DisplayManager displayManager;
    /**
     * These public fields are assigned from outside after construction. While either manager is
     * still null, its getter below throws UninitializedPropertyAccessException; the trailing
     * return null is never reached.
     */
    public ActivityDetectionHolder activityDetectionHolder;
    public GameModeManager modeManager;
    public OverlayManager overlayManager;
    private boolean registered;

    /**
     * Holds the shared displayAdded accessors and logs each read and write at info level.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final boolean isDisplayAdded() {
            Log.i(DisplayRegistrar.TAG, "isDisplayAdded:" + DisplayRegistrar.displayAdded);
            return DisplayRegistrar.displayAdded;
        }

        public final void setDisplayAdded(boolean added) {
            Log.i(DisplayRegistrar.TAG, "setDisplayAdded:" + added);
            DisplayRegistrar.displayAdded = added;
        }
    }

    public final OverlayManager getOverlayManager() {
        OverlayManager manager = this.overlayManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mOverlayManager");
        return null;
    }

    public final GameModeManager getModeManager() {
        GameModeManager gameModeManager = this.modeManager;
        if (gameModeManager != null) {
            return gameModeManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mModeManager");
        return null;
    }

    /**
     * Only the first successful call stores the context and attaches the listener, so a later call
     * with a different context is ignored. Passing a null handler makes DisplayManager deliver the
     * callbacks on the calling thread's looper.
     */
    public final void register(Context context) {
        DisplayManager listenerManager;
        Intrinsics.checkNotNullParameter(context, "context");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Reg display listener");
        }
        if (!this.registered) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Not registered before. Register now");
            }
            this.context = context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                context = null;
            }
            DisplayManager manager = context.getSystemService(DisplayManager.class);
            // If the system service is null, this throws NullPointerException before registered is
            // set, so a later call tries again.
            Intrinsics.checkNotNullExpressionValue(manager, "mContext.getSystemServic\u2026splayManager::class.java)");
            this.displayManager = manager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayManager");
                listenerManager = null;
            } else {
                listenerManager = manager;
            }
            listenerManager.registerDisplayListener(this.displayListener, null);
            this.registered = true;
        }
    }

    /**
     * There are three cases. Desktop mode active and setup finished enables the service with a
     * null third argument and returns. Desktop mode active with setup unfinished, or desktop mode
     * inactive, both fall through and disable it with true as the third argument. Each branch
     * re-reads context and throws UninitializedPropertyAccessException if register has not stored
     * one.
     */
    private final void checkOverlayState() {
        LauncherUtils launcherUtils = LauncherUtils.INSTANCE;
        Context resolved = null;
        if (launcherUtils.isDesktopModeActive(this.context)) {
            Context setupContext = this.context;
            if (setupContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            } else {
                resolved = setupContext;
            }
            if (launcherUtils.isSetupFinished(resolved)) {
                Context overlayContext = this.context;
                if (overlayContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                } else {
                    resolved = overlayContext;
                }
                launcherUtils.setMllServiceEnabled(resolved, true, null);
                return;
            }
        }
        Context fallbackContext = this.context;
        if (fallbackContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        } else {
            resolved = fallbackContext;
        }
        launcherUtils.setMllServiceEnabled(resolved, false, true);
    }

    /**
     * Static forms of the Companion's accessors, as Kotlin callers (OverlayManager) use them.
     */
    public static boolean isDisplayAdded() {
        return Companion.isDisplayAdded();
    }

    public static void setDisplayAdded(boolean added) {
        Companion.setDisplayAdded(added);
    }
}
