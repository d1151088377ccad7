/*
 * Stand-in for the maker's system activity service, which exists only on its devices. No app is
 * forced into immersive full screen. Activity-state listeners are kept, but only the system
 * service reports activity changes, so here none arrive.
 */
package motorola.core_services.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MotoActivityManager {
    private static MotoActivityManager instance;

    private MotoActivityManager() {
    }

    public static synchronized MotoActivityManager getInstance(Context context) {
        if (instance == null) {
            instance = new MotoActivityManager();
        }
        return instance;
    }

    public boolean isForcedImmersiveFullScreen(int uid, String packageName) {
        return false;
    }

    private final List<OnActivityStateChangedListener> listeners = new ArrayList<>();

    public void registerActivityStateChangedListener(OnActivityStateChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterActivityStateChangedListener(OnActivityStateChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Told when an activity starts, resumes or becomes the top resumed one; events are delivered
     * on the listener's handler.
     */
    public abstract static class OnActivityStateChangedListener {
        public Handler getHandler() {
            return null;
        }

        public void onStartedActivityChange(ComponentName componentName, ActivityManager.RunningTaskInfo info, boolean start) {
        }

        public void onResumedActivityChange(ComponentName componentName, ActivityManager.RunningTaskInfo info, boolean start) {
        }

        public void onTopResumedActivityChange(ComponentName componentName, ActivityManager.RunningTaskInfo info, boolean start) {
        }
    }
}
