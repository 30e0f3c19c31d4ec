// Stand-in of the app's events server: its seed data (stubs/server/seed), the project data as the
// SQL the app runs, and the asset files it serves (layouts, libraries, bundles, images).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Loads the seed folder's JSON once in the constructor, indexes modules by "t/m", and collects
 * asset bytes in a path-sorted map. Loose files come from fixed folders, and each subfolder of
 * bundles and fentelin becomes a zip whose entries are sorted and dated zero, so its bytes and the
 * MD5 that assetHash computes do not depend on file times or listing order. Every image path the
 * seed names that no real file already fills gets a 48x48 solid PNG coloured by the path's hash.
 * sqlCommands and translationCommands turn the data into DELETE, then INSERT, then a version
 * UPDATE.
 */
final class Seed {
    final File dir;
    final JsonObject project;
    final JsonObject labels;
    final JsonArray profiles;
    final JsonArray sessions;
    final JsonArray notifications;
    final JsonObject content;
    final JsonObject weather;
    final JsonObject translations;
    /** Written in seed data where an address of this stand-in goes; replaced by its base URL when served. */
    static final String HERE = "{stub}/";
    /** "t/m" → module entry of project.json. */
    final Map<String, JsonObject> modules = new LinkedHashMap<>();
    /** Asset path → bytes, e.g. "layouts/20.elf", "images/header1.png". */
    final Map<String, byte[]> files = new TreeMap<>();

    Seed(File dir) throws IOException {
        this.dir = dir;
        project = read("project.json").getAsJsonObject();
        labels = read("labels.json").getAsJsonObject();
        profiles = read("profiles.json").getAsJsonObject().getAsJsonArray("profiles");
        sessions = read("sessions.json").getAsJsonObject().getAsJsonArray("sessions");
        notifications = read("notifications.json").getAsJsonObject().getAsJsonArray("notifications");
        content = read("content.json").getAsJsonObject();
        weather = read("weather.json").getAsJsonObject();
        translations = read("translations.json").getAsJsonObject();
        for (JsonElement e : project.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            modules.put(m.get("t").getAsInt() + "/" + m.get("m").getAsInt(), m);
        }
        addFolder("layouts");
        addFolder("libraries");
        addFolder("documents");
        addFolder("wayfinding");
        addFolder("feeds");
        addFolder("builds");
        addFolder("icons/button");
        File bundles = new File(dir, "bundles");
        File[] names = bundles.listFiles();
        if (names != null) {
            Arrays.sort(names);
            for (File b : names) {
                if (b.isDirectory()) files.put("bundles/" + b.getName() + ".zip", zip(b));
            }
        }
        // the floorplan's floor bundles and script, under projects/<pid>/fentelin/
        File[] fentelin = new File(dir, "fentelin").listFiles();
        if (fentelin != null) {
            Arrays.sort(fentelin);
            for (File f : fentelin) {
                String path = "projects/" + projectId() + "/fentelin/" + f.getName();
                files.put(f.isDirectory() ? path + ".zip" : path, f.isDirectory() ? zip(f) : Files.readAllBytes(f.toPath()));
            }
        }
        for (String path : imagePaths()) {
            if (!files.containsKey(path)) files.put(path, Png.solid(48, 48, colourFor(path)));
        }
    }

    /** stubs/server/seed, from the property evie.seedDir or found above the working folder. */
    static File findSeedDir() {
        String prop = System.getProperty("evie.seedDir");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (d != null) {
            File f = new File(d, "stubs/server/seed");
            if (f.isDirectory()) return f;
            d = d.getParentFile();
        }
        throw new IllegalStateException("stubs/server/seed not found; set -Devie.seedDir");
    }

    String projectId() {
        return project.get("projectId").getAsString();
    }

    int dataVersion() {
        return project.get("dataVersion").getAsInt();
    }

    JsonObject module(int t, int m) {
        return modules.get(t + "/" + m);
    }

    /** String resource of a module, "" when absent. */
    String string(int t, int m, int id) {
        JsonObject mod = module(t, m);
        if (mod == null || !mod.has("s")) return "";
        JsonElement v = mod.getAsJsonObject("s").get(String.valueOf(id));
        return v == null ? "" : v.getAsString();
    }

    /** Modules of a template under a parent module, in sort order. */
    List<JsonObject> children(int pt, int pm, int t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : modules.values()) {
            JsonArray p = m.getAsJsonArray("p");
            if (m.get("t").getAsInt() == t && p.get(0).getAsInt() == pt && p.get(1).getAsInt() == pm) list.add(m);
        }
        list.sort((a, b) -> Integer.compare(sort(a), sort(b)));
        return list;
    }

    List<JsonObject> ofTemplate(int t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : modules.values()) {
            if (m.get("t").getAsInt() == t) list.add(m);
        }
        return list;
    }

    private static int sort(JsonObject m) {
        return m.has("sort") ? m.get("sort").getAsInt() : 0;
    }

    /**
     * The project's data as the statements Update/Major sends: the res_ tables emptied and filled
     * from project.json and labels.json, then the data version set.
     */
    List<String> sqlCommands() {
        List<String> sql = new ArrayList<>();
        sql.add("DELETE FROM res_module");
        sql.add("DELETE FROM res_string");
        sql.add("DELETE FROM res_image");
        sql.add("DELETE FROM res_link");
        sql.add("DELETE FROM res_multilink");
        for (JsonObject m : modules.values()) {
            int t = m.get("t").getAsInt();
            int id = m.get("m").getAsInt();
            JsonArray p = m.getAsJsonArray("p");
            sql.add("INSERT INTO res_module (template_id, module_id, parent_template_id, parent_module_id, sort_order, flags) VALUES ("
                    + t + ", " + id + ", " + p.get(0).getAsInt() + ", " + p.get(1).getAsInt() + ", " + sort(m) + ", "
                    + (m.has("flags") ? m.get("flags").getAsInt() : 0) + ")");
            if (m.has("s")) {
                for (Map.Entry<String, JsonElement> s : m.getAsJsonObject("s").entrySet()) {
                    sql.add(stringRow(t, id, Integer.parseInt(s.getKey()), s.getValue().getAsString()));
                }
            }
            if (m.has("i")) {
                for (Map.Entry<String, JsonElement> s : m.getAsJsonObject("i").entrySet()) {
                    sql.add("INSERT INTO res_image (template_id, module_id, image_id, file_name) VALUES (" + t + ", " + id + ", "
                            + Integer.parseInt(s.getKey()) + ", " + quote(s.getValue().getAsString()) + ")");
                }
            }
            if (m.has("l")) {
                for (Map.Entry<String, JsonElement> s : m.getAsJsonObject("l").entrySet()) {
                    sql.add("INSERT INTO res_link (module_template_id, module_id, link_id, linked_module_id) VALUES (" + t + ", " + id
                            + ", " + Integer.parseInt(s.getKey()) + ", " + s.getValue().getAsInt() + ")");
                }
            }
        }
        if (project.has("multilinks")) {
            for (JsonElement e : project.getAsJsonArray("multilinks")) {
                JsonArray l = e.getAsJsonArray();
                sql.add("INSERT INTO res_multilink (parent_template_id, parent_module_id, child_template_id, child_module_id, sort_order) VALUES ("
                        + l.get(0).getAsInt() + ", " + l.get(1).getAsInt() + ", " + l.get(2).getAsInt() + ", " + l.get(3).getAsInt()
                        + ", " + l.get(4).getAsInt() + ")");
            }
        }
        // labels are the strings of module 7/1
        for (Map.Entry<String, JsonElement> s : labels.entrySet()) {
            if (s.getKey().startsWith("_")) continue;
            sql.add(stringRow(7, 1, Integer.parseInt(s.getKey()), s.getValue().getAsString()));
        }
        sql.add("UPDATE control SET current_version = " + dataVersion());
        return sql;
    }

    /**
     * The translated strings of a language as Update/Major sends them: res_string_translation
     * emptied and filled from translations.json, then its version set. None for an unknown code.
     */
    List<String> translationCommands(String language) {
        List<String> sql = new ArrayList<>();
        sql.add("DELETE FROM res_string_translation");
        for (Map.Entry<String, JsonElement> lang : translations.entrySet()) {
            if (!lang.getKey().equalsIgnoreCase(language)) continue;
            for (Map.Entry<String, JsonElement> mod : lang.getValue().getAsJsonObject().entrySet()) {
                String[] tm = mod.getKey().split("/");
                for (Map.Entry<String, JsonElement> s : mod.getValue().getAsJsonObject().entrySet()) {
                    sql.add(stringRow(Integer.parseInt(tm[0]), Integer.parseInt(tm[1]), Integer.parseInt(s.getKey()), s.getValue().getAsString())
                            .replace("INTO res_string ", "INTO res_string_translation "));
                }
            }
        }
        sql.add("UPDATE control SET current_version_translation = " + dataVersion());
        return sql;
    }

    private static String stringRow(int t, int m, int id, String value) {
        return "INSERT INTO res_string (module_template_id, module_id, string_id, string_value) VALUES (" + t + ", " + m + ", " + id + ", "
                + quote(value) + ")";
    }

    /** An SQL string literal: single quotes doubled. */
    static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /** gen/assethash.json: file name → md5 of the served layouts, libraries and bundles. */
    JsonObject assetHash() {
        JsonObject hash = new JsonObject();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String path = f.getKey();
            if (path.startsWith("layouts/") || path.startsWith("libraries/") || path.startsWith("bundles/") || path.endsWith(".zip")) {
                hash.addProperty(path.substring(path.lastIndexOf('/') + 1), md5(f.getValue()));
            }
        }
        return hash;
    }

    /** Every image the seed names, at the asset path the app loads it from. */
    private List<String> imagePaths() {
        List<String> paths = new ArrayList<>();
        String pid = projectId();
        for (JsonObject m : modules.values()) {
            if (m.has("i")) {
                for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("i").entrySet()) {
                    paths.add("images/" + e.getValue().getAsString());
                    paths.add("images/t_" + e.getValue().getAsString());
                }
            }
        }
        for (JsonObject m : ofTemplate(4)) {
            String icon = string(4, m.get("m").getAsInt(), 130);
            if (icon.length() > 3) paths.add(icon.startsWith("s_") ? "icons/menu/" + icon : "projects/" + pid + "/icons/" + icon);
        }
        String home = string(1, 1, 8);
        if (!home.isEmpty()) paths.add("projects/" + pid + "/icons/" + home);
        for (String list : new String[] {string(3, 1, 27), string(11, 1, 2)}) {
            for (String name : list.split("\\r?\\n")) {
                if (!name.isEmpty()) paths.add("images/" + name);
            }
        }
        for (JsonElement e : content.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("location")) paths.add("projects/" + pid + "/comment_media/" + c.get("location").getAsString());
        }
        for (JsonObject m : ofTemplate(236)) {
            String icon = string(236, m.get("m").getAsInt(), 6);
            if (!icon.isEmpty()) paths.add("icons/achievements/" + icon);
        }
        for (JsonElement e : profiles) {
            String image = e.getAsJsonObject().get("image").getAsString();
            if (!image.isEmpty()) {
                paths.add("projects/" + pid + "/delegates/" + image);
                paths.add("projects/" + pid + "/delegates/t_" + image);
            }
        }
        if (project.has("icon")) paths.add("projecticons/" + project.get("icon").getAsString());
        JsonObject build = content.getAsJsonObject("build");
        // served for whatever build id the app asks with (see Assets)
        String buildDir = "builds/";
        for (Map.Entry<String, JsonElement> e : build.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().isJsonPrimitive()) paths.add(buildDir + e.getValue().getAsString());
        }
        for (JsonElement e : build.getAsJsonArray("projects")) {
            paths.add(buildDir + e.getAsJsonObject().get("imageName").getAsString());
        }
        for (JsonElement e : content.getAsJsonArray("images")) {
            paths.add(e.getAsString());
        }
        return paths;
    }

    private JsonElement read(String name) throws IOException {
        byte[] b = Files.readAllBytes(new File(dir, name).toPath());
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
    }

    private void addFolder(String folder) throws IOException {
        File[] list = new File(dir, folder).listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isFile()) files.put(folder + "/" + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] list = folder.listFiles();
        if (list == null) return;
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + f.getName());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A readable colour picked from the name, the same for the same name. */
    static int colourFor(String name) {
        int[] palette = {0x1F3A5F, 0xE07A1F, 0x2E7D32, 0x6A1B9A, 0x00838F, 0xAD1457, 0x5D4037, 0x455A64};
        return palette[Math.abs(name.hashCode() % palette.length)];
    }

    /** Solid-colour PNG images for the placeholder art. */
    static final class Png {
        private Png() {
        }

        static byte[] solid(int w, int h, int rgb) {
            try {
                byte[] raw = new byte[h * (1 + w * 3)];
                for (int y = 0, i = 0; y < h; y++) {
                    raw[i++] = 0; // filter: none
                    for (int x = 0; x < w; x++) {
                        raw[i++] = (byte) (rgb >> 16);
                        raw[i++] = (byte) (rgb >> 8);
                        raw[i++] = (byte) rgb;
                    }
                }
                Deflater deflater = new Deflater();
                deflater.setInput(raw);
                deflater.finish();
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                writeInt(ihdr, w);
                writeInt(ihdr, h);
                ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            writeInt(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        }
    }
}
