package app.buffer;

import util.ByteArrayUtils;

import resource.ByteArraySource;

/**
 * get() returns the wrapped array itself, not a copy; release() does nothing.
 */
public class ByteArrayWrapper implements ByteArraySource {
    private final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        this.bytes = (byte[]) ByteArrayUtils.requireNonNull(bytes);
    }

    @Override
    public int length() {
        return this.bytes.length;
    }

    @Override
    public Class<byte[]> getType() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public void release() {
    }
}
