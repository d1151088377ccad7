package app.freeform;

import android.content.Context;

import provision.ProviderFactory;

public abstract class ToolkitPreferencesFactory implements ProviderFactory {

    public static ToolkitPreferences create(Context context) {
        return new ToolkitPreferences(context);
    }
}
