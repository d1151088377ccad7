/*
 * Builds FreeformController from a context alone; the class is abstract, holds no state and has
 * only this static method.
 */
package app.freeform;

import android.content.Context;

/**
 * Factory method for creating {@link FreeformController} instances.
 */
public abstract class FreeformControllerFactory implements dagger.internal.Factory<FreeformController> {

    /**
     * Creates a new controller on every call; its dependencies are set afterwards through
     * FreeformControllerSetters.
     */
    public static FreeformController createFreeformController(Context context) {
        return new FreeformController(context);
    }
}
