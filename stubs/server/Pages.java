// Stand-in of the app's events server: the web pages the app loads from its API host (login,
// profile editing, terms, messaging, results, leaderboard) and the document download. Pages talk
// back to the app by navigating to "callback:<json>" URLs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Reply;
import server.StubServer.Req;

final class Pages {
    private final StubServer server;
    private final Seed seed;
    private final State state;
    private final Api api;

    Pages(StubServer server) {
        this.server = server;
        this.seed = server.seed;
        this.state = server.state;
        this.api = server.api;
    }

    Reply handle(Req req) {
        synchronized (state) {
            if (req.path.equals("Document/GetFile")) return file(req);
            String page = page(req);
            return page == null ? null : Reply.html(page);
        }
    }

    private String page(Req req) {
        boolean post = req.method.equals("POST");
        switch (req.path) {
            case "Profile/Login": return post ? loginSubmit(req) : loginForm(req, "");
            case "Profile/Edit": return edit(req, post);
            case "Profile/EditPrivacy": return privacy(req, post);
            case "Profile/EditNotificationCategories": return categories(req, post);
            case "Profile/Eula": return eula(req, post);
            case "Profile/Unfilled": return unfilled(req, post);
            case "Messaging/Conversations":
            case "Message/Conversations": return conversations(req);
            case "Messaging/Chat": return chat(req, req.query.containsKey("partnerId") ? req.query.get("partnerId") : req.query.get("topicId"), post);
            case "Message/All": return chat(req, req.query.get("receiverId"), post);
            case "InteractiveSession/Results": return results(req);
            case "Leaderboard/TopTen": return topTen(req);
            case "Achievement/AchievementPage": return achievements(req);
            case "Page/Content": return content(req);
            default:
                // a topic action page such as Messaging/ViewSettings?topicId=…
                if (req.path.startsWith("Messaging/") && req.query.containsKey("topicId")) return topic(req);
                return null;
        }
    }

    // ---- profile pages ----

    private String loginForm(Req req, String error) {
        return html("Log in", (error.isEmpty() ? "" : "<p class='error'>" + esc(error) + "</p>")
                + "<form method='post'><label>Access code <input name='accessCode' autocomplete='off'></label>"
                + "<button type='submit'>Log in</button></form>"
                + link("{\"type\":\"cancel\"}", "Cancel"));
    }

    private String loginSubmit(Req req) {
        JsonObject p = api.byField("accessCode", req.field("accessCode").trim());
        if (p == null) return loginForm(req, "That access code was not recognised.");
        JsonObject reply = api.loginReply(p);
        reply.addProperty("type", "loggedIn");
        String url = "callback:" + encode(reply.toString());
        return html("Logged in", "<p>Welcome " + esc(p.get("firstName").getAsString()) + ".</p>"
                + "<p><a id='go' href='" + esc(url) + "'>Continue</a></p>"
                + "<script>location.href=document.getElementById('go').getAttribute('href');</script>");
    }

    static final String[] EDIT_FIELDS = {"title", "firstName", "lastName", "position", "organisation", "contactNumber", "email"};

    private String edit(Req req, boolean post) {
        JsonObject p = api.caller(req);
        if (p == null) return notLoggedIn();
        String note = "";
        if (post) {
            save(p, req, EDIT_FIELDS);
            note = "<p class='note'>Saved.</p>" + link(details(p), "Done");
        }
        return html("My profile", note + "<p>" + link("{\"type\":\"upload\"}", "Change photo") + "</p>"
                + form(p, EDIT_FIELDS, "Save"));
    }

    private static String details(JsonObject p) {
        JsonObject d = new JsonObject();
        d.addProperty("type", "details");
        d.add("image", p.get("image"));
        return d.toString();
    }

    private String privacy(Req req, boolean post) {
        JsonObject p = api.caller(req);
        if (p == null) return notLoggedIn();
        if (post) {
            p.addProperty("privateProfile", "on".equals(req.form().fields.get("privateProfile")));
            p.addProperty("allowMessages", "on".equals(req.form().fields.get("allowMessages")));
            p.addProperty("lastUpdated", State.now());
            return html("Privacy", "<p class='note'>Saved.</p>" + closePopup("Done"));
        }
        return html("Privacy", "<form method='post'>"
                + checkbox("privateProfile", "Hide my profile from other attendees", p.get("privateProfile").getAsBoolean())
                + checkbox("allowMessages", "Allow other attendees to message me", p.get("allowMessages").getAsBoolean())
                + "<button type='submit'>Save</button></form>" + closePopup("Cancel"));
    }

    /** The link that closes the app's pop-up (WebviewPopup) a page is shown in. */
    static String closePopup(String text) {
        return "<a href='callback:closePopup'>" + esc(text) + "</a>";
    }

    private String categories(Req req, boolean post) {
        JsonObject p = api.caller(req);
        if (p == null) return notLoggedIn();
        JsonArray all = seed.content.getAsJsonArray("notificationCategories");
        if (post) {
            JsonArray chosen = new JsonArray();
            for (JsonElement c : all) {
                if ("on".equals(req.form().fields.get(c.getAsString()))) chosen.add(c.getAsString());
            }
            p.add("notificationCategories", chosen);
        }
        JsonArray mine = p.has("notificationCategories") ? p.getAsJsonArray("notificationCategories") : all;
        StringBuilder b = new StringBuilder(post ? "<p class='note'>Saved.</p>" : "");
        b.append("<form method='post'>");
        for (JsonElement c : all) b.append(checkbox(c.getAsString(), c.getAsString(), mine.contains(c)));
        b.append("<button type='submit'>Save</button></form>");
        return html("Notifications", b.toString());
    }

    private String eula(Req req, boolean post) {
        if (post) {
            JsonObject p = api.caller(req);
            if (p != null) p.addProperty("eulaAccepted", State.now());
            return html("Terms", "<p class='note'>Thank you.</p>" + link("{\"type\":\"success\"}", "Continue"));
        }
        return html("Terms", "<p>" + esc(seed.content.get("eula").getAsString()) + "</p>"
                + "<form method='post'><button type='submit'>Accept</button></form>" + link("{\"type\":\"cancel\"}", "Decline"));
    }

    private String unfilled(Req req, boolean post) {
        JsonObject p = api.caller(req);
        if (p == null) return html("Profile", "<p>Please log in first.</p><a href='callback:cancelled'>Close</a>");
        if (post) {
            save(p, req, Api.REQUIRED_FIELDS);
            if (Api.isComplete(p)) return html("Profile", "<p class='note'>Saved.</p><a href='callback:saved'>Continue</a>");
        }
        List<String> missing = new ArrayList<>();
        for (String f : Api.REQUIRED_FIELDS) {
            if (p.get(f).getAsString().trim().isEmpty()) missing.add(f);
        }
        return html("Complete your profile", "<p>Please fill in the missing details.</p>"
                + form(p, missing.toArray(new String[0]), "Save") + "<a href='callback:cancelled'>Cancel</a>");
    }

    private void save(JsonObject p, Req req, String[] fields) {
        Map<String, String> form = req.form().fields;
        for (String f : fields) {
            if (form.containsKey(f)) p.addProperty(f, form.get(f).trim());
        }
        p.addProperty("lastUpdated", State.now());
    }

    // ---- messaging ----

    private static String topicOf(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    private String conversations(Req req) {
        JsonObject me = api.caller(req);
        if (me == null) return notLoggedIn();
        String myId = me.get("publicId").getAsString();
        Set<String> partners = new LinkedHashSet<>();
        for (JsonObject m : state.messages) {
            if (m.get("from").getAsString().equals(myId)) partners.add(m.get("to").getAsString());
            if (m.get("to").getAsString().equals(myId)) partners.add(m.get("from").getAsString());
        }
        StringBuilder b = new StringBuilder("<h2>Conversations</h2><ul>");
        for (String id : partners) b.append("<li>").append(conversationLink(id)).append("</li>");
        if (partners.isEmpty()) b.append("<li>No conversations yet.</li>");
        b.append("</ul><h2>Start a conversation</h2><ul>");
        for (JsonObject p : state.profiles.values()) {
            if (p == me || !p.get("allowMessages").getAsBoolean() || partners.contains(p.get("publicId").getAsString())) continue;
            b.append("<li>").append(conversationLink(p.get("publicId").getAsString())).append("</li>");
        }
        b.append("</ul>");
        return html("Messages", b.toString());
    }

    private String conversationLink(String publicId) {
        JsonObject p = api.byField("publicId", publicId);
        String name = p == null ? publicId : p.get("firstName").getAsString() + " " + p.get("lastName").getAsString();
        return link("{\"type\":\"conversation\",\"data\":\"" + publicId + "\"}", name);
    }

    private String chat(Req req, String target, boolean post) {
        JsonObject me = api.caller(req);
        if (me == null) return notLoggedIn();
        if (target == null || target.isEmpty()) return html("Messages", "<p>No conversation chosen.</p>");
        String myId = me.get("publicId").getAsString();
        JsonObject partner = api.byField("publicId", target);
        String topic = partner != null ? topicOf(myId, target) : target;
        if (post) {
            String text = req.form().fields.get("text");
            if (text != null && !text.trim().isEmpty()) {
                JsonObject m = new JsonObject();
                m.addProperty("topic", topic);
                m.addProperty("from", myId);
                m.addProperty("to", partner != null ? target : topic);
                m.addProperty("text", text.trim());
                m.addProperty("time", State.now());
                state.messages.add(m);
            }
        }
        StringBuilder b = new StringBuilder();
        if (partner != null) b.append("<h2>").append(esc(partner.get("firstName").getAsString() + " " + partner.get("lastName").getAsString())).append("</h2>");
        b.append("<div class='thread'>");
        int count = 0;
        for (JsonObject m : state.messages) {
            if (!m.get("topic").getAsString().equals(topic)) continue;
            boolean mine = m.get("from").getAsString().equals(myId);
            b.append("<p class='").append(mine ? "mine" : "theirs").append("'>").append(esc(m.get("text").getAsString()))
                    .append(" <small>").append(esc(m.get("time").getAsString())).append("</small></p>");
            count++;
        }
        if (count == 0) b.append("<p>No messages yet.</p>");
        b.append("</div><form method='post'><input name='text' autocomplete='off'><button type='submit'>Send</button></form>");
        // the app's title bar: who or what this conversation is with (name and subtitle URL encoded)
        JsonObject details = new JsonObject();
        details.addProperty("type", "details");
        details.addProperty("topicId", topic);
        details.addProperty("name", encode(partner != null ? partner.get("firstName").getAsString() + " " + partner.get("lastName").getAsString() : topic));
        details.addProperty("subtitle", encode(partner != null ? partner.get("organisation").getAsString() : count + (count == 1 ? " message" : " messages")));
        b.append("<a id='details' style='display:none' href='callback:").append(esc(details.toString())).append("'></a>")
                // the app's own send button (KioskFragment's Confirm) runs submit()
                .append("<script>function submit(){var f=document.forms[0];if(f.text.value.trim())f.submit();}")
                .append("location.href=document.getElementById('details').getAttribute('href');</script>");
        return html("Messages", b.toString());
    }

    private String topic(Req req) {
        String topic = req.query.get("topicId");
        Set<String> people = new LinkedHashSet<>();
        for (JsonObject m : state.messages) {
            if (m.get("topic").getAsString().equals(topic)) people.add(m.get("from").getAsString());
        }
        StringBuilder b = new StringBuilder("<h2>" + esc(req.path.substring(req.path.indexOf('/') + 1)) + "</h2><ul>");
        for (String id : people) {
            JsonObject p = api.byField("publicId", id);
            b.append("<li>").append(link("{\"type\":\"profilegeneric\",\"profileId\":\"" + id + "\"}",
                    p == null ? id : p.get("firstName").getAsString() + " " + p.get("lastName").getAsString())).append("</li>");
        }
        if (people.isEmpty()) b.append("<li>Nobody has written here yet.</li>");
        b.append("</ul>");
        return html("Conversation", b.toString());
    }

    // ---- results, leaderboard, achievements ----

    private String results(Req req) {
        JsonObject s = api.session(req.query.containsKey("sessionId") ? req.query.get("sessionId") : "");
        if (s == null) return html("Results", "<p>Session not found.</p>");
        StringBuilder b = new StringBuilder("<h2>" + esc(s.get("name").getAsString()) + "</h2>");
        for (JsonElement e : s.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            Map<String, Integer> counts = api.count(s, q);
            int total = 0;
            for (int n : counts.values()) total += n;
            b.append("<h3>").append(esc(q.get("questionText").getAsString())).append("</h3><table>");
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                int percent = total == 0 ? 0 : Math.round(100f * c.getValue() / total);
                b.append("<tr><td>").append(esc(Api.answerText(q, c.getKey()))).append("</td><td class='votes'>").append(c.getValue())
                        .append("</td><td>").append(percent).append("%</td></tr>");
            }
            b.append("</table><p>").append(total).append(total == 1 ? " answer" : " answers").append("</p>");
        }
        return html("Results", b.toString());
    }

    private String topTen(Req req) {
        List<JsonObject> ranked = new ArrayList<>(state.profiles.values());
        ranked.removeIf(p -> p.get("points").getAsInt() <= 0);
        ranked.sort((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()));
        JsonObject me = api.caller(req);
        StringBuilder b = new StringBuilder("<table>");
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            JsonObject p = ranked.get(i);
            b.append("<tr").append(p == me ? " class='mine'" : "").append("><td>").append(api.position(p)).append("</td><td>")
                    .append(esc(p.get("firstName").getAsString() + " " + p.get("lastName").getAsString())).append("</td><td>")
                    .append(p.get("points").getAsInt()).append("</td></tr>");
        }
        b.append("</table>");
        return html("Top ten", b.toString());
    }

    private String achievements(Req req) {
        JsonObject me = api.caller(req);
        if (me == null) return notLoggedIn();
        JsonArray mine = me.getAsJsonArray("achievements");
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject a : seed.ofTemplate(236)) {
            int id = a.get("m").getAsInt();
            boolean got = false;
            for (JsonElement e : mine) got |= e.getAsInt() == id;
            b.append("<li class='").append(got ? "got" : "locked").append("'>").append(esc(seed.string(236, id, 5)))
                    .append(got ? " &#10003;" : "").append("</li>");
        }
        b.append("</ul>");
        return html("Achievements", b.toString());
    }

    private Reply file(Req req) {
        String doc = state.fileTokens.get(req.query.get("token"));
        if (doc == null) return null;
        String name = seed.content.getAsJsonObject("documents").get(doc).getAsString();
        byte[] data = seed.files.get("documents/" + name);
        if (data == null) return null;
        return Reply.bytes(Assets.typeOf(name), data).header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    // ---- html ----

    private static String notLoggedIn() {
        return html("Not logged in", "<p>Please log in first.</p>" + link("{\"type\":\"cancel\"}", "Close"));
    }

    private static String form(JsonObject p, String[] fields, String button) {
        StringBuilder b = new StringBuilder("<form method='post'>");
        for (String f : fields) {
            b.append("<label>").append(f).append(" <input name='").append(f).append("' value='")
                    .append(esc(p.has(f) ? p.get(f).getAsString() : "")).append("'></label><br>");
        }
        b.append("<button type='submit'>").append(button).append("</button></form>");
        return b.toString();
    }

    private static String checkbox(String name, String label, boolean on) {
        return "<label><input type='checkbox' name='" + esc(name) + "'" + (on ? " checked" : "") + "> " + esc(label) + "</label><br>";
    }

    private static String link(String json, String text) {
        return "<a href='callback:" + esc(json) + "'>" + esc(text) + "</a>";
    }

    /**
     * A page of the seed's content.json "pages" as plain text in a web page, with its "pageLinks"
     * (text and the message to the app); in the app's pop-up (query popup) the link that closes it.
     */
    private String content(Req req) {
        String name = req.query.get("page");
        JsonElement page = name == null ? null : seed.content.getAsJsonObject("pages").get(name);
        if (page == null) return null;
        StringBuilder b = new StringBuilder("<p>" + esc(page.getAsString()) + "</p>");
        JsonElement links = seed.content.getAsJsonObject("pageLinks").get(name);
        if (req.query.containsKey("popup")) {
            b.append(closePopup("Close"));
        } else if (links != null) {
            for (JsonElement l : links.getAsJsonArray()) b.append("<p>").append(link(l.getAsJsonArray().get(1).toString(), l.getAsJsonArray().get(0).getAsString())).append("</p>");
        }
        return html(name, b.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px}.error{color:#b00}"
                + ".note{color:#070}.mine{font-weight:bold}</style></head><body><h1>" + esc(title) + "</h1>" + body
                + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }
}
