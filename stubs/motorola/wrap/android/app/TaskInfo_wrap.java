/*
 * Stand-in for the maker's wrapper of hidden TaskInfo members. The display id is the framework's
 * TaskInfo.displayId; with no task it is the default display.
 */
package motorola.wrap.android.app;

import android.app.TaskInfo;
import android.view.Display;

public class TaskInfo_wrap {
    private TaskInfo_wrap() {
    }

    public static int getDisplayId(TaskInfo taskInfo) {
        return taskInfo == null ? Display.DEFAULT_DISPLAY : taskInfo.displayId;
    }
}
