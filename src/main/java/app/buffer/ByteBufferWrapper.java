package app.buffer;

import source.BufferSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Hands out the wrapped ByteBuffer itself; release() frees nothing, so the caller keeps ownership.
 */
public class ByteBufferWrapper implements BufferSource {
    private final ByteBuffer buffer;

    public static class ByteBufferWrapperFactory implements BufferSourceFactory {
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public BufferSource wrap(Object data) {
            // Throws ClassCastException if data is not a ByteBuffer.
            return wrapBuffer((ByteBuffer) data);
        }

        public BufferSource wrapBuffer(ByteBuffer byteBuffer) {
            return new ByteBufferWrapper(byteBuffer);
        }
    }

    public ByteBufferWrapper(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public void release() {
    }

    @Override
    public ByteBuffer getBuffer() {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }
}
