/*
 * Pulls a resource body from application code in chunks through "read" calls, keeping one chunk
 * buffered and copying from it until used up. remaining counts bytes still allowed, negative
 * meaning no limit, and skippable lets a leading offset be skipped without a fetch. The stream
 * closes itself at end of data, on a failed read or on reconfiguration.
 */
package app.webview;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/// A finite resource stream with length-checked sequential reads.
public final class WebResourceStream extends InputStream {
    public final ResourceHandler handler;
    public final ChannelApi channel;
    public final String id;
    public final int generation;
    public final long length;
    public long remaining;
    public long skippable;
    public boolean started;
    public volatile boolean closed;
    public byte[] buffer;
    public int bufferPos;

    public WebResourceStream(
        ResourceHandler handler,
        ChannelApi channel,
        String id,
        int generation,
        long length,
        long remaining,
        long skippable
    ) {
        this.handler = handler;
        this.channel = channel;
        this.id = id;
        this.generation = generation;
        this.length = length;
        this.remaining = remaining;
        this.skippable = skippable;
    }

    /**
     * Before the first read it reports the total length, afterwards the bytes remaining; unknown
     * or too large values report 0.
     */
    @Override
    public int available() {
        return closed
            ? 0
            : started
                ? (remaining >= 0 ? (int) Math.min(remaining, Integer.MAX_VALUE) : 0)
                : (length >= 0 && length <= Integer.MAX_VALUE ? (int) length : 0);
    }

    @Override
    public void close() {
        // Guarded so finish is posted at most once per stream.
        if (closed) {
            return;
        }
        closed = true;
        buffer = null;
        handler.finish(channel, id);
    }

    @Override
    public int read(byte[] target, int offset, int requestedLength) throws IOException {
        // Written as a subtraction so offset plus length cannot overflow int.
        if (offset < 0 || requestedLength < 0 || offset > target.length - requestedLength) {
            throw new IndexOutOfBoundsException();
        }
        if (requestedLength == 0) {
            return 0;
        }
        if (closed) {
            return -1;
        }

        started = true;
        if (remaining == 0) {
            close();
            return -1;
        }
        // A configure call after opening invalidates this stream, which closes and fails.
        if (!handler.enabled || handler.generation != generation) {
            close();
            throw new IOException("The resource handler was removed.");
        }

        try {
            var chunk = buffer;
            // A new chunk is fetched only when none is buffered or the last is used up, asking for
            // at most 64 KiB.
            if (chunk == null || bufferPos == chunk.length) {
                final var args = new HashMap<String, Object>();
                args.put("id", id);
                args.put("length", Math.min(requestedLength, 65536));
                final var result = handler.invokeBlocking(channel, "read", args);
                // A null reply marks end of data; an empty or non-byte reply is an error, closing
                // the stream in the catch below.
                if (result == null) {
                    close();
                    return -1;
                }
                if (!(result instanceof byte[]) || ((byte[]) result).length == 0) {
                    throw new IOException("Invalid resource chunk.");
                }
                chunk = (byte[]) result;
                buffer = chunk;
                bufferPos = 0;
            }

            // A close during the blocking wait wins over the fetched data.
            if (closed) {
                return -1;
            }
            // A known remaining caps the copy, so no byte past the declared length is delivered.
            final var copied = (int) Math.min(
                Math.min(requestedLength, chunk.length - bufferPos),
                remaining >= 0 ? remaining : Long.MAX_VALUE
            );
            System.arraycopy(chunk, bufferPos, target, offset, copied);
            // Unread bytes stay buffered: a 10-byte chunk read with length 4 leaves bufferPos at 4
            // for the next call.
            bufferPos += copied;
            if (remaining >= 0) {
                remaining -= copied;
            }
            return copied;
        } catch (IOException exception) {
            close();
            throw exception;
        }
    }

    /**
     * Skips up to skippable without fetching: with 100 skippable, skip(150) returns 100 and marks
     * the stream started; other skips fall back to InputStream.skip, which reads.
     */
    @Override
    public long skip(long requestedLength) throws IOException {
        if (closed) {
            return 0;
        }
        if (skippable > 0 && requestedLength > 0) {
            final var skipped = Math.min(requestedLength, skippable);
            skippable -= skipped;
            if (skippable == 0) {
                started = true;
            }
            return skipped;
        }
        return super.skip(requestedLength);
    }

    @Override
    public int read() throws IOException {
        final var value = new byte[1];
        // Masking maps the byte to 0..255 so a 0xFF byte is not taken for end of stream.
        return read(value, 0, 1) == -1 ? -1 : value[0] & 0xff;
    }
}
