package registry;

import com.bumptech.glide.util.MultiClassKey;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListCache {
    private final AtomicReference reusableKey = new AtomicReference();
    private final ArrayMap cache = new ArrayMap();

    public List get(Class cls, Class cls2, Class cls3) {
        // Borrowing with getAndSet(null) keeps two threads from mutating the same key. The key is
        // handed back after the read.
        MultiClassKey multiClassKey = (MultiClassKey) this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey(cls, cls2, cls3);
        } else {
            multiClassKey.set(cls, cls2, cls3);
        }
        List list = null;
        synchronized (this.cache) {
            list = (List) this.cache.get(multiClassKey);
        }
        this.reusableKey.set(multiClassKey);
        return list;
    }

    public void put(Class cls, Class cls2, Class cls3, List list) {
        synchronized (this.cache) {
            // A new key is stored, since the borrowed key is mutated on every get.
            this.cache.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
