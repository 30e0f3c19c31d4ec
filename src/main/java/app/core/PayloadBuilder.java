/*
 * Builds a request on top of the base JSON from ResourceCache. Each added text is collected as an
 * object with dataText and dataType. toJson stores the collected items under "dataArray" and
 * returns the payload object itself, not a copy. setEmail and setFilename write top-level fields
 * on that same object.
 */
package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    private JSONObject payload;
    private JSONArray dataItems;

    public PayloadBuilder(Context context) {
        this.payload = ResourceCache.buildRequestJson(context);
        this.dataItems = new JSONArray();
    }

    public void addData(String text, int type) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("dataText", text);
        item.put("dataType", type);
        this.dataItems.put(item);
    }

    public JSONObject toJson() throws JSONException {
        this.payload.put("dataArray", this.dataItems);
        return this.payload;
    }

    public void setEmail(String email) throws JSONException {
        this.payload.put("email", email);
    }

    public void setFilename(String filename) throws JSONException {
        this.payload.put("filename", filename);
    }
}
