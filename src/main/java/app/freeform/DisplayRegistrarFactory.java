package app.freeform;

import dagger.internal.Factory;

public abstract class DisplayRegistrarFactory implements Factory<DisplayRegistrar> {

    /**
     * Each call builds a new instance; the caller must set its injected fields.
     */
    public static DisplayRegistrar create() {
        return new DisplayRegistrar();
    }
}
