/*
 * Holds one layout element read from JSON. parse requires all four keys and throws JSONException
 * if any is missing or has the wrong type.
 */
package app.pages;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementDescriptor {
    public String elementName;
    public int elementType;
    public int subType;
    public int resourceId;

    public void parse(JSONObject obj) throws JSONException {
        this.elementName = obj.getString("elementName");
        this.elementType = obj.getInt("elementType");
        this.subType = obj.getInt("subType");
        this.resourceId = obj.getInt("resourceId");
    }
}
