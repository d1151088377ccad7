/*
 * Static create wraps the given context in a new ToolkitPreferences, whose SharedPreferences must
 * still be assigned separately before use.
 */
package app.freeform;

import android.content.Context;

import dagger.internal.Factory;

public abstract class ToolkitPreferencesFactory implements Factory<ToolkitPreferences> {

    public static ToolkitPreferences create(Context context) {
        return new ToolkitPreferences(context);
    }
}
