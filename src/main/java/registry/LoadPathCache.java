package registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import collection.KeyedCache;
import keys.MultiClassKey;
import load.ContactItem;
import load.DecodePath;
import transcode.UnitTranscoder;

public class LoadPathCache {
    // Stored in place of null for class combinations that have no path.
    private static final ContactItem EMPTY_PATH = new ContactItem(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    private final KeyedCache cache = new KeyedCache();
    private final AtomicReference reusableKey = new AtomicReference();

    private MultiClassKey obtainKey(Class cls, Class cls2, Class cls3) {
        // getAndSet(null) hands the shared key to one caller at a time. A concurrent caller finds
        // null and allocates its own key, so no key is mutated by two threads.
        MultiClassKey multiClassKey = (MultiClassKey) this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey();
        }
        multiClassKey.set(cls, cls2, cls3);
        return multiClassKey;
    }

    public ContactItem get(Class cls, Class cls2, Class cls3) {
        MultiClassKey obtainKey = obtainKey(cls, cls2, cls3);
        ContactItem contactItem = null;
        synchronized (this.cache) {
            contactItem = (ContactItem) this.cache.get(obtainKey);
        }
        // The key goes back for reuse only after the cache read has finished with it.
        this.reusableKey.set(obtainKey);
        return contactItem;
    }

    /**
     * Tells the cached "no path" marker apart from a null get result, which means the combination
     * is not cached yet.
     */
    public boolean isEmptyPath(ContactItem contactItem) {
        return EMPTY_PATH.equals(contactItem);
    }

    public void put(Class cls, Class cls2, Class cls3, ContactItem contactItem) {
        synchronized (this.cache) {
            KeyedCache keyedCache = this.cache;
            // A fresh key is stored because the reusable key is overwritten by later lookups.
            MultiClassKey multiClassKey = new MultiClassKey(cls, cls2, cls3);
            if (contactItem == null) {
                contactItem = EMPTY_PATH;
            }
            keyedCache.put(multiClassKey, contactItem);
        }
    }
}
