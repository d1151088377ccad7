/*
 * Keeps Glide resource encoders in registration order and picks one per resource class. register
 * appends an entry, and encoderFor scans from the start and stops at the first entry whose class
 * accepts the query. Both lock on the registry, so they never interleave.
 */
package registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
    private final List<Entry> entries = new ArrayList<>();

    public synchronized void register(Class resourceClass, ResourceEncoder encoder) {
        // Nothing is replaced. Example: registering Object, then String, makes encoderFor(String)
        // return the Object encoder.
        this.entries.add(new Entry(resourceClass, encoder));
    }

    /**
     * Returns the first registered encoder whose resource class is cls or a supertype of it, in
     * registration order. Returns null when none match.
     */
    public ResourceEncoder encoderFor(Class cls) {
        synchronized (this) {
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                Entry entry = this.entries.get(i);
                if (entry.handles(cls)) {
                    return entry.encoder;
                }
            }
            return null;
        }
    }

    private static final class Entry {
        private final Class resourceClass;

        final ResourceEncoder encoder;

        Entry(Class resourceClass, ResourceEncoder encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        boolean handles(Class cls) {
            return this.resourceClass.isAssignableFrom(cls);
        }
    }
}
