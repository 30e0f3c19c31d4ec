/*
 * Hooks the host implements for each settings bar action.
 */
package app.listeners;

/**
 * Actions of the main screen's settings bar.
 */
public interface SettingsListener {
    void onAbout();

    void onRefresh();

    void onChangeEvent();

    void openTemplate46();
}
