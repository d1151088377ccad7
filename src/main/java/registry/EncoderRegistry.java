/*
 * Keeps encoders in registration order and returns the first one whose data class is the queried
 * class or a supertype of it, or null when none matches. Both operations lock on the registry.
 */
package registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List<Entry> entries = new ArrayList<>();

    public synchronized void register(Class dataClass, Encoder encoder) {
        this.entries.add(new Entry(dataClass, encoder));
    }

    public Encoder encoderFor(Class cls) {
        synchronized (this) {
            // Order matters: an earlier entry for a supertype shadows a later, more specific one.
            for (Entry entry : this.entries) {
                if (entry.handles(cls)) {
                    return entry.encoder;
                }
            }
            return null;
        }
    }

    private static final class Entry {
        private final Class dataClass;

        final Encoder encoder;

        Entry(Class dataClass, Encoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class cls) {
            // Assignability, not equality, decides a match, e.g. an entry for InputStream also
            // handles FileInputStream.
            return this.dataClass.isAssignableFrom(cls);
        }
    }
}
