package registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Entries live in named buckets. Lookups walk the buckets in key order, so the order of keys sets
 * the order of results.
 */
public class ResourceDecoderRegistry {
    private final List keys = new ArrayList();
    private final Map buckets = new HashMap();

    /**
     * Creates the bucket on first use and appends its name to the order, so new buckets rank after
     * the existing ones.
     */
    private synchronized List bucketFor(String str) {
        List list;
        if (!this.keys.contains(str)) {
            this.keys.add(str);
        }
        list = (List) this.buckets.get(str);
        if (list == null) {
            list = new ArrayList();
            this.buckets.put(str, list);
        }
        return list;
    }

    public synchronized void register(String str, ResourceDecoder decoder, Class cls, Class cls2) {
        bucketFor(str).add(new DecoderEntry(cls, cls2, decoder));
    }

    /**
     * Returns decoders whose data class is cls or a supertype of it, and whose resource class is
     * assignable to cls2. They come bucket by bucket in key order. The list is empty when nothing
     * matches.
     */
    public synchronized List getDecoders(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) this.keys) {
            List list = (List) this.buckets.get(str);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    DecoderEntry entry = (DecoderEntry) it.next();
                    if (entry.matches(cls, cls2)) {
                        arrayList.add(entry.decoder);
                    }
                }
            }
        }
        return arrayList;
    }

    public synchronized List getResourceClasses(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) this.keys) {
            List list = (List) this.buckets.get(str);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    DecoderEntry entry = (DecoderEntry) it.next();
                    // Each resource class appears once, at the position of its first match.
                    if (entry.matches(cls, cls2) && !arrayList.contains(entry.resourceClass)) {
                        arrayList.add(entry.resourceClass);
                    }
                }
            }
        }
        return arrayList;
    }

    // Puts the given keys first in the given order, keeping the remaining keys after them.
    public synchronized void reorderKeys(List list) {
        // The old order is copied before clearing, so names missing from the list can be appended
        // after it. Listed names with no bucket are kept, and lookups skip them.
        ArrayList arrayList = new ArrayList(this.keys);
        this.keys.clear();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            this.keys.add((String) it.next());
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            String str = (String) it2.next();
            if (!list.contains(str)) {
                this.keys.add(str);
            }
        }
    }

    private static class DecoderEntry {
        private final Class dataClass;
        final Class resourceClass;
        final ResourceDecoder decoder;

        public DecoderEntry(Class cls, Class cls2, ResourceDecoder decoder) {
            this.dataClass = cls;
            this.resourceClass = cls2;
            this.decoder = decoder;
        }

        public boolean matches(Class cls, Class cls2) {
            return this.dataClass.isAssignableFrom(cls) && cls2.isAssignableFrom(this.resourceClass);
        }
    }
}
