/*
 * Task that writes one ping through the connection, passing false, 2 and 0 to writePing.
 */
package http2;

import tasks.NamedRunnable;

public final class SendPingTask extends NamedRunnable {
    final String name;
    final boolean cancelable;
    final Http2Connection connection;

    public SendPingTask(String name, boolean cancelable, String taskName, boolean taskCancelable,
            Http2Connection connection) {
        super(taskName, taskCancelable);
        this.name = name;
        this.cancelable = cancelable;
        this.connection = connection;
    }

    @Override
    public long runOnce() {
        this.connection.writePing(false, 2, 0);
        return -1;
    }
}
