package app.freeform;

import android.content.Context;

public abstract class GameModeSetupFactory implements dagger.internal.Factory<AppDataSource> {

    /**
     * Creates a new instance on every call; its preference manager is set afterwards through
     * GameModeSetters.
     */
    public static AppDataSource createGameModeSetup(Context context) {
        return new AppDataSource(context);
    }

}
