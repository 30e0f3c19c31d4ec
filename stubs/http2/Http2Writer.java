package http2;

// Stand-in for OkHttp's okhttp3.internal.http2.Http2Writer (package-private in OkHttp 3.14.9, so
// not reachable from here): writes the two frames this package's tasks send, RST_STREAM and PING
// (RFC 7540 sections 6.4 and 6.7).

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.internal.http2.ErrorCode;

public final class Http2Writer implements Closeable {
    private static final int TYPE_RST_STREAM = 0x3;
    private static final int TYPE_PING = 0x6;
    private static final int FLAG_ACK = 0x1;

    private final DataOutputStream sink;
    private boolean closed;

    public Http2Writer(OutputStream out) {
        this.sink = new DataOutputStream(out);
    }

    public synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
        frameHeader(streamId, 4, TYPE_RST_STREAM, 0);
        sink.writeInt(errorCode.httpCode);
        sink.flush();
    }

    /** A ping on stream 0 with an 8-byte payload; ack marks the reply to a peer's ping. */
    public synchronized void ping(boolean ack, int payload1, int payload2) throws IOException {
        frameHeader(0, 8, TYPE_PING, ack ? FLAG_ACK : 0);
        sink.writeInt(payload1);
        sink.writeInt(payload2);
        sink.flush();
    }

    /** 24-bit length, type, flags, then the stream id with the reserved bit clear. */
    private void frameHeader(int streamId, int length, int type, int flags) throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        sink.writeByte((length >>> 16) & 0xff);
        sink.writeByte((length >>> 8) & 0xff);
        sink.writeByte(length & 0xff);
        sink.writeByte(type);
        sink.writeByte(flags);
        // The reserved bit is masked off here; OkHttp's writer rejects such a stream id and also
        // checks the length against the peer's maximum frame size.
        sink.writeInt(streamId & 0x7fffffff);
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        sink.close();
    }
}
