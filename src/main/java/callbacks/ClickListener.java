/*
 * One callback per click, given the clicked card's AppInfo.
 */
package callbacks;

import com.motorola.leanbacklauncher.ui.AppInfo;

/**
 * Receives the app card that was clicked.
 */
public interface ClickListener {
    void onAppClick(AppInfo appItem);
}
