/*
 * Stand-in for the maker's desktop-mode manager, which exists only on its devices. A display
 * other than the built-in one counts as a desktop-mode display.
 */
package motorola.core_services.misc;

import android.view.Display;

public class MotoDesktopManager {
    public static boolean isDesktopMode(Display display) {
        return display.getDisplayId() != Display.DEFAULT_DISPLAY;
    }
}
