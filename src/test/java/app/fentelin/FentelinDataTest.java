/*
 * Checks route finding in FentelinData over small floor plans given as JSON. The plans hold maps
 * with levels, named nodes with x,y positions, links with a dir flag, and a list of selectable
 * ids. A route comes back as a list of RouteSegment, one per map walked, and describeStep turns
 * one segment index into a sentence naming a floor change. The tests show what dir means: dir 0
 * links can be walked both ways, dir 1 only from node1 to node2, and dir 2 only from node2 to
 * node1.
 */
package app.fentelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FentelinDataTest {

    // Two floors joined by a lift; 1->6->3 is a one-way detour that is longer than the hall.
    private static final String TWO_FLOORS = "{\"maps\":["
            + "{\"id\":1,\"name\":\"Ground\",\"filename\":\"g.png\",\"level\":0},"
            + "{\"id\":2,\"name\":\"First\",\"filename\":\"f.png\",\"level\":1}],"
            + "\"nodes\":["
            + "{\"id\":1,\"map\":1,\"code\":\"E\",\"name\":\"Entrance\",\"x\":0,\"y\":0},"
            + "{\"id\":2,\"map\":1,\"code\":\"H\",\"name\":\"Hall\",\"x\":30,\"y\":40},"
            + "{\"id\":3,\"map\":1,\"code\":\"L1\",\"name\":\"Lift\",\"x\":60,\"y\":80},"
            + "{\"id\":4,\"map\":2,\"code\":\"L2\",\"name\":\"Lift\",\"x\":60,\"y\":80},"
            + "{\"id\":5,\"map\":2,\"code\":\"R10\",\"name\":\"Room 10\",\"x\":60,\"y\":180},"
            + "{\"id\":6,\"map\":1,\"code\":\"R2\",\"name\":\"Room 2\",\"x\":0,\"y\":100}],"
            + "\"links\":["
            + "{\"node1\":1,\"node2\":2,\"type\":0,\"dir\":0},{\"node1\":2,\"node2\":3,\"type\":0,\"dir\":0},"
            + "{\"node1\":3,\"node2\":4,\"type\":0,\"dir\":0},{\"node1\":4,\"node2\":5,\"type\":0,\"dir\":0},"
            + "{\"node1\":1,\"node2\":6,\"type\":0,\"dir\":1},{\"node1\":6,\"node2\":3,\"type\":0,\"dir\":1}],"
            + "\"selectable\":[5,6,1]}";

    private static FentelinData load(String json) throws Exception {
        return new FentelinData(RuntimeEnvironment.getApplication(), new JSONObject(json), 1);
    }

    /**
     * Turns a node list into display names so that a whole route can be compared as one string.
     */
    private static List<String> names(List nodes) {
        List<String> out = new ArrayList<>();
        for (Object o : nodes) {
            out.add(((Node) o).name);
        }
        return out;
    }

    @Test
    public void routeAcrossFloorsIsSplitPerMapAndDescribed() throws Exception {
        FentelinData data = load(TWO_FLOORS);

        // From Entrance to Room 10, the hall path measures 50 + 50 = 100, while the one-way detour
        // through Room 2 measures 100 + about 63. The route therefore takes the hall, and it
        // splits where the L1-L2 link changes map.
        ArrayList up = data.getRouteSegments(1, 5);
        assertEquals(2, up.size());
        assertEquals("[Entrance, Hall, Lift]", names(((RouteSegment) up.get(0)).nodes).toString());
        assertEquals("[Lift, Room 10]", names(((RouteSegment) up.get(1)).nodes).toString());
        // Going from level 0 to level 1 makes the lift step say up and name the next map; the last
        // segment only says where to walk.
        assertEquals("Take the Lift up to First", FentelinData.describeStep(up, 0));
        assertEquals("Walk to Room 10", FentelinData.describeStep(up, 1));

        ArrayList down = data.getRouteSegments(5, 1);
        assertEquals("[Room 10, Lift]", names(((RouteSegment) down.get(0)).nodes).toString());
        assertEquals("[Lift, Hall, Entrance]", names(((RouteSegment) down.get(1)).nodes).toString());
        assertEquals("Take the Lift down to Ground", FentelinData.describeStep(down, 0));

        // The listed ids 5, 6, 1 come back as Entrance, Room 2, Room 10, so the list is reordered
        // rather than kept as given.
        assertEquals("[Entrance, Room 2, Room 10]", names(data.selectableNodes).toString());
        // The text l2 finds node 4 through its code L2 despite the different case. Lift, the name
        // shared by nodes 3 and 4, finds nothing.
        assertEquals(4, data.findNodeByName("l2").id);
        assertNull(data.findNodeByName("Lift"));
        // A route from a node to itself has no segments.
        assertTrue(data.getRouteSegments(3, 3).isEmpty());
    }

    @Test
    public void oneWayLinkIsOnlyWalkedInItsDirection() throws Exception {
        // A, B and C form a 3-4-5 triangle: A to B is 5 long, A to C to B is 3 + 4 = 7, and D is
        // linked to nothing.
        FentelinData data = load("{\"maps\":[{\"id\":1,\"name\":\"G\",\"filename\":\"g.png\",\"level\":0}],"
                + "\"nodes\":[{\"id\":1,\"map\":1,\"code\":\"A\",\"name\":\"A\",\"x\":0,\"y\":0},"
                + "{\"id\":2,\"map\":1,\"code\":\"B\",\"name\":\"B\",\"x\":3,\"y\":4},"
                + "{\"id\":3,\"map\":1,\"code\":\"C\",\"name\":\"C\",\"x\":3,\"y\":0},"
                + "{\"id\":4,\"map\":1,\"code\":\"D\",\"name\":\"D\",\"x\":9,\"y\":9}],"
                + "\"links\":[{\"node1\":1,\"node2\":2,\"type\":0,\"dir\":2},"
                + "{\"node1\":1,\"node2\":3,\"type\":0,\"dir\":0},{\"node1\":3,\"node2\":2,\"type\":0,\"dir\":0}],"
                + "\"selectable\":[1,2,3]}");

        // The dir 2 link allows only B to A, so A to B must take the longer path through C, while
        // B to A uses the direct link.
        assertEquals("[A, C, B]", names(((RouteSegment) data.getRouteSegments(1, 2).get(0)).nodes).toString());
        assertEquals("[B, A]", names(((RouteSegment) data.getRouteSegments(2, 1).get(0)).nodes).toString());
        // An unreachable node gives an empty list rather than an exception.
        assertTrue(data.getRouteSegments(1, 4).isEmpty());
    }
}
