/*
 * Adapts a byte array to Glide's Resource interface so it can travel through Glide's resource
 * handling, with getSize reporting the array length in bytes.
 */
package app.buffer;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * get() returns the wrapped array itself, not a copy; recycle() does nothing.
 */
public class ByteArrayWrapper implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        // checkNotNull rejects a null array here, so getSize and get can rely on the field being
        // set.
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public void recycle() {
    }
}
