/*
 * Caches lists keyed by a model, resource and transcode class triple, guarding map access by
 * locking on the map. Reads reuse one mutable key held in an AtomicReference to avoid allocating a
 * key per call.
 */
package registry;

import com.bumptech.glide.util.MultiClassKey;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListCache {
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List> cache = new ArrayMap<>();

    public List get(Class modelClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) takes the key out so no two threads mutate it at once; a thread that
        // finds it taken builds its own.
        MultiClassKey multiClassKey = this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey(modelClass, resourceClass, transcodeClass);
        } else {
            multiClassKey.set(modelClass, resourceClass, transcodeClass);
        }
        List resourceClasses = null;
        synchronized (this.cache) {
            resourceClasses = this.cache.get(multiClassKey);
        }
        // The key is handed back only after the map read, once the map no longer needs it.
        this.reusableKey.set(multiClassKey);
        return resourceClasses;
    }

    public void put(Class modelClass, Class resourceClass, Class transcodeClass, List resourceClasses) {
        synchronized (this.cache) {
            // A new key is stored because the reusable key changes on each get and would alter a
            // stored entry.
            this.cache.put(new MultiClassKey(modelClass, resourceClass, transcodeClass), resourceClasses);
        }
    }
}
