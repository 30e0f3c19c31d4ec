package http2;

// Stand-in for OkHttp 4's okhttp3.internal.http2.Http2Connection, with only the members that the
// push, ping and reset tasks of this package call (the static access* methods are the synthetic
// accessors those tasks were compiled against). OkHttp 3.14.9 has the class, but these members are
// package-private there.

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.PushObserver;

public final class Http2Connection {
    final PushObserver pushObserver;
    /** Ids of pushed streams still being handled; changed only while holding this connection. */
    final Set<Integer> currentPushRequests = new LinkedHashSet<>();
    final Http2Writer writer;

    public Http2Connection(OutputStream out, PushObserver pushObserver) {
        this.writer = new Http2Writer(out);
        this.pushObserver = pushObserver;
    }

    public Http2Writer getWriter() {
        return writer;
    }

    public void writeSynReset(int streamId, ErrorCode errorCode) throws IOException {
        writer.rstStream(streamId, errorCode);
    }

    /** A failed ping write fails the connection instead of throwing. */
    public void writePing(boolean reply, int payload1, int payload2) {
        try {
            writer.ping(reply, payload1, payload2);
        } catch (IOException e) {
            failConnection(e);
        }
    }

    /** After a failed write the connection is closed; later writes throw. */
    private void failConnection(IOException e) {
        try {
            writer.close();
        } catch (IOException ignored) {
        }
    }

    static PushObserver accessPushObserver(Http2Connection connection) {
        return connection.pushObserver;
    }

    static Set<Integer> accessCurrentPushRequests(Http2Connection connection) {
        return connection.currentPushRequests;
    }

    static void accessFailConnection(Http2Connection connection, IOException e) {
        connection.failConnection(e);
    }
}
