/*
 * Reads one map's id, name, image file name and level from JSON, and keeps the display density as
 * scale, which RouteSegment uses to size its drawing.
 */
package app.fentelin;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MapInfo {

    public int id;
    public String name;
    public String fileName;
    public int level;
    public int scale;

    public MapInfo (JSONObject jItem, int density) throws JSONException {

        this.id = jItem.getInt("id");
        this.name = jItem.getString("name");
        this.fileName = jItem.getString("filename");
        this.level = jItem.getInt("level");

        // A density other than 1 selects a prefixed image: density 2 turns floor.png into
        // 2_floor.png.
        if (density != 1) {
            fileName = String.format(Locale.ENGLISH, "%d_%s", density, fileName);
        }

        scale = density;
    }

}
