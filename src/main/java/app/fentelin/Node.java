/*
 * A graph waypoint read from one JSON object; mapInfo stays null until FentelinData links it.
 */
package app.fentelin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One waypoint of the fentelin graph. Equality is identity, so path finder maps key on the
 * parsed instance.
 */
public class Node {

    public int id;
    public String code;
    public String name;
    public int x;
    public int y;
    public int scale;

    /**
     * Set by FentelinData after parsing, from the node's "map" id.
     */
    public MapInfo mapInfo;

    public Node (JSONObject jItem, int density) throws JSONException {

        // getInt and getString throw JSONException when any of these five keys is missing, so a
        // malformed node aborts construction.
        this.id = jItem.getInt("id");
        this.code = jItem.getString("code");
        this.name = jItem.getString("name");
        this.x = jItem.getInt("x");
        this.y = jItem.getInt("y");

        scale = density;
    }

}
