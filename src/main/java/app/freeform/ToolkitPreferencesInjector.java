/*
 * Assigns the SharedPreferences that ToolkitPreferences reaches through getPreferences; until this
 * runs, its accessors throw UninitializedPropertyAccessException.
 */
package app.freeform;

import android.content.SharedPreferences;

public abstract class ToolkitPreferencesInjector {

    public static void setSharedPreferences(ToolkitPreferences toolkitPreferences, SharedPreferences sharedPreferences) {
        toolkitPreferences.sharedPreferences = sharedPreferences;
    }
}
