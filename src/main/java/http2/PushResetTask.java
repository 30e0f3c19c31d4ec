/*
 * One-shot task that tells the push observer a pushed stream was reset with the given error code,
 * then removes the stream id from the connection's current push requests.
 */
package http2;

import okhttp3.internal.http2.ErrorCode;
import tasks.NamedRunnable;

public final class PushResetTask extends NamedRunnable {
    final String name;
    final boolean cancelable;
    final Http2Connection connection;
    final ErrorCode errorCode;
    final int streamId;

    public PushResetTask(String name, boolean cancelable, String taskName, boolean taskCancelable,
            Http2Connection connection, int streamId, ErrorCode errorCode) {
        super(taskName, taskCancelable);
        this.name = name;
        this.cancelable = cancelable;
        this.connection = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public long runOnce() {
        Http2Connection.accessPushObserver(this.connection).onReset(this.streamId, this.errorCode);
        // Removal happens under the connection's lock and, unlike in the other push tasks, always
        // takes place.
        synchronized (this.connection) {
            Http2Connection.accessCurrentPushRequests(this.connection).remove(this.streamId);
        }
        return -1;
    }
}
