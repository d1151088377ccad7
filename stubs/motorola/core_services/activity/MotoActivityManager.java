/*
 * Stand-in for the maker's system activity service, which exists only on its devices. No app is
 * forced into immersive full screen. Activity-state listeners are accepted, but only the system
 * service reports activity changes, so here none arrive.
 */
package motorola.core_services.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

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

    public void registerActivityStateChangedListener(OnActivityStateChangedListener listener) {
    }

    public void unregisterActivityStateChangedListener(OnActivityStateChangedListener listener) {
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
