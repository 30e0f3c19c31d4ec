/*
 * Receives PageNavigator outcomes: start, redirect mismatch, login stop, completion with ids, and
 * retry.
 */
package app.pages;

public abstract class PageListener {
    public abstract void onStart();

    public abstract void onMismatch(int targetId, int templateId);

    public abstract void onFinish();

    public abstract void onComplete(int targetId, int templateId);

    public abstract void onRetry();
}
