package app.freeform;

import android.content.Context;

/**
 * Factory method for creating {@link GameModeManager} instances.
 */
public abstract class GameModeManagerFactory implements dagger.internal.Factory<GameModeManager> {

    /**
     * Creates a new, unwired manager on every call; its three managers must be set before any
     * getter is used.
     */
    public static GameModeManager createGameModeManager(Context context) {
        return new GameModeManager(context);
    }
}
