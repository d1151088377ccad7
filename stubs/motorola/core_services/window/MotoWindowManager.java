/*
 * Stand-in for the maker's system window service, which exists only on its devices. It reports a
 * plain display: the top task is never clipped by a cutout, and it knows no task's bounds.
 */
package motorola.core_services.window;

import android.content.Context;
import android.graphics.Rect;

public class MotoWindowManager {
    private static MotoWindowManager instance;

    private MotoWindowManager() {
    }

    public static synchronized MotoWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new MotoWindowManager();
        }
        return instance;
    }

    public boolean isTopRunningClippedByCutout() {
        return false;
    }

    public Rect getTaskBound(int taskId) {
        return null;
    }
}
