/*
 * Holds Glide resource decoders grouped by bucket name and answers which decoders, and which
 * resource classes, fit a data class and resource class pair. register appends an entry to a
 * bucket, creating the bucket and placing its name last on first use. getDecoders and
 * getResourceClasses walk the bucket names in order and filter entries with DecoderEntry.matches.
 * reorderKeys rewrites that order and so changes the results of later lookups. Every public method
 * locks on the registry, so keys and buckets change only under that lock.
 */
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
    private final List<String> keys = new ArrayList<>();
    /**
     * Maps each bucket name to its entries, kept in registration order.
     */
    private final Map<String, List<DecoderEntry>> buckets = new HashMap<>();

    /**
     * Creates the bucket on first use and appends its name to the order, so new buckets rank after
     * the existing ones.
     */
    private synchronized List<DecoderEntry> bucketFor(String bucket) {
        List<DecoderEntry> entries;
        // Example: registering into "a", then "b", then "a" again leaves keys as [a, b] and two
        // entries in a's list.
        if (!this.keys.contains(bucket)) {
            this.keys.add(bucket);
        }
        entries = this.buckets.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            this.buckets.put(bucket, entries);
        }
        return entries;
    }

    public synchronized void register(String bucket, ResourceDecoder decoder, Class dataClass, Class resourceClass) {
        // Nothing is deduplicated, so a decoder registered twice appears twice in getDecoders.
        bucketFor(bucket).add(new DecoderEntry(dataClass, resourceClass, decoder));
    }

    /**
     * Returns decoders whose data class is dataClass or a supertype of it, and whose resource class
     * is assignable to resourceClass. They come bucket by bucket in key order. The list is empty
     * when nothing matches.
     */
    public synchronized List getDecoders(Class dataClass, Class resourceClass) {
        ArrayList decoders = new ArrayList();
        for (String bucket : this.keys) {
            List<DecoderEntry> entries = this.buckets.get(bucket);
            if (entries != null) {
                Iterator<DecoderEntry> it = entries.iterator();
                while (it.hasNext()) {
                    DecoderEntry entry = it.next();
                    // Example: an entry with data class Object and resource class String matches a
                    // query for (Integer, CharSequence), because Object accepts Integer and
                    // CharSequence accepts String.
                    if (entry.matches(dataClass, resourceClass)) {
                        decoders.add(entry.decoder);
                    }
                }
            }
        }
        return decoders;
    }

    /**
     * Same walk as getDecoders, but collects the matching entries' resource classes instead of
     * their decoders.
     */
    public synchronized List getResourceClasses(Class dataClass, Class resourceClass) {
        ArrayList resourceClasses = new ArrayList();
        for (String bucket : this.keys) {
            List<DecoderEntry> entries = this.buckets.get(bucket);
            if (entries != null) {
                Iterator<DecoderEntry> it = entries.iterator();
                while (it.hasNext()) {
                    DecoderEntry entry = it.next();
                    // Each resource class appears once, at the position of its first match.
                    if (entry.matches(dataClass, resourceClass) && !resourceClasses.contains(entry.resourceClass)) {
                        resourceClasses.add(entry.resourceClass);
                    }
                }
            }
        }
        return resourceClasses;
    }

    // Puts the given keys first in the given order, keeping the remaining keys after them.
    public synchronized void reorderKeys(List firstKeys) {
        // The old order is copied before clearing, so names missing from the list can be appended
        // after it. Listed names with no bucket are kept, and lookups skip them.
        ArrayList<String> previousKeys = new ArrayList<>(this.keys);
        this.keys.clear();
        // Example: keys [a, b, c] and firstKeys [c, x] give [c, x, a, b].
        Iterator it = firstKeys.iterator();
        while (it.hasNext()) {
            this.keys.add((String) it.next());
        }
        Iterator<String> previousIt = previousKeys.iterator();
        while (previousIt.hasNext()) {
            String bucket = previousIt.next();
            if (!firstKeys.contains(bucket)) {
                this.keys.add(bucket);
            }
        }
    }

    private static class DecoderEntry {
        private final Class dataClass;
        final Class resourceClass;
        final ResourceDecoder decoder;

        public DecoderEntry(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        public boolean matches(Class dataClass, Class resourceClass) {
            // The data side is checked upward (the entry's data class may be a supertype of the
            // query's), the resource side downward (the entry's resource class may be a subtype of
            // the query's).
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
