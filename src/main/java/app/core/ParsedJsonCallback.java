/*
 * Turns the JSON object fetched from its URL into a flat map of keys to string values, then picks
 * the next setup step. An empty map ends setup through the registrar's callback, and a non-empty
 * one starts asset download.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

class ParsedJsonCallback extends JsonObjectTask {
    final ProjectRegistrar registrar;

    ParsedJsonCallback(ProjectRegistrar registrar ,String url){
        super(url);
        this.registrar = registrar;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        HashMap<String, String> parsedJson = new HashMap<>();
        String currentKey;

        if (data != null){
            // A JSONException stops the copy early but keeps the entries already read, so a
            // partial map still goes on to download.
            try {
                Iterator<String> it = data.keys();
                while (it.hasNext()){
                    currentKey = it.next();
                    parsedJson.put(currentKey, data.getString(currentKey));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        if (parsedJson.size() == 0){
            registrar.callback.onSetupComplete();
        } else {
            registrar.downloadAssets(parsedJson);
        }

    }
}
