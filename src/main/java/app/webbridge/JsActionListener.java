/*
 * Receives the actions that JsMessageHandler decodes from web page messages, one method per
 * message type, always called on the main thread. Some methods serve several type strings; for
 * example, showBanner receives both showBanner and showScheduleView messages with the whole JSON.
 * Where a method takes callbackFunction, the name comes straight from the message's
 * callbackFunction field.
 */
package app.webbridge;

import org.json.JSONObject;

public interface JsActionListener {

    void onLogin(JSONObject jsonObject);

    void onRefresh();

    void showDetails(JSONObject jsonObject);

    void onUpload(JSONObject jsonObject);

    void onLoggedIn(JSONObject jsonObject);

    void onSuccess();

    void onCancelled();

    void showBanner(JSONObject jsonObject);

    void showFilter();

    void startBeaconTracking();

    void stopBeaconTracking();

    void onProfileEvent(String eventName, String profileId);

    void onFloorChanged(JSONObject jsonObject);

    void receiveSteps(JSONObject jsonObject);

    void onInitComplete();

    void closeBanners();

    void showProfileNotes(String profileId, String title);

    void showPluginNotes(String key, String title);

    void showPageNotes(String pageId, int templateId, String title);

    void blockProfile(String profileId, String callbackFunction);

    void unblockProfile(String profileId, String callbackFunction);

    void getKey(String key, String callbackFunction);

    void setKey(String key, String value);

    void getProfileStorage(String searchKey, int containsSearchKey, String callbackFunction);

    void setProfileStorage(String searchKey, int containsSearchKey, String value);

    void viewModelQuery(String query, String callbackFunction);

}
