package app.freeform;

import provision.ProviderFactory;

public abstract class DisplayRegistrarFactory implements ProviderFactory {

    /**
     * Each call builds a new instance; the caller must set its injected fields.
     */
    public static DisplayRegistrar create() {
        return new DisplayRegistrar();
    }
}
