package app.freeform;

import com.motorola.leanbacklauncher.MLLPersistentService;

/**
 * Implemented by the service component; fills the persistent service's injected fields.
 */
public interface ServiceInjector {

    void inject(MLLPersistentService mLLPersistentService);
}
