// Stand-in of the app's events server: the JSON endpoints of its API host. Every reply is HTTP 200
// with the app-level status in "response", as the app reads it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.StubServer.Reply;
import server.StubServer.Req;

final class Api {
    static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    private final StubServer server;
    private final Seed seed;
    private final State state;

    Api(StubServer server) {
        this.server = server;
        this.seed = server.seed;
        this.state = server.state;
        for (JsonElement e : seed.profiles) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            state.profiles.put(p.get("delegateId").getAsString(), p);
        }
    }

    /** The reply to an API call, or null when the path is no JSON endpoint. */
    Reply handle(Req req) {
        if (req.method.equals("GET") && !req.path.equals("Build/Details")) return null;
        JsonObject out;
        synchronized (state) {
            out = call(req);
        }
        return out == null ? null : Reply.json(out);
    }

    private JsonObject call(Req req) {
        switch (req.path) {
            // setup
            case "Project/ApiAddressLegacy": return apiAddress(req);
            case "Device/Register": return register(req);
            case "Update/Major": return updateMajor(req);
            case "Update/Minor": return updateMinor(req);
            case "Build/Details": return buildDetails();
            case "Language/All": return languages();
            // push and notifications
            case "Notification/Register": return pushRegister(req);
            case "Notification/Unregister": return pushUnregister(req);
            case "Notification/Legacy": return notificationsLegacy(req);
            case "Notification/All": return notificationsAll();
            case "Notification/RecordView": return notificationView(req);
            case "Notification/Details": return notificationDetails(req);
            // reports
            case "Stat/Add": return statAdd(req);
            case "DeviceTechnicalReport/SendReport": return technicalReport(req);
            // profiles
            case "Profile/Login": return req.contentType.startsWith("application/json") ? login(req) : null;
            case "Profile/Logout": return logout(req);
            case "Profile/Details": return profileDetails(req);
            case "Profile/All": return profileList(req, null);
            case "Profile/Filter": return profileList(req, req.json().getAsJsonArray("profiles"));
            case "Profile/Page": return profilePage(req);
            case "Profile/IsValid": return profileIsValid(req);
            case "Profile/PublicIdFromBadgeRef": return publicIdFromBadge(req);
            case "Profile/ProfileImage": return profileImage(req);
            case "Profile/RecoverAccessCode": return recoverAccessCode(req);
            case "ProfileStorage/Sync": return storageSync(req);
            case "SocialMedia/LinkedInId": return linkedIn(req);
            case "Meeting/Add": return meetingAdd(req);
            case "Meeting/Details": return meetingDetails(req);
            // pages, scans, kiosks
            case "Page/Details": return pageDetails(req);
            case "Page/Content": return pageContent(req);
            case "Tracking/AddProfileScan": return addScan(req);
            case "Tracking/RemoveScan": return removeScan(req);
            case "Tracking/ProfileScans": return profileScans(req, 0);
            case "Tracking/ProfileScansForTemplate": return profileScans(req, req.intField("templateId", -1));
            case "Kiosk/CreatePrintJob": return printJob(req);
            case "Comment/Add": return commentAdd(req);
            case "Comment/Thread": return commentThread(req);
            case "Comment/Gallery": return commentGallery();
            // live sessions and polls
            case "InteractiveSession/All": return interactiveAll();
            case "InteractiveSession/AddAnswer": return interactiveAnswer(req);
            case "InteractiveSession/Update": return interactiveUpdate(req);
            case "Polling/ClientSessions": return pollSessions();
            case "Polling/CurrentQuestion": return pollQuestion(req);
            case "Polling/SubmitAnswer": return pollAnswer(req);
            // feedback, mail, documents, social, leaderboard
            case "SubmissionForm/Add": return feedbackAdd(req);
            case "Question/Add": return questionAdd(req);
            case "Email/Notes": return mail(req, "notes");
            case "Email/RiskReport": return mail(req, "riskReport");
            case "Email/Document": return mailDocument(req);
            case "Document/CreateFileToken": return fileToken(req);
            case "Twitter/Search": return twitterSearch(req);
            case "Leaderboard/AllByPoints": return leaderboard();
            default: return null;
        }
    }

    // ---- setup ----

    private boolean isProject(String idOrCode) {
        return idOrCode.equalsIgnoreCase(seed.projectId())
                || idOrCode.equalsIgnoreCase(seed.project.get("accessCode").getAsString());
    }

    private JsonObject apiAddress(Req req) {
        String key = req.field("projectId");
        if (key.isEmpty()) key = req.field("accessCode");
        if (!isProject(key)) return message(404, "No event was found for \"" + key + "\".");
        JsonObject out = response(200);
        out.addProperty("apiAddress", server.apiBase());
        return out;
    }

    private JsonObject register(Req req) {
        if (!isProject(req.field("accessCode"))) return message(404, "No event was found for that code.");
        state.devices.put(req.field("deviceId"), req.json().deepCopy());
        JsonObject out = response(200);
        out.addProperty("projectId", seed.projectId());
        out.addProperty("apiAddress", server.apiBase());
        out.addProperty("appName", seed.project.get("appName").getAsString());
        out.addProperty("appDescription", seed.project.get("appDescription").getAsString());
        out.addProperty("icon", seed.project.get("icon").getAsString());
        out.add("languages", state.languagesAtRegister ? seed.project.getAsJsonArray("languages").deepCopy() : new JsonArray());
        return out;
    }

    private JsonObject updateMajor(Req req) {
        if (!seed.projectId().equalsIgnoreCase(req.field("projectId"))) return message(410, "This event is no longer available.");
        if (req.intField("buildVersion", 0) < state.requiredAppBuild) {
            JsonObject tooOld = response(418);
            tooOld.addProperty("storeLink", seed.project.get("storeLink").getAsString());
            return tooOld;
        }
        JsonObject out = response(200);
        out.addProperty("elements", seed.project.get("elements").getAsInt());
        out.addProperty("buildType", seed.project.get("buildType").getAsInt());
        JsonArray sql = new JsonArray();
        if (req.intField("dataVersion", 0) < seed.dataVersion()) {
            for (String s : seed.sqlCommands()) sql.add(s.replace(Seed.HERE, server.base));
        }
        String language = req.field("language");
        if (!language.isEmpty() && req.intField("languageVersion", 0) < seed.dataVersion()) {
            for (String s : seed.translationCommands(language)) sql.add(s.replace(Seed.HERE, server.base));
        }
        out.add("sqlCommands", sql);
        String profileId = req.field("profileId");
        if (isUuid(profileId)) {
            JsonObject p = state.profiles.get(profileId);
            if (p == null) {
                out.addProperty("invalidProfile", true);
            } else if (req.field("profileLastUpdated").compareTo(p.get("lastUpdated").getAsString()) < 0) {
                out.add("profileObject", profileObject(p));
            }
        }
        return out;
    }

    private JsonObject updateMinor(Req req) {
        JsonObject out = response(200);
        out.addProperty("updatesAvailable", req.intField("dataVersion", 0) < seed.dataVersion());
        return out;
    }

    private JsonObject buildDetails() {
        JsonObject out = seed.content.getAsJsonObject("build").deepCopy();
        out.addProperty("response", 200);
        return out;
    }

    private JsonObject languages() {
        JsonObject out = response(200);
        out.add("languages", seed.project.getAsJsonArray("languages").deepCopy());
        return out;
    }

    // ---- push and notifications ----

    private JsonObject pushRegister(Req req) {
        String token = req.field("pushId");
        if (token.isEmpty()) return message(400, "No push id.");
        state.pushTokens.put(req.field("deviceId"), token);
        return response(200);
    }

    private JsonObject pushUnregister(Req req) {
        return response(state.pushTokens.remove(req.field("deviceId")) != null ? 200 : 404);
    }

    private JsonObject notificationsLegacy(Req req) {
        String voter = voter(req);
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.notifications) {
            String id = e.getAsJsonObject().get("notificationId").getAsString();
            if (state.notificationViews.contains(voter + "/" + id)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("notificationid", Integer.parseInt(id));
            items.add(item);
        }
        JsonObject out = response(200);
        out.addProperty("count", items.size());
        out.add("items", items);
        return out;
    }

    private JsonObject notification(JsonObject n) {
        JsonObject out = n.deepCopy();
        out.addProperty("projectId", seed.projectId());
        return out;
    }

    private JsonObject notificationsAll() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.notifications) list.add(notification(e.getAsJsonObject()));
        JsonObject out = response(200);
        out.add("notificationList", list);
        return out;
    }

    private JsonObject notificationView(Req req) {
        String id = req.field("notificationId");
        if (findNotification(id) == null) return response(404);
        state.notificationViews.add(voter(req) + "/" + id);
        return response(200);
    }

    private JsonObject notificationDetails(Req req) {
        JsonObject n = findNotification(req.field("notificationId"));
        if (n == null) return message(404, "Notification not found.");
        JsonObject out = response(200);
        out.add("notification", notification(n));
        return out;
    }

    private JsonObject findNotification(String id) {
        for (JsonElement e : seed.notifications) {
            if (e.getAsJsonObject().get("notificationId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- reports ----

    private JsonObject statAdd(Req req) {
        JsonElement data = req.json().get("data");
        if (data == null || !data.isJsonArray()) return response(400);
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject stat = e.getAsJsonObject().deepCopy();
            stat.addProperty("deviceId", req.field("deviceId"));
            state.stats.add(stat);
        }
        return response(200);
    }

    private JsonObject technicalReport(Req req) {
        state.send("technicalReport", "support", req.json().deepCopy());
        return response(200);
    }

    // ---- profiles ----

    JsonObject caller(Req req) {
        return state.profiles.get(req.field("profileId"));
    }

    /** Who answers or views: the caller's public id, else the device id. */
    String voter(Req req) {
        JsonObject p = caller(req);
        return p != null ? p.get("publicId").getAsString() : "device:" + req.field("deviceId");
    }

    JsonObject byField(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject p : state.profiles.values()) {
            if (p.has(field) && p.get(field).getAsString().equalsIgnoreCase(value)) return p;
        }
        return null;
    }

    /** The profile object the app stores for the logged-in user (Update/Major, login). */
    JsonObject profileObject(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"publicId", "title", "firstName", "lastName", "email", "position", "organisation", "image",
            "badgeReference", "internalReference", "lastUpdated", "permissions"}) {
            o.add(k, p.get(k));
        }
        o.add("profileModuleLinks", p.get("profileModuleLinks").deepCopy());
        return o;
    }

    /** A login reply: the shape both the login page's callback and Profile/Login carry. */
    JsonObject loginReply(JsonObject p) {
        String delegate = p.get("delegateId").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("profileId", delegate);
        out.add("firstName", p.get("firstName"));
        out.add("lastName", p.get("lastName"));
        out.add("email", p.get("email"));
        out.addProperty("firstTime", state.loggedIn.add(delegate));
        out.add("profileObject", profileObject(p));
        out.addProperty("profilePoints", String.valueOf(p.get("points").getAsInt()));
        return out;
    }

    private JsonObject login(Req req) {
        JsonObject p = byField("accessCode", req.field("accessCode").trim());
        if (p == null) return message(400, "That access code was not recognised.");
        JsonObject out = loginReply(p);
        out.addProperty("response", 200);
        return out;
    }

    private JsonObject logout(Req req) {
        JsonObject p = caller(req);
        if (p == null) return response(401);
        state.loggedOut.add(p.get("delegateId").getAsString());
        return response(200);
    }

    /** Position on the points table, 1 for the most points; profiles with equal points share it. */
    int position(JsonObject p) {
        int points = p.get("points").getAsInt();
        int better = 0;
        for (JsonObject o : state.profiles.values()) {
            if (o.get("points").getAsInt() > points) better++;
        }
        return better + 1;
    }

    private JsonObject profileDetails(Req req) {
        String publicId = req.field("publicId");
        JsonObject p = ZERO_ID.equals(publicId) || publicId.isEmpty()
                ? byField("badgeReference", req.field("badgeReference")) : byField("publicId", publicId);
        if (p == null) return response(404);
        JsonObject me = caller(req);
        boolean isMe = me != null && me == p;
        JsonObject out = response(200);
        for (String k : new String[] {"publicId", "title", "firstName", "lastName", "position", "organisation", "image"}) {
            out.add(k, p.get(k));
        }
        boolean showContact = isMe || !p.get("privateProfile").getAsBoolean();
        if (showContact) {
            out.add("contactNumber", p.get("contactNumber"));
            out.add("email", p.get("email"));
        }
        out.add("allowMessages", p.get("allowMessages"));
        out.addProperty("me", isMe);
        out.add("fields", p.get("fields").deepCopy());
        out.add("AchievementList", p.get("achievements").deepCopy());
        out.addProperty("LeaderboardPosition", p.get("points").getAsInt() > 0 ? String.valueOf(position(p)) : "-1");
        out.addProperty("LeaderboardPoints", p.get("points").getAsInt());
        JsonObject meeting = me == null ? null : meetingOf(me.get("publicId").getAsString(), p.get("publicId").getAsString());
        out.addProperty("MeetingId", meeting == null ? ZERO_ID : meeting.get("meetingId").getAsString());
        out.addProperty("MeetingDescription", meeting == null ? "" : asSeenBy(meeting, me).get("description").getAsString());
        out.add("PrivateProfile", p.get("privateProfile"));
        return out;
    }

    /** The meeting booked between the two attendees (by either of them), or null. */
    private JsonObject meetingOf(String a, String b) {
        for (JsonObject m : state.meetings) {
            String from = m.get("from").getAsString(), with = m.get("with").getAsString();
            if (from.equals(a) && with.equals(b) || from.equals(b) && with.equals(a)) return m;
        }
        return null;
    }

    /** A copy of the meeting described from the asker's side: named after the other attendee. */
    private JsonObject asSeenBy(JsonObject m, JsonObject me) {
        JsonObject other = byField("publicId", m.get(m.get("from").equals(me.get("publicId")) ? "with" : "from").getAsString());
        JsonObject out = m.deepCopy();
        out.addProperty("description", "Meeting with " + other.get("firstName").getAsString() + " " + other.get("lastName").getAsString()
                + " at " + m.get("time").getAsString());
        return out;
    }

    private JsonObject meetingAdd(Req req) {
        JsonObject me = caller(req);
        if (me == null) return message(401, "Please log in first.");
        JsonObject with = byField("publicId", req.field("refProfileId"));
        if (with == null || with == me) return message(404, "Attendee not found.");
        String time = req.field("time").trim();
        if (time.isEmpty()) return message(400, "Please choose a time.");
        if (meetingOf(me.get("publicId").getAsString(), with.get("publicId").getAsString()) != null) return message(409, "You already have a meeting with this attendee.");
        JsonObject m = new JsonObject();
        m.addProperty("meetingId", UUID.randomUUID().toString());
        m.add("from", me.get("publicId"));
        m.add("with", with.get("publicId"));
        m.addProperty("time", time);
        state.meetings.add(m);
        JsonObject out = response(200);
        out.add("meeting", asSeenBy(m, me));
        return out;
    }

    private JsonObject meetingDetails(Req req) {
        JsonObject me = caller(req);
        if (me == null) return message(401, "Please log in first.");
        String id = req.field("meetingId");
        for (JsonObject m : state.meetings) {
            boolean mine = m.get("from").equals(me.get("publicId")) || m.get("with").equals(me.get("publicId"));
            if (mine && m.get("meetingId").getAsString().equals(id)) {
                JsonObject out = response(200);
                out.add("meeting", asSeenBy(m, me));
                return out;
            }
        }
        return message(404, "Meeting not found.");
    }

    private JsonObject profileList(Req req, JsonArray only) {
        JsonObject me = caller(req);
        List<String> wanted = new ArrayList<>();
        if (only != null) {
            for (JsonElement e : only) wanted.add(e.getAsString().toLowerCase(Locale.ENGLISH));
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : state.profiles.values()) {
            String publicId = p.get("publicId").getAsString();
            if (only != null && !wanted.contains(publicId.toLowerCase(Locale.ENGLISH))) continue;
            if (p.get("privateProfile").getAsBoolean() && p != me) continue;
            JsonObject row = new JsonObject();
            row.addProperty("publicProfileId", publicId);
            row.addProperty("lineOne", (p.get("firstName").getAsString() + " " + p.get("lastName").getAsString()).trim());
            row.add("lineTwo", p.get("position"));
            row.add("lineThree", p.get("organisation"));
            row.add("image", p.get("image"));
            row.addProperty("me", p == me);
            list.add(row);
        }
        JsonObject out = response(200);
        out.add("profiles", list);
        return out;
    }

    private JsonObject profilePage(Req req) {
        JsonObject p = caller(req);
        if (p == null) return response(401);
        Set<String> visited = state.scansOf(p.get("publicId").getAsString());
        StringBuilder page = new StringBuilder();
        page.append("Welcome ").append(p.get("firstName").getAsString()).append('\n');
        page.append("Badge ").append(p.get("badgeReference").getAsString()).append('\n');
        page.append("Points ").append(p.get("points").getAsInt()).append('\n');
        page.append("Visited ").append(visited.size()).append(visited.size() == 1 ? " place" : " places");
        JsonObject out = response(200);
        out.addProperty("pageData", page.toString());
        return out;
    }

    /** The fields a profile needs before gated modules open (Profile/Unfilled fills them). */
    static final String[] REQUIRED_FIELDS = {"firstName", "lastName", "email", "position", "organisation"};

    static boolean isComplete(JsonObject p) {
        for (String f : REQUIRED_FIELDS) {
            if (p.get(f).getAsString().trim().isEmpty()) return false;
        }
        return true;
    }

    private JsonObject profileIsValid(Req req) {
        JsonObject p = caller(req);
        if (p == null) return response(401);
        return response(isComplete(p) ? 200 : 400);
    }

    private JsonObject publicIdFromBadge(Req req) {
        JsonObject p = byField("badgeReference", req.field("badgeRefCode").trim());
        if (p == null) return message(404, "Badge not found.");
        JsonObject out = response(200);
        out.add("publicProfileId", p.get("publicId"));
        return out;
    }

    private JsonObject profileImage(Req req) {
        JsonObject p = state.profiles.get(req.field("profileId"));
        Forms.Part file = req.form().files.get("file");
        if (p == null) return message(401, "Not logged in.");
        if (file == null || file.data.length == 0) return message(400, "No image.");
        String name = p.get("publicId").getAsString() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
        String folder = "projects/" + seed.projectId() + "/delegates/";
        state.uploads.put(folder + name, file.data);
        state.uploads.put(folder + "t_" + name, file.data);
        p.addProperty("image", name);
        p.addProperty("lastUpdated", State.now());
        JsonObject out = response(200);
        out.addProperty("image", name);
        return out;
    }

    private JsonObject recoverAccessCode(Req req) {
        JsonObject p = byField("email", req.field("email").trim());
        if (p == null) return message(404, "No profile has that email address.");
        JsonObject mail = new JsonObject();
        mail.addProperty("subject", "Your access code");
        mail.add("accessCode", p.get("accessCode"));
        state.send("accessCode", p.get("email").getAsString(), mail);
        return response(200);
    }

    private JsonObject storageSync(Req req) {
        JsonObject p = caller(req);
        if (p == null) return response(401);
        Map<String, JsonObject> store = state.storageOf(p.get("delegateId").getAsString());
        String since = req.field("lastSynced");
        String now = State.now();
        List<String> sent = new ArrayList<>();
        JsonElement unsynced = req.json().get("unsyncedData");
        if (unsynced != null && unsynced.isJsonArray()) {
            for (JsonElement e : unsynced.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                String key = in.get("key").getAsString();
                JsonObject old = store.get(key);
                String clientUpdated = in.has("clientUpdated") ? in.get("clientUpdated").getAsString() : "";
                // the later edit wins; an older copy from this device is answered with the stored one
                if (old == null || clientUpdated.compareTo(old.get("clientUpdated").getAsString()) >= 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("key", key);
                    entry.add("type", in.get("type"));
                    entry.add("data", in.get("data"));
                    entry.addProperty("clientUpdated", clientUpdated);
                    entry.addProperty("serverUpdated", now);
                    store.put(key, entry);
                    sent.add(key);
                }
            }
        }
        JsonArray stored = new JsonArray();
        for (JsonObject entry : store.values()) {
            if (sent.contains(entry.get("key").getAsString())) continue;
            if (entry.get("serverUpdated").getAsString().compareTo(since) <= 0 && !since.isEmpty()) continue;
            JsonObject row = new JsonObject();
            row.add("key", entry.get("key"));
            row.add("type", entry.get("type"));
            row.add("data", entry.get("data"));
            row.add("clientUpdated", entry.get("clientUpdated"));
            stored.add(row);
        }
        JsonObject out = response(200);
        out.addProperty("lastSynced", now);
        out.add("storedData", stored);
        return out;
    }

    private JsonObject linkedIn(Req req) {
        String supplied = req.field("supplied").trim().toLowerCase(Locale.ENGLISH);
        String handle = supplied.replaceAll("^(https?://)?(www\\.)?linkedin\\.com/(in/)?", "").replaceAll("[/?#].*$", "");
        if (handle.isEmpty()) return message(400, "Nothing to look up.");
        JsonObject known = seed.content.getAsJsonObject("linkedin");
        JsonObject out;
        if (known.has(handle)) {
            out = response(200);
            out.addProperty("profileId", known.get(handle).getAsInt());
        } else {
            out = response(201);
        }
        out.addProperty("url", "https://www.linkedin.com/in/" + handle);
        return out;
    }

    // ---- pages, scans, kiosks, comments ----

    private JsonObject pageDetails(Req req) {
        int t = req.intField("templateId", 0);
        int m = req.intField("moduleId", 0);
        JsonObject out = response(200);
        JsonObject p = caller(req);
        if ("true".equals(req.field("checkScans"))) {
            out.addProperty("visited", p != null && state.scansOf(p.get("publicId").getAsString()).contains(t + "," + m));
        }
        if ("true".equals(req.field("checkComments"))) {
            List<JsonObject> thread = thread(t, m);
            out.addProperty("numComments", thread.size());
            out.addProperty("latestCommentTime", thread.isEmpty() ? "" : thread.get(thread.size() - 1).get("time").getAsString());
        }
        if ("true".equals(req.field("checkInteractiveSession"))) {
            for (JsonElement e : seed.sessions) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("parentModuleId") && s.get("parentModuleId").getAsInt() == m) {
                    out.add("interactiveSessionStatus", s.get("status"));
                    break;
                }
            }
        }
        return out;
    }

    private JsonObject addScan(Req req) {
        JsonObject p = caller(req);
        if (p == null) return message(401, "Please log in first.");
        String code = req.field("accessCode").trim();
        JsonObject codes = seed.content.getAsJsonObject("scanCodes");
        JsonArray target = null;
        for (Map.Entry<String, JsonElement> e : codes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(code)) target = e.getValue().getAsJsonArray();
        }
        int askedT = req.intField("templateId", 0);
        int askedM = req.intField("moduleId", 0);
        // The session screen marks its own module with an empty code.
        if (target == null && code.isEmpty() && askedT != 0 && askedM != 0) {
            target = new JsonArray();
            target.add(askedT);
            target.add(askedM);
        }
        if (target == null) return message(404, "That code was not recognised.");
        int t = target.get(0).getAsInt();
        int m = target.get(1).getAsInt();
        if ((askedT != 0 || askedM != 0) && (askedT != t || askedM != m)) return message(400, "That code is for somewhere else.");
        String title = seed.string(t, m, 1);
        if (!state.scansOf(p.get("publicId").getAsString()).add(t + "," + m)) {
            return message(200, "Already marked as visited: " + title);
        }
        return message(200, "Marked as visited: " + title);
    }

    private JsonObject removeScan(Req req) {
        JsonObject p = caller(req);
        if (p == null) return message(401, "Please log in first.");
        String key = req.intField("templateId", 0) + "," + req.intField("moduleId", 0);
        return state.scansOf(p.get("publicId").getAsString()).remove(key) ? message(200, "Unmarked.") : message(404, "Not marked.");
    }

    private JsonObject profileScans(Req req, int templateId) {
        JsonObject p = caller(req);
        JsonArray scans = new JsonArray();
        if (p != null) {
            for (String s : state.scansOf(p.get("publicId").getAsString())) {
                String[] tm = s.split(",");
                int t = Integer.parseInt(tm[0]);
                if (templateId > 0 && t != templateId) continue;
                JsonObject row = new JsonObject();
                row.addProperty("moduleId", Integer.parseInt(tm[1]));
                row.addProperty("templateId", t);
                scans.add(row);
            }
        }
        JsonObject out = response(p == null ? 401 : 200);
        out.add("scans", scans);
        return out;
    }

    private JsonObject printJob(Req req) {
        JsonObject p = caller(req);
        if (p == null) return message(401, "Please log in first.");
        JsonObject kiosks = seed.content.getAsJsonObject("kiosks");
        String kiosk = req.field("publicKioskId");
        if (!kiosks.has(kiosk)) return message(404, "Kiosk not found.");
        JsonObject job = new JsonObject();
        job.addProperty("kiosk", kiosk);
        job.add("publicId", p.get("publicId"));
        job.addProperty("name", p.get("firstName").getAsString() + " " + p.get("lastName").getAsString());
        job.add("badgeReference", p.get("badgeReference"));
        state.send("printJob", kiosks.get(kiosk).getAsString(), job);
        return message(200, "Your badge is printing at " + kiosks.get(kiosk).getAsString() + ".");
    }

    List<JsonObject> thread(int t, int m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.content.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("templateId").getAsInt() == t && c.get("moduleId").getAsInt() == m) list.add(c);
        }
        for (JsonObject c : state.comments) {
            if (c.get("templateId").getAsInt() == t && c.get("moduleId").getAsInt() == m) list.add(c);
        }
        return list;
    }

    /** Every comment one attendee wrote (a profile's activity), oldest first. */
    List<JsonObject> byAuthor(String publicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.content.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("publicId").getAsString().equals(publicId)) list.add(e.getAsJsonObject());
        }
        for (JsonObject c : state.comments) {
            if (c.get("publicId").getAsString().equals(publicId)) list.add(c);
        }
        return list;
    }

    private JsonObject commentAdd(Req req) {
        JsonObject p = caller(req);
        if (p == null) return response(401);
        String text = req.field("comment").trim();
        if (text.isEmpty()) return response(400);
        JsonObject c = new JsonObject();
        c.addProperty("templateId", req.intField("templateId", 0));
        c.addProperty("moduleId", req.intField("moduleId", 0));
        c.addProperty("name", p.get("firstName").getAsString() + " " + p.get("lastName").getAsString());
        c.add("publicId", p.get("publicId"));
        c.addProperty("comment", text);
        c.addProperty("time", State.now());
        state.comments.add(c);
        return response(200);
    }

    private JsonObject commentThread(Req req) {
        JsonArray list = new JsonArray();
        String author = req.field("publicId");
        for (JsonObject c : author.isEmpty() ? thread(req.intField("templateId", 0), req.intField("moduleId", 0)) : byAuthor(author)) list.add(c.deepCopy());
        JsonObject out = response(200);
        out.add("comments", list);
        return out;
    }

    /** The pictures of the event's comments (their "location" under comment_media/), oldest first. */
    private JsonObject commentGallery() {
        JsonArray media = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.content.getAsJsonArray("comments")) all.add(e.getAsJsonObject());
        all.addAll(state.comments);
        for (JsonObject c : all) {
            if (!c.has("location")) continue;
            JsonObject item = new JsonObject();
            item.add("location", c.get("location"));
            item.add("name", c.get("name"));
            media.add(item);
        }
        JsonObject out = response(200);
        out.add("media", media);
        return out;
    }

    // ---- live sessions and polls ----

    JsonObject session(String id) {
        for (JsonElement e : seed.sessions) {
            if (e.getAsJsonObject().get("sessionId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject question(JsonObject session, String questionId) {
        for (JsonElement e : session.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("questionId").getAsString().equals(questionId)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isOpen(JsonObject session) {
        int status = session.get("status").getAsInt();
        return status == 1 || status == 2;
    }

    /** Answers to one question counted by value, in the question's answer order where it has one. */
    Map<String, Integer> count(JsonObject session, JsonObject q) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        if (q.has("questionAnswers")) {
            for (JsonElement a : q.getAsJsonArray("questionAnswers")) counts.put(a.getAsJsonObject().get("moduleId").getAsString(), 0);
        }
        for (String answer : state.answersTo(session.get("sessionId").getAsString(), q.get("questionId").getAsString()).values()) {
            Integer n = counts.get(answer);
            counts.put(answer, n == null ? 1 : n + 1);
        }
        return counts;
    }

    /** The text for an answer value: the matching answer's text, else the value itself. */
    static String answerText(JsonObject q, String value) {
        if (q.has("questionAnswers")) {
            for (JsonElement a : q.getAsJsonArray("questionAnswers")) {
                if (a.getAsJsonObject().get("moduleId").getAsString().equals(value)) return a.getAsJsonObject().get("answerText").getAsString();
            }
        }
        return value;
    }

    private JsonObject interactiveAll() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.sessions) {
            JsonObject s = e.getAsJsonObject();
            if (!s.has("parentModuleId")) continue;
            JsonObject row = new JsonObject();
            row.add("parentModuleId", s.get("parentModuleId"));
            row.addProperty("sessionId", s.get("sessionId").getAsInt());
            row.add("status", s.get("status"));
            list.add(row);
        }
        JsonObject out = response(200);
        out.add("sessions", list);
        return out;
    }

    private JsonObject interactiveAnswer(Req req) {
        JsonObject s = session(req.field("sessionId"));
        if (s == null) return response(404);
        if (!isOpen(s)) return response(403);
        JsonObject q = question(s, req.field("questionId"));
        String answer = req.field("answer");
        if (q == null || answer.isEmpty()) return response(400);
        String old = state.answersTo(req.field("sessionId"), req.field("questionId")).put(voter(req), answer);
        return response(old == null ? 200 : 201);
    }

    private JsonObject interactiveUpdate(Req req) {
        JsonObject s = session(req.field("sessionId"));
        if (s == null) return response(404);
        JsonObject q = question(s, state.lastAnswered.get(s.get("sessionId").getAsString() + "/" + voter(req)));
        if (q == null) q = s.getAsJsonArray("questions").get(0).getAsJsonObject();
        JsonArray options = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Integer> c : count(s, q).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.getKey());
            o.addProperty("text", answerText(q, c.getKey()));
            o.addProperty("votes", c.getValue());
            options.add(o);
            total += c.getValue();
        }
        JsonObject question = new JsonObject();
        question.add("questionId", q.get("questionId"));
        question.add("type", q.get("questionType"));
        question.add("text", q.get("questionText"));
        question.add("options", options);
        question.addProperty("totalVotes", total);
        JsonObject session = new JsonObject();
        session.add("sessionId", s.get("sessionId"));
        session.addProperty("votingOpen", isOpen(s));
        session.add("question", question);
        JsonObject out = response(200);
        out.add("session", session);
        return out;
    }

    private JsonObject pollSessions() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.sessions) {
            JsonObject s = e.getAsJsonObject();
            if (!isOpen(s)) continue;
            JsonObject row = new JsonObject();
            row.add("name", s.get("name"));
            row.addProperty("sessionId", s.get("sessionId").getAsString());
            list.add(row);
        }
        JsonObject out = response(200);
        out.add("sessions", list);
        return out;
    }

    private JsonObject pollQuestion(Req req) {
        JsonObject s = session(req.field("sessionId"));
        if (s == null) return response(404);
        if (!isOpen(s)) return response(403);
        String voter = voter(req);
        for (JsonElement e : s.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (state.answersTo(s.get("sessionId").getAsString(), q.get("questionId").getAsString()).containsKey(voter)) continue;
            JsonObject out = response(200);
            out.add("question", q.deepCopy());
            return out;
        }
        // every question answered
        return response(201);
    }

    private JsonObject pollAnswer(Req req) {
        JsonObject s = session(req.field("sessionId"));
        if (s == null) return response(400);
        if (!isOpen(s)) return response(401);
        JsonObject q = question(s, req.field("questionId"));
        String answer = req.field("answer").trim();
        if (q == null || answer.isEmpty() || answer.equals("-1")) return response(400);
        Map<String, String> answers = state.answersTo(s.get("sessionId").getAsString(), q.get("questionId").getAsString());
        String voter = voter(req);
        if (answers.containsKey(voter)) return response(402);
        answers.put(voter, answer);
        state.lastAnswered.put(s.get("sessionId").getAsString() + "/" + voter, q.get("questionId").getAsString());
        return response(200);
    }

    // ---- feedback, mail, documents, social, leaderboard ----

    private JsonObject feedbackAdd(Req req) {
        Forms.Form form = req.form();
        int formId = req.intField("formModuleId", 0);
        if (seed.module(201, formId) == null) return message(404, "Form not found.");
        JsonObject answers = new JsonObject();
        JsonObject images = new JsonObject();
        for (JsonObject q : seed.children(201, formId, 202)) {
            String key = "q-" + q.get("m").getAsInt();
            String value = form.fields.get(key);
            Forms.Part image = form.files.get(key);
            if (image != null) images.addProperty(key, image.data.length);
            if (value != null && !value.trim().isEmpty()) answers.addProperty(key, value);
            boolean required = "1".equals(seed.string(202, q.get("m").getAsInt(), 2));
            if (required && answers.get(key) == null && image == null) return message(400, "Please answer every required question.");
        }
        JsonObject submission = new JsonObject();
        for (Map.Entry<String, String> f : form.fields.entrySet()) {
            if (!f.getKey().startsWith("q-")) submission.addProperty(f.getKey(), f.getValue());
        }
        submission.add("answers", answers);
        submission.add("imageBytes", images);
        submission.addProperty("time", State.now());
        boolean anonymous = "1".equals(form.fields.get("anonymous"));
        String voter = anonymous ? "device:" + req.field("deviceId") : voter(req);
        String key = formId + "/" + req.field("referenceTemplateId") + "/" + req.field("referenceModuleId") + "/" + voter;
        boolean again = state.feedback.containsKey(key);
        state.feedback.put(key, submission);
        return response(again ? 202 : 200);
    }

    private JsonObject questionAdd(Req req) {
        String question = req.field("question").trim();
        if (question.isEmpty()) return message(400, "No question.");
        JsonObject q = new JsonObject();
        q.addProperty("moduleId", req.intField("moduleid", 0));
        q.addProperty("name", req.field("name"));
        q.addProperty("question", question);
        q.addProperty("time", State.now());
        state.questions.add(q);
        return response(200);
    }

    private JsonObject mail(Req req, String kind) {
        JsonObject body = req.json();
        String to = req.field("email");
        if (to.isEmpty() && body.has("header")) to = body.get("header").getAsString();
        if (to.isEmpty()) {
            JsonObject p = caller(req);
            if (p != null) to = p.get("email").getAsString();
        }
        if (to.isEmpty() || !to.contains("@")) return message(400, "No email address.");
        state.send(kind, to, body.deepCopy());
        return response(200);
    }

    private JsonObject mailDocument(Req req) {
        String doc = req.field("documentModuleId");
        JsonObject documents = seed.content.getAsJsonObject("documents");
        if (!documents.has(doc)) return message(404, "Document not found.");
        String to = req.field("email");
        if (!to.contains("@")) return message(400, "No email address.");
        JsonObject body = new JsonObject();
        body.addProperty("document", documents.get(doc).getAsString());
        state.send("document", to, body);
        return response(200);
    }

    private JsonObject fileToken(Req req) {
        String doc = req.field("documentModuleId");
        JsonObject documents = seed.content.getAsJsonObject("documents");
        if (!documents.has(doc)) return message(404, "Document not found.");
        String token = UUID.randomUUID().toString();
        state.fileTokens.put(token, doc);
        String file = documents.get(doc).getAsString();
        JsonObject out = response(200);
        out.addProperty("token", token);
        out.addProperty("extension", file.substring(file.lastIndexOf('.') + 1));
        return out;
    }

    private JsonObject twitterSearch(Req req) {
        String query = req.field("query").trim().toLowerCase(Locale.ENGLISH);
        JsonArray statuses = new JsonArray();
        for (JsonElement e : seed.content.getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject();
            if (query.isEmpty() || t.get("text").getAsString().toLowerCase(Locale.ENGLISH).contains(query)) statuses.add(t.deepCopy());
        }
        JsonObject out = response(200);
        out.add("statuses", statuses);
        return out;
    }

    private JsonObject leaderboard() {
        List<JsonObject> ranked = new ArrayList<>(state.profiles.values());
        ranked.removeIf(p -> p.get("points").getAsInt() <= 0);
        ranked.sort((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject p : ranked) {
            JsonObject row = new JsonObject();
            row.add("publicProfileId", p.get("publicId"));
            row.addProperty("displayName", p.get("firstName").getAsString() + " " + p.get("lastName").getAsString());
            row.add("imageShort", p.get("image"));
            row.add("points", p.get("points"));
            row.addProperty("achievementCount", p.getAsJsonArray("achievements").size());
            row.addProperty("position", position(p));
            list.add(row);
        }
        JsonObject out = response(200);
        out.addProperty("totalAchievementCount", seed.ofTemplate(236).size());
        out.add("profiles", list);
        return out;
    }

    // ---- helpers ----

    /** A page of the seed's content.json "pages" in the app's markup, named by the query's page. */
    private JsonObject pageContent(Req req) {
        JsonElement page = seed.content.getAsJsonObject("pages").get(req.field("page"));
        if (page == null) return response(404);
        JsonObject out = response(200);
        out.addProperty("pageData", page.getAsString().replace(Seed.HERE, server.base));
        return out;
    }

    static JsonObject response(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("response", code);
        return o;
    }

    static JsonObject message(int code, String message) {
        JsonObject o = response(code);
        o.addProperty("message", message);
        return o;
    }

    static boolean isUuid(String s) {
        return s != null && s.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }
}
