/*
 * Stand-in for the maker's wrapper of the hidden window manager calls. The initial density of a
 * display is taken to be the density the system starts with.
 */
package motorola.wrap.android.view;

import android.content.res.Resources;

public final class WindowManager_wrap {
    private WindowManager_wrap() {
    }

    public static int getInitialDisplayDensity(int displayId) {
        // displayId is ignored here, so every display reports the one system density, whereas the
        // window manager's own call answers for the display it is given.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
