/*
 * Builds an in-memory indoor route model from one JSON object and answers route queries on it.
 * Parsing runs in a fixed order: maps, then nodes, then links and the selectable list, and last
 * the directed route edges made from the links. getRouteSegments runs a PathFinder over those
 * edges and cuts the node path into per-map segments, which describeStep turns into text. One
 * shared instance is held in a static field that MapDownloadTask replaces after a download.
 */
package app.fentelin;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed fentelin model: maps, nodes, links, sorted selectable nodes and the route edges built
 * from the links.
 */
public class FentelinData {

    /**
     * Both sparse arrays are keyed by the id parsed from each item; a later item with the same id
     * replaces the earlier one.
     */
    public SparseArray nodesById;
    public SparseArray mapsById;
    public ArrayList links;
    /**
     * Nodes named in the JSON selectable list, kept in list order until parseSelectable sorts them
     * by name key.
     */
    public ArrayList selectableNodes;

    private ArrayList nodeList;
    /**
     * Directed edges made from links; only buildRouteEdges fills it, and each PathFinder works on
     * its own copy.
     */
    private ArrayList edges;

    /**
     * Set directly by MapDownloadTask; null until a download succeeds and again after
     * clearInstance.
     */
    static FentelinData instance;

    public static synchronized FentelinData getInstance () {
        return instance;
    }

    public static synchronized void clearInstance () {
        instance = null;
    }

    /**
     * Any JSON error during parsing is rethrown as a plain Exception with no message, so callers
     * only learn that parsing failed.
     */
    public FentelinData (Context context, JSONObject jData, int density) throws Exception {
        try {
            parseData(context, jData, density);
        }
        catch (JSONException jx) {
            throw new Exception();
        }
    }

    private void parseData (Context context, JSONObject jData, int density) throws JSONException {
        // Maps come first because each node looks up its map in mapsById; links and selectable ids
        // come after nodes because they look up nodesById.
        parseMaps(context, jData, density);
        parseNodes(jData, density);
        parseLinks(jData);
        parseSelectable(jData);

        // Generate the edges for the route path finder.
        this.buildRouteEdges();
    }

    private void parseMaps (Context context, JSONObject jData, int density) throws JSONException {
        JSONArray jsonArray = jData.getJSONArray("maps");

        mapsById = new SparseArray<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jItem = jsonArray.getJSONObject(i);

            MapInfo item = new MapInfo(jItem, density);
            mapsById.put(item.id, item);
        }
    }

    private void parseNodes (JSONObject jData, int density) throws JSONException {
        nodesById = new SparseArray<>();
        nodeList = new ArrayList<>();

        JSONArray jsonArray = jData.getJSONArray("nodes");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jItem = jsonArray.getJSONObject(i);

            Node item = new Node(jItem, density);

            // A map id with no parsed map leaves mapInfo null.
            item.mapInfo = (MapInfo) mapsById.get(jItem.getInt("map"));

            nodesById.put(item.id, item);
            nodeList.add(item);
        }
    }

    private void parseLinks (JSONObject jData) throws JSONException {
        links = new ArrayList<>();

        JSONArray jsonArray = jData.getJSONArray("links");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jItem = jsonArray.getJSONObject(i);

            // Node ids with no parsed node resolve to null here; type and dir are passed on as
            // given.
            NodeLink item = new NodeLink(
                    (Node) nodesById.get(jItem.getInt("node1")),
                    (Node) nodesById.get(jItem.getInt("node2")),
                    jItem.getInt("type"),
                    jItem.getInt("dir"));
            links.add(item);
        }
    }

    private void parseSelectable (JSONObject jData) throws JSONException {
        selectableNodes = new ArrayList<>();

        JSONArray jsonArray = jData.getJSONArray("selectable");

        for (int i = 0; i < jsonArray.length(); i++) {
            selectableNodes.add((Node) nodesById.get(jsonArray.getInt(i)));
        }

        // NodeNameComparator orders numbers in names by value, so 'Room 9' sorts before 'Room 10'.
        Collections.sort(selectableNodes, new NodeNameComparator(this));
    }

    /**
     * Each call runs a full shortest-path search from id1 and then walks back from id2; the result
     * is null when id2 has no predecessor, which covers id1 equal to id2 and an unreachable node.
     */
    private LinkedList findPath (int id1, int id2) {
        PathFinder path = new PathFinder(edges);
        path.findShortestPaths((Node) nodesById.get(id1));

        return path.pathTo((Node) nodesById.get(id2));
    }

    private void buildRouteEdges () {
        edges = new ArrayList<>();

        // direction 1 gives a from-to edge, 2 gives a to-from edge, and any other value adds both,
        // so one two-way link yields two edges.
        for (Object o : links) {
            NodeLink item = (NodeLink) o;

            // Unidirectional.
            if (item.direction == 1) {
                RouteEdge item2 = new RouteEdge(item.from, item.to);
                edges.add(item2);
            }
            // Unidirectional.
            else if (item.direction == 2) {
                RouteEdge item2 = new RouteEdge(item.to, item.from);
                edges.add(item2);
            }
            // Bi-Directional.
            else {
                RouteEdge item2a = new RouteEdge(item.from, item.to);
                edges.add(item2a);

                RouteEdge item2b = new RouteEdge(item.to, item.from);
                edges.add(item2b);
            }
        }
    }

    /**
     * Matches the node's code, not its display name, ignoring case. Keys are scanned in ascending
     * id order, so the lowest id wins when codes repeat. Returns null when nothing matches.
     */
    public Node findNodeByName (String name) {

        for (int i = 0; i < nodesById.size(); i++) {
            Node node = (Node) nodesById.get(nodesById.keyAt(i));

            if (node.code.equalsIgnoreCase(name)) {
                return node;
            }
        }

        return null;
    }

    public ArrayList getRouteSegments (int id1, int id2) {
        ArrayList routeSegments = new ArrayList();

        LinkedList nodes = findPath(id1, id2);

        // A null or empty path gives an empty list, so callers get no segments when start and end
        // are the same or no route exists.
        if (nodes == null || nodes.size() < 1) {
            return routeSegments;
        }

        RouteSegment segment = null;
        int currentMapId = -1;

        // Create arrays of route waypoints for each map.
        Iterator iterator = nodes.iterator();

        while (iterator.hasNext()) {

            Node node = (Node) iterator.next();

            // A new segment starts whenever the map changes. A path A, B on map 1 and then C, D on
            // map 2 gives two segments. Returning to an earlier map opens a new segment instead of
            // reusing the first one.
            if (segment == null || node.mapInfo.id != currentMapId) {
                if (segment != null) {
                    // Direction is set on the segment being left: it is up only when the next
                    // map's level is strictly higher, so equal levels read as down. The last
                    // segment keeps its default.
                    segment.goingUp = (node.mapInfo.level > segment.mapInfo.level);
                }

                segment = new RouteSegment();
                segment.mapInfo = node.mapInfo;
                routeSegments.add(segment);
                currentMapId = node.mapInfo.id;
            }

            segment.nodes.add(node);
        }

        // A route on a single map gets both flags on its one segment.
        if (routeSegments.size() > 0) {
            ((RouteSegment)routeSegments.get(0)).startsRoute = true;
            ((RouteSegment)routeSegments.get(routeSegments.size() - 1)).endsRoute = true;
        }

        return routeSegments;
    }

    /**
     * stepIndex must be a valid index. For any segment but the last, the text also reads the next
     * segment, as in 'Take the <last node name> up to <next map name>'.
     */
    public static String describeStep (ArrayList segments, int stepIndex) {

        RouteSegment segment1 = (RouteSegment) segments.get(stepIndex);
        
        if (segment1.endsRoute) {
            Node lastNode = (Node) segment1.nodes.get(segment1.nodes.size() - 1);
            return "Walk to " + lastNode.name;
        }
        else {
            RouteSegment segment2 = (RouteSegment) segments.get(stepIndex + 1);
            Node lastNode = (Node) segment1.nodes.get(segment1.nodes.size() - 1);

            return String.format(Locale.ENGLISH, "Take the %s %s to %s",
                    lastNode.name, segment1.goingUp ? "up" : "down", segment2.mapInfo.name);
        }
    }

    /**
     * Appends mapKey to the download endpoint and starts the task; the result arrives later
     * through handler.onDataLoaded.
     */
    public static void downloadData (Context context, MapDataCallback handler, String mapKey) {

        (new MapDownloadTask(app.core.ApiUrls.external("http://fentelin.example/Editor/DownloadData/" + mapKey), handler, context))
                .execute();
    }

}
