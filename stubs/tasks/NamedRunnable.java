package tasks;

// Stand-in for OkHttp 4's task base class (okhttp3.internal.concurrent.Task): a named unit of work
// that a task queue runs. OkHttp 3.14.9 on the class path has no such class (its
// okhttp3.internal.NamedRunnable takes a format string and has no runOnce()).

/**
 * A named task. runOnce() returns the delay in nanoseconds before the task should run again, or -1
 * when it is done.
 */
public abstract class NamedRunnable {
    final String name;
    /** Whether the queue may drop this task when it is cancelled before it runs. */
    final boolean cancelable;

    /**
     * OkHttp's Task defaults cancelable to true; this stub has no default.
     */
    public NamedRunnable(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();
}
