// Stand-in of the outside hosts the app calls by fixed URL (current weather, forecast, wayfinding
// data and map images), reached as ext/<host>/<path> through the evie.externalHost setting.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import server.StubServer.Reply;
import server.StubServer.Req;

final class Outside {
    private final StubServer server;

    Outside(StubServer server) {
        this.server = server;
    }

    Reply handle(Req req) {
        String path = req.path;
        if (path.startsWith("api.openweathermap.org/data/2.5/weather")) {
            return weather(req);
        }
        if (path.startsWith("api.forecast.io/forecast/")) {
            // forecast/<key>/<lat>,<lon>
            String[] parts = path.split("/");
            // The key in parts[2] is never checked in this stub, unlike forecast.io, which refuses
            // a request with an unknown key.
            return forecast(parts.length > 3 ? parts[3] : "");
        }
        if (path.startsWith("feeds/")) {
            // the blog, news and events feeds that modules name as data
            byte[] feed = server.seed.files.get(path);
            return feed == null ? null : Reply.bytes(path.endsWith(".xml") ? "application/rss+xml" : "application/json", feed);
        }
        if (path.startsWith("fentelin.example/Editor/DownloadData/")) {
            JsonObject data = wayfinding(path.substring("fentelin.example/Editor/DownloadData/".length()));
            return data == null ? null : Reply.json(data);
        }
        if (path.startsWith("fentelin.example/Assets/")) {
            // Assets/<key>/<map file>
            String[] parts = path.split("/");
            if (parts.length != 4) return null;
            JsonObject data = wayfinding(parts[2]);
            if (data == null) return null;
            for (JsonElement m : data.getAsJsonArray("maps")) {
                if (m.getAsJsonObject().get("filename").getAsString().equals(parts[3])) {
                    return Reply.bytes("image/png", Seed.Png.solid(320, 240, Seed.colourFor(path)));
                }
            }
        }
        return null;
    }

    /**
     * Only seeded places answer here: a point matches a seeded location when its latitude and
     * longitude are each within 0.05 of it, and any other point gets the 400 reply, unlike
     * OpenWeatherMap and forecast.io, which answer for any valid coordinate.
     */
    private JsonObject location(String lat, String lon) {
        try {
            double la = Double.parseDouble(lat.trim());
            double lo = Double.parseDouble(lon.trim());
            for (JsonElement e : server.seed.weather.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                if (Math.abs(l.get("lat").getAsDouble() - la) < 0.05 && Math.abs(l.get("lon").getAsDouble() - lo) < 0.05) return l;
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    /** The current weather in the openweathermap form: temperature in kelvin. */
    private Reply weather(Req req) {
        // No appid value is read, so a request with any key or none gets the weather here, unlike
        // OpenWeatherMap, which turns away a request without a valid key.
        JsonObject l = location(String.valueOf(req.query.get("lat")), String.valueOf(req.query.get("lon")));
        if (l == null) {
            JsonObject error = new JsonObject();
            error.addProperty("cod", "400");
            error.addProperty("message", "wrong latitude or longitude");
            return new Reply(400, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject now = l.getAsJsonObject("current");
        JsonObject w = new JsonObject();
        w.add("main", now.get("main"));
        w.add("description", now.get("description"));
        JsonArray list = new JsonArray();
        list.add(w);
        JsonObject main = new JsonObject();
        main.addProperty("temp", Math.round((now.get("temperature").getAsDouble() + 273.15) * 100) / 100.0);
        main.add("humidity", now.get("humidity"));
        JsonObject coord = new JsonObject();
        coord.add("lat", l.get("lat"));
        coord.add("lon", l.get("lon"));
        JsonObject out = new JsonObject();
        out.add("coord", coord);
        out.add("weather", list);
        out.add("main", main);
        out.add("name", l.get("name"));
        out.addProperty("cod", 200);
        return Reply.json(out);
    }

    /** The forecast in the forecast.io form (si units): today's conditions and the coming days. */
    private Reply forecast(String latLon) {
        String[] ll = latLon.split(",");
        // Only a bare "lat,lon" works here, so a third time part gets the 400 reply, unlike
        // forecast.io, which takes "lat,lon,time" for a forecast at a given time.
        JsonObject l = ll.length == 2 ? location(ll[0], ll[1]) : null;
        if (l == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("error", "The given location is invalid.");
            return new Reply(400, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long nowSeconds = day.getTimeInMillis() / 1000;
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis() / 1000;
        JsonObject current = l.getAsJsonObject("current");
        JsonObject currently = new JsonObject();
        currently.addProperty("time", nowSeconds);
        currently.add("summary", current.get("description"));
        currently.add("icon", current.get("icon"));
        currently.add("temperature", current.get("temperature"));
        currently.addProperty("humidity", current.get("humidity").getAsDouble() / 100.0);
        JsonArray data = new JsonArray();
        JsonArray days = l.getAsJsonArray("daily");
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject().deepCopy();
            d.addProperty("time", midnight + i * 86400L);
            data.add(d);
        }
        JsonObject daily = new JsonObject();
        daily.add("summary", current.get("description"));
        daily.add("icon", current.get("icon"));
        daily.add("data", data);
        JsonObject out = new JsonObject();
        out.add("latitude", l.get("lat"));
        out.add("longitude", l.get("lon"));
        out.add("timezone", l.get("timezone"));
        out.add("offset", l.get("offset"));
        out.add("currently", currently);
        out.add("daily", daily);
        return Reply.json(out);
    }

    private JsonObject wayfinding(String key) {
        if (!key.matches("[A-Za-z0-9-]+")) return null;
        byte[] data = server.seed.files.get("wayfinding/" + key + ".json");
        if (data == null) return null;
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
