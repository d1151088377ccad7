/*
 * Static provider of the preferences file, with a private constructor so no instance is made.
 */
package app.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides the SharedPreferences file behind every ToolkitPreferences. It is "settings_pref", the
 * file ReceiverTrackpad and LockedPreferences read directly.
 */
public final class SharedPreferencesModule {
    private SharedPreferencesModule() {
    }

    /**
     * The module argument is not read. Context returns the same SharedPreferences object for a
     * name within a process.
     */
    public static SharedPreferences provideSharedPreferences(AppModule module, Context context) {
        return context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE);
    }
}
