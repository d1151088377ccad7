/*
 * Lets Glide read a ByteBuffer again from its start. The nested factory advertises ByteBuffer as
 * its data class and wraps each buffer it is given in a new rewinder. Each rewindAndGet call then
 * resets the position before returning the same buffer.
 */
package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.ByteBuffer;

/**
 * Hands out the wrapped ByteBuffer itself; cleanup() frees nothing, so the caller keeps ownership.
 */
public class ByteBufferWrapper implements DataRewinder {
    private final ByteBuffer buffer;

    public static class ByteBufferWrapperFactory implements DataRewinder.Factory {
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object data) {
            // The cast is unchecked, so data that is not a ByteBuffer throws ClassCastException.
            return wrapBuffer((ByteBuffer) data);
        }

        public DataRewinder wrapBuffer(ByteBuffer byteBuffer) {
            return new ByteBufferWrapper(byteBuffer);
        }
    }

    public ByteBufferWrapper(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public ByteBuffer rewindAndGet() {
        // Only the position is reset and the limit is left alone, so any limit set earlier still
        // bounds the next read.
        this.buffer.position(0);
        return this.buffer;
    }
}
