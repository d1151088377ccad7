package callbacks;

import app.binding2.AppInfo;

/**
 * Receives the app card that was clicked.
 */
public interface ClickListener {
    void onAppClick(AppInfo appItem);
}
