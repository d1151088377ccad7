package registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class DecoderRegistry {
    private final List entries = new ArrayList();

    public synchronized void register(Class cls, ResourceEncoder appsListUpdater) {
        this.entries.add(new Entry(cls, appsListUpdater));
    }

    /**
     * Returns the first registered decoder whose data class is cls or a supertype of it, in
     * registration order. Returns null when none match.
     */
    public ResourceEncoder decoderFor(Class cls) {
        synchronized (this) {
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                Entry entry = (Entry) this.entries.get(i);
                if (entry.handles(cls)) {
                    return entry.decoder;
                }
            }
            return null;
        }
    }

    private static final class Entry {
        private final Class dataClass;

        final ResourceEncoder decoder;

        Entry(Class cls, ResourceEncoder appsListUpdater) {
            this.dataClass = cls;
            this.decoder = appsListUpdater;
        }

        boolean handles(Class cls) {
            return this.dataClass.isAssignableFrom(cls);
        }
    }
}
