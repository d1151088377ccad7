/*
 * Stand-in for the maker's system window service, which exists only on its devices. It reports a
 * plain display: the top task is never clipped by a cutout. A task's bounds are those the
 * framework's running-task list gives it; a task not in that list has none.
 */
package motorola.core_services.window;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;

public class MotoWindowManager {
    private static MotoWindowManager instance;
    private Context context;

    private MotoWindowManager() {
    }

    public static synchronized MotoWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new MotoWindowManager();
        }
        instance.context = context;
        return instance;
    }

    public boolean isTopRunningClippedByCutout() {
        return false;
    }

    public Rect getTaskBound(int taskId) {
        for (ActivityManager.RunningTaskInfo task : context.getSystemService(ActivityManager.class).getRunningTasks(Integer.MAX_VALUE)) {
            if (task.taskId == taskId) {
                return task.configuration.windowConfiguration.getBounds();
            }
        }
        return null;
    }
}
