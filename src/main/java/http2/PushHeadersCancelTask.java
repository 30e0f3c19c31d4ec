/*
 * One-shot task that passes pushed stream headers to the connection's push observer. If the
 * observer asks to cancel, the stream is reset with CANCEL. On cancel, or when the input is
 * finished, the stream id is removed from the connection's set of current push requests.
 */
package http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import tasks.NamedRunnable;

public final class PushHeadersCancelTask extends NamedRunnable {
    final String name;
    final boolean cancelable;
    final Http2Connection connection;
    final List requestHeaders;
    final int streamId;
    final boolean inFinished;

    public PushHeadersCancelTask(String name, boolean cancelable, String taskName, boolean taskCancelable,
            Http2Connection connection, int streamId, List requestHeaders, boolean inFinished) {
        super(taskName, taskCancelable);
        this.name = name;
        this.cancelable = cancelable;
        this.connection = connection;
        this.streamId = streamId;
        this.requestHeaders = requestHeaders;
        this.inFinished = inFinished;
    }

    @Override
    public long runOnce() {
        boolean cancel = Http2Connection.accessPushObserver(this.connection).onHeaders(this.streamId,
                this.requestHeaders, this.inFinished);
        try {
            if (cancel) {
                this.connection.getWriter().rstStream(this.streamId, ErrorCode.CANCEL);
            }
            if (cancel || this.inFinished) {
                // Locked on the connection, so the removal does not race other code that
                // synchronises on it.
                synchronized (this.connection) {
                    Http2Connection.accessCurrentPushRequests(this.connection).remove(this.streamId);
                }
            }
        } catch (IOException iOException) {
        }
        return -1;
    }
}
