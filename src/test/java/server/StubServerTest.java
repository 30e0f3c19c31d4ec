package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server over HTTP, as the app talks to it. */
public class StubServerTest {
    private static String api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = StubServer.start() + "api/";
    }

    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.close();
        byte[] body = StubServer.readAll(c.getInputStream());
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void profileStorageSyncedFromOneDeviceComesBackOnAnother() throws Exception {
        String profileId = post("Profile/Login", "{\"accessCode\":\"ALEX1\"}").get("profileId").getAsString();

        JsonObject first = post("ProfileStorage/Sync", "{\"deviceId\":\"phone-1\",\"profileId\":\"" + profileId + "\","
                + "\"lastSynced\":\"2000-01-01 00:00\",\"unsyncedData\":[{\"key\":\"nn-22-101\",\"type\":2,"
                + "\"data\":\"{\\\"notes\\\":\\\"Ask about data\\\"}\",\"clientUpdated\":\"2024-06-12 09:10:00\"}]}");
        assertEquals(200, first.get("response").getAsInt());

        JsonObject second = post("ProfileStorage/Sync", "{\"deviceId\":\"tablet-2\",\"profileId\":\"" + profileId + "\","
                + "\"lastSynced\":\"2000-01-01 00:00\",\"unsyncedData\":[]}");
        JsonObject entry = null;
        for (JsonElement e : second.getAsJsonArray("storedData")) {
            if (e.getAsJsonObject().get("key").getAsString().equals("nn-22-101")) entry = e.getAsJsonObject();
        }
        assertEquals("{\"notes\":\"Ask about data\"}", entry.get("data").getAsString());
        assertEquals(2, entry.get("type").getAsInt());
    }

    @Test
    public void pollResultsAreCountedFromTheStoredAnswers() throws Exception {
        String query = "{\"sessionId\":201}";
        int before = votes(post("InteractiveSession/Update", query), "3");

        assertEquals(200, post("Polling/SubmitAnswer", "{\"deviceId\":\"voter-a\",\"sessionId\":\"201\",\"questionId\":1,\"answer\":\"3\"}")
                .get("response").getAsInt());
        assertEquals(200, post("InteractiveSession/AddAnswer", "{\"deviceId\":\"voter-b\",\"sessionId\":201,\"questionId\":1,\"answer\":3}")
                .get("response").getAsInt());
        // a second answer from the same voter is refused and not counted
        assertEquals(402, post("Polling/SubmitAnswer", "{\"deviceId\":\"voter-a\",\"sessionId\":\"201\",\"questionId\":1,\"answer\":\"3\"}")
                .get("response").getAsInt());

        assertEquals(before + 2, votes(post("InteractiveSession/Update", query), "3"));
    }

    private static int votes(JsonObject update, String option) {
        JsonArray options = update.getAsJsonObject("session").getAsJsonObject("question").getAsJsonArray("options");
        for (JsonElement e : options) {
            if (e.getAsJsonObject().get("id").getAsString().equals(option)) return e.getAsJsonObject().get("votes").getAsInt();
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void unknownEventCodeGetsTheErrorReply() throws Exception {
        JsonObject reply = post("Project/ApiAddressLegacy", "{\"accessCode\":\"NO-SUCH-EVENT\"}");
        assertEquals(404, reply.get("response").getAsInt());
        assertTrue(reply.get("message").getAsString().length() > 0);
    }
}
