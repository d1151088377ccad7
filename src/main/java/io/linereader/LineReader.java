/*
 * Reads US-ASCII text lines from an InputStream through its own byte buffer, which fill refills
 * once it is consumed. readLine first looks for a newline among the bytes already buffered. A line
 * that runs past the end of the buffer is collected chunk by chunk into a growing byte stream.
 * Both LF and CR LF end a line, and the terminator is dropped. readLine and close both synchronize
 * on the stream.
 */
package io.linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

class LineReader implements Closeable {

    private byte[] buffer;
    private final Charset charset;
    private int pos;
    private int limit;
    private final InputStream inputStream;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        // A null stream or charset throws NullPointerException; the default capacity is 8192
        // bytes.
        if (in == null || charset == null) throw null;
        if (capacity < 0)
            throw new IllegalArgumentException("capacity <= 0");
        if (!charset.equals(Charsets.US_ASCII))
            throw new IllegalArgumentException("Unsupported encoding");

        this.inputStream = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Throws EOFException once the stream is exhausted. A readLine at end of input therefore ends
     * in that exception instead of returning null, and a final line without a newline is not
     * returned.
     */
    private void fill() throws IOException {
        int result = inputStream.read(buffer, 0, buffer.length);
        if (result != -1) {
            pos = 0;
            limit = result;
        } else {
            throw new EOFException();
        }
    }

    @Override public void close() throws IOException {
        synchronized (inputStream) {
            // Setting buffer to null marks the reader closed. A second close does nothing, and
            // readLine afterwards throws IOException.
            if (buffer != null) {
                buffer = null;
                inputStream.close();
            }
        }
    }

    public boolean isEndOfStream() {
        // limit is set to -1 only just before a continuation refill, so this becomes true once
        // such a refill hits end of stream.
        return limit == -1;
    }

    public String readLine() throws IOException {
        synchronized (inputStream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (pos >= limit) fill();

            for (int i = pos; i != limit; ++i) {
                if (buffer[i] == '\n') {
                    // Example: buffered bytes a, b, CR, LF give i = 3 and endOfLine = 2, so the
                    // line is "ab" and pos moves to 4, past the newline.
                    int endOfLine = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, endOfLine - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(limit - pos + 80) {
                        @Override
                        public String toString() {
                            // A CR at the end of the collected bytes is trimmed here, which
                            // handles a CR LF pair split across two refills.
                            int length = (count > 0 && buf[count - 1] == '\r')
                                    ? count - 1 : count;
                            try {
                                return new String(buf, 0, length, charset.name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e);
                            }
                        }
                    };

            while (true) {
                out.write(buffer, pos, limit - pos);
                limit = -1;
                fill();
                for (int i = pos; i != limit; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != pos)
                            out.write(buffer, pos, i - pos);
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
