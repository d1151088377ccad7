/*
 * Builds a new OverlaySettingsManager per call, and its two public fields start null until
 * injected.
 */
package app.overlay;

import android.content.Context;

/**
 * Creates the OverlaySettingsManager for the application graph.
 */
public abstract class OverlaySettingsManagerFactory {
    public static OverlaySettingsManager create(Context context) {
        return new OverlaySettingsManager(context);
    }
}
