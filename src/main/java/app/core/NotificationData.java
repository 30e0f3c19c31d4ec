/*
 * Holds one notification's fields, filled either from a cached module by loadFromTemplate or from
 * a JSON payload by parseJson, and records the newest send time for each project in shared
 * preferences. Both fill methods return false instead of throwing. Send times are "yyyy-MM-dd
 * HH:mm:ss" strings in GMT, the same layout that saveLatestNotificationTime parses.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import app.module.ModuleItem;

public class NotificationData {
    public String title;
    public String data;
    public int templateId;
    public int moduleId;
    public Date sendDate;
    public String notificationId;
    /**
     * loadFromTemplate sets 1 when data holds text and 2 when it holds an image URL. parseJson
     * takes the value as given and defaults to 0.
     */
    public int notificationType;
    public String sendTimeText;
    public String projectId;

    /**
     * Handles only templates 216 and 900; template 900 is first resolved to its linked 216 module,
     * when it links one.
     */
    public boolean loadFromTemplate(Context context, ModuleItem moduleItem, int actionId) {
        if(moduleItem.getTemplateId() == 216 || moduleItem.getTemplateId() == 900) {
            ResourceCache rc = ResourceCache.getInstance(context);
            String url;

            if(moduleItem.getTemplateId() == 900) {
                int linkId = rc.getLinkValue(moduleItem.getTemplateId(), moduleItem.getModuleId(), 216);
                // With a zero link the template 900 module itself is kept, so its own resources
                // are read below.
                if (linkId != 0) moduleItem = new ModuleItem(linkId, 216);
            }

            url = rc.getImageUrlFor(moduleItem, actionId);
            // Type 1 carries text, type 2 an image url
            if(TextUtils.isEmpty(url)) {
                this.notificationType = 1;
                this.data = rc.getResourceStringFor(moduleItem, 5 );
            } else {
                this.notificationType = 2;
                this.data = url;
            }
            this.title = rc.getResourceStringFor(moduleItem, 1);
            // The target template and module ids come from fields 131 and 132 of the resolved
            // module.
            this.templateId = rc.getResourceIntFor(moduleItem, 131);
            this.moduleId = rc.getResourceIntFor(moduleItem, 132);
            return true;
        }
        return false;
    }

    public boolean parseJson(JSONObject json) {
        try {
            // Missing keys get defaults: null ids, empty strings, and 0 for numbers. A key that is
            // present with an unusable type throws, which makes the method return false with the
            // fields read so far already set.
            this.notificationId = json.has("notificationId") ? json.getString("notificationId") : null;
            this.projectId = json.has("projectId") ? json.getString("projectId") : null;
            this.title = json.has("title") ? json.getString("title") : "";

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            this.sendTimeText = json.has("sendTime") ? json.getString("sendTime") : "";
            if(!TextUtils.isEmpty(this.sendTimeText)) {
                // sendDate stays null when sendTime is absent. An unparseable sendTime throws, so
                // the later fields stay unset and false is returned.
                this.sendDate = formatter.parse(this.sendTimeText);
            }
            this.notificationType = json.has("notificationType") ? json.getInt("notificationType") : 0;
            this.data = json.has("data") ? json.getString("data") : "";
            this.templateId = json.has("targetTemplateId") ? json.getInt("targetTemplateId") : 0;
            this.moduleId = json.has("targetModuleId") ? json.getInt("targetModuleId") : 0;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * The preference key is "KEY_LATEST_NOTIFICATION_" plus the cache's projectId, so each project
     * keeps its own latest time, starting from a fixed early default. Only a strictly later
     * sendDate replaces the stored value, which is written as sendTimeText exactly as received. If
     * sendDate is null or the stored value cannot be parsed, the exception is swallowed and
     * nothing is written.
     */
    public void saveLatestNotificationTime(Context context) {
        try {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date latest = formatter.parse(AppUtils.getStringPrefOrDefault(context, "KEY_LATEST_NOTIFICATION_" + ResourceCache.getInstance(context).projectId, "2000-01-01 00:00:00"));
            if (this.sendDate.after(latest))
                AppUtils.putStringPref(context, "KEY_LATEST_NOTIFICATION_" + ResourceCache.getInstance(context).projectId, this.sendTimeText);
        } catch (Exception ex) {

        }
    }
}
