/*
 * Step events that PageNavigator receives; onNext advances it to the next page.
 */
package app.pages;

public interface PageCallback {
    void onStart();

    void onMove(int id, int tmplateId);

    void onFinish();

    void onNext();
}
