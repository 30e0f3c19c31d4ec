// Stand-in of the app's events server: what the app has posted, kept in memory for later reads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Guarded by itself: handlers lock the State while they read or change it. */
final class State {
    /** Profiles by delegate (private) id, copied from the seed so edits stay here. */
    final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** Device id → the Device/Register request. */
    final Map<String, JsonObject> devices = new HashMap<>();
    /** Device id → push token. */
    final Map<String, String> pushTokens = new HashMap<>();
    /** The oldest app build (buildVersion) the server still sets up; 0 takes any. */
    volatile int requiredAppBuild;
    /** Whether Device/Register offers the seed's languages (Language/All always lists them). */
    volatile boolean languagesAtRegister;
    final List<JsonObject> stats = new ArrayList<>();
    /** Public profile id → "templateId,moduleId" of the scanned (visited) modules. */
    final Map<String, Set<String>> scans = new HashMap<>();
    /** "sessionId/questionId" → voter → answer. */
    final Map<String, Map<String, String>> answers = new LinkedHashMap<>();
    /** "sessionId/voter" → id of the question the voter last answered. */
    final Map<String, String> lastAnswered = new HashMap<>();
    /** Delegate id → sync key → {key,type,data,clientUpdated,serverUpdated}. */
    final Map<String, Map<String, JsonObject>> storage = new HashMap<>();
    /** "formModuleId/referenceTemplateId/referenceModuleId/voter" → submission. */
    final Map<String, JsonObject> feedback = new LinkedHashMap<>();
    final List<JsonObject> questions = new ArrayList<>();
    final Set<String> notificationViews = new HashSet<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    /** Meetings booked on a profile page: {meetingId, from, with (public ids), time}; each side reads it named after the other. */
    final List<JsonObject> meetings = new ArrayList<>();
    /** Document tokens → document module id. */
    final Map<String, String> fileTokens = new HashMap<>();
    /** Files the app uploaded, by asset path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Delegate ids that have logged in at least once. */
    final Set<String> loggedIn = new HashSet<>();
    final Set<String> loggedOut = new LinkedHashSet<>();
    /** Mails, print jobs and reports the real server would send on. */
    private final JsonArray outbox = new JsonArray();

    synchronized JsonArray outbox() {
        return outbox.deepCopy();
    }

    void send(String kind, String to, JsonObject body) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", kind);
        item.addProperty("to", to);
        item.addProperty("time", now());
        item.add("body", body);
        outbox.add(item);
    }

    Set<String> scansOf(String publicId) {
        Set<String> set = scans.get(publicId);
        if (set == null) {
            set = new LinkedHashSet<>();
            scans.put(publicId, set);
        }
        return set;
    }

    Map<String, String> answersTo(String sessionId, String questionId) {
        String key = sessionId + "/" + questionId;
        Map<String, String> map = answers.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            answers.put(key, map);
        }
        return map;
    }

    Map<String, JsonObject> storageOf(String delegateId) {
        Map<String, JsonObject> map = storage.get(delegateId);
        if (map == null) {
            map = new LinkedHashMap<>();
            storage.put(delegateId, map);
        }
        return map;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in UTC, the form the app stores and compares. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
