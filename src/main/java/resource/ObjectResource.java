/*
 * Base Glide Resource that wraps one non-null object and reports a size of 1 and the object's
 * runtime class.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class ObjectResource implements Resource {
    protected final Object value;

    public ObjectResource(Object value) {
        // Glide's checkNotNull throws on a null value.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class getResourceClass() {
        return this.value.getClass();
    }

    /**
     * Empty, so the wrapped object stays reachable through get after recycling.
     */
    @Override
    public void recycle() {
    }

    @Override
    public final Object get() {
        return this.value;
    }
}
