/*
 * Caches LoadPaths per data, resource and transcode class triple, with the same reusable-key
 * scheme for reads and a fresh key for each write. A null path is stored as a shared sentinel. So
 * get returning null means the triple was never stored, while isEmptyPath shows that a stored
 * lookup found no path.
 */
package registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public class LoadPathCache {
    // Stored in place of null for class combinations that have no path.
    private static final LoadPath EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    private final ArrayMap<MultiClassKey, LoadPath> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private MultiClassKey obtainKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        // Taking the key with getAndSet(null) keeps concurrent gets from sharing one mutable key;
        // when it is already taken, a new empty key is used instead.
        MultiClassKey multiClassKey = this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey();
        }
        multiClassKey.set(dataClass, resourceClass, transcodeClass);
        return multiClassKey;
    }

    public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath loadPath = null;
        synchronized (this.cache) {
            loadPath = this.cache.get(key);
        }
        // The key is returned for reuse only after the map read finishes.
        this.reusableKey.set(key);
        return loadPath;
    }

    public boolean isEmptyPath(LoadPath loadPath) {
        // Callers test a cached value with this rather than for null, e.g. after put(a, b, c,
        // null), get(a, b, c) yields the sentinel and this returns true.
        return EMPTY_PATH.equals(loadPath);
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass, LoadPath loadPath) {
        synchronized (this.cache) {
            // A fresh key is stored since the reusable one changes on every get.
            MultiClassKey multiClassKey = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            if (loadPath == null) {
                loadPath = EMPTY_PATH;
            }
            this.cache.put(multiClassKey, loadPath);
        }
    }
}
