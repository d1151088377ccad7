/*
 * A static creator with no state: the class is abstract and has only this method, which passes the
 * context straight to the constructor.
 */
package app.freeform;

import android.content.Context;

public abstract class AppDataSourceFactory implements dagger.internal.Factory<AppDataSource> {

    /**
     * Creates a new instance on every call; its preference manager is set afterwards through
     * AppDataSourceSetters.
     */
    public static AppDataSource createAppDataSource(Context context) {
        return new AppDataSource(context);
    }

}
