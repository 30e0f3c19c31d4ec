/*
 * Reads the profile's "profileModuleLinks" JSON array and turns each entry into a
 * ProfileModuleLink holding a template id, a module id and flags.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModuleLink {
    public int templateId;
    public int moduleId;
    public int flags;


    /**
     * Returns an empty list when the profile string is null or empty. Entries missing any of the
     * three keys are skipped. A malformed array or a non-object element stops parsing and is
     * logged, and links parsed before that point are kept.
     */
    static public ArrayList loadModuleLinks(Context context) {
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        ArrayList links = new ArrayList();
        String strModuleLinks = resourceCache.getProfileString("profileModuleLinks");

        if(!TextUtils.isEmpty(strModuleLinks)) {
            try {
                JSONArray jsonModuleLinks = new JSONArray(strModuleLinks);
                for(int i = 0; i < jsonModuleLinks.length(); i++) {
                    JSONObject jsonModuleLink = jsonModuleLinks.getJSONObject(i);
                    ProfileModuleLink link = new ProfileModuleLink();
                    if(link.parseJson(jsonModuleLink)) {
                        links.add(link);
                    }
                }
            } catch(JSONException e) {
                Logger.logMessage(e.getMessage());
            }
        }


        return links;
    }

    /**
     * Returns false if any of the three keys is missing or is not an integer; fields read before
     * the failing key stay set.
     */
    public boolean parseJson(JSONObject jsonObject) {
        try {
            this.templateId = jsonObject.getInt("templateId");
            this.moduleId = jsonObject.getInt("moduleId");
            this.flags = jsonObject.getInt("flags");

        } catch(Exception e) {
            return false;
        }
        return true;
    }
}
