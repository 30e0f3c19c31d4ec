// Stand-in of the app's events server: its asset host (gen/assethash.json, layouts, libraries,
// bundles, images, documents and the profile photos the app uploaded).
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import server.StubServer.Reply;
import server.StubServer.Req;

final class Assets {
    private final StubServer server;

    Assets(StubServer server) {
        this.server = server;
    }

    Reply handle(Req req) {
        if (req.path.equals("gen/assethash.json")) {
            return Reply.json(server.seed.assetHash());
        }
        String path = req.path;
        // builds/<buildId>/<image>: the one build's images, whatever id the app was built with
        if (path.startsWith("builds/") && path.split("/").length == 3) path = "builds/" + path.split("/")[2];
        // wayfinding data belongs to its own host (see Outside)
        byte[] data = path.startsWith("wayfinding/") || path.startsWith("feeds/") ? null : server.seed.files.get(path);
        if (data == null) {
            synchronized (server.state) {
                data = server.state.uploads.get(req.path);
            }
        }
        if (data == null) return null;
        // libraries name the stand-in's own addresses as Update/Major's SQL does
        if (path.startsWith("libraries/")) data = new String(data, UTF_8).replace(Seed.HERE, server.base).getBytes(UTF_8);
        return Reply.bytes(typeOf(req.path), data);
    }

    static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            // the placeholder art is PNG whatever the name says
            return "image/png";
        }
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".html")) return "text/html";
        if (p.endsWith(".js")) return "application/javascript";
        if (p.endsWith(".elf") || p.endsWith(".eel") || p.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }
}
