/*
 * Stand-in for the maker's system activity service, which exists only on its devices. No app is
 * forced into immersive full screen.
 */
package motorola.core_services.activity;

import android.content.Context;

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
}
