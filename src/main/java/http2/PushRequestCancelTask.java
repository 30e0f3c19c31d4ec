/*
 * One-shot task that reports a pushed request to the connection's push observer. When the observer
 * returns true, it resets the stream with CANCEL and removes its id from the current push requests
 * under the connection's lock.
 */
package http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import tasks.NamedRunnable;

public final class PushRequestCancelTask extends NamedRunnable {
    final String name;
    final boolean cancelable;
    final Http2Connection connection;
    final List requestHeaders;
    final int streamId;

    public PushRequestCancelTask(String name, boolean cancelable, String taskName, boolean taskCancelable,
            Http2Connection connection, int streamId, List requestHeaders) {
        super(taskName, taskCancelable);
        this.name = name;
        this.cancelable = cancelable;
        this.connection = connection;
        this.streamId = streamId;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public long runOnce() {
        if (Http2Connection.accessPushObserver(this.connection).onRequest(this.streamId, this.requestHeaders)) {
            try {
                this.connection.getWriter().rstStream(this.streamId, ErrorCode.CANCEL);
                synchronized (this.connection) {
                    Http2Connection.accessCurrentPushRequests(this.connection).remove(this.streamId);
                }
            } catch (IOException iOException) {
            }
        }
        return -1;
    }
}
