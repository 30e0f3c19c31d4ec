/*
 * Task that writes a reset for one stream with the given error code. If the write fails with
 * IOException, accessFailConnection fails the connection with that exception instead of the error
 * being dropped.
 */
package http2;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;
import tasks.NamedRunnable;

public final class SynResetTask extends NamedRunnable {
    final String name;
    final boolean cancelable;
    final Http2Connection connection;
    final ErrorCode errorCode;
    final int streamId;

    public SynResetTask(String name, boolean cancelable, String taskName, boolean taskCancelable,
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
        try {
            this.connection.writeSynReset(this.streamId, this.errorCode);
        } catch (IOException e) {
            Http2Connection.accessFailConnection(this.connection, e);
        }
        return -1;
    }
}
