/*
 * Lists notifications and reacts to taps. populateContent sets AppConfig2.pageLimit to 100, shows
 * loading and posts the request JSON to the all-notifications URL through ObjectCallback.
 * showNotifications turns a 200 response into NotificationData items and installs
 * NotificationAdapter and this click listener. The list, date format, media base URL and the
 * context kept by onAttach are package fields that the adapter reads directly. A tap hides the
 * row's marker and reports the view. It then launches the linked module for type 102, or opens a
 * NotificationDialog for any other type.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.core.ApiUrls;
import app.core.Logger;
import app.core.NotificationData;
import app.core.ResourceCache;
import com.google.gson.Gson;
import app.main.CategoryFilterListFragment;
import app.module.ModuleItem;
import app.pages.AccountStore;
import app.ui2.NotificationDialog;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class NotificationsFragment extends CategoryFilterListFragment implements AdapterView.OnItemClickListener {

    ArrayList notificationItems;
    SimpleDateFormat dateFormat;
    String mediaBaseUrl;
    Context context2;

    @Override
    public void populateContent(RelativeLayout parentLayout) {
        AppConfig2.pageLimit = 100;
        super.populateContent(parentLayout);
        JSONObject requestJson = ResourceCache.buildRequestJson(getHostContext());
        showLoading();

        new ObjectCallback(this, ApiUrls.getNotificationAllUrl()).execute(requestJson);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ignore header row
        int index = position - 1;
        if (index < 0) {
            return;
        }

        // hide read view
        View readView = view.findViewById(R.id.list_tracking);
        if (readView != null) {
            readView.setVisibility(View.INVISIBLE);
        }

        // record view
        try {
            // Recording the view is best effort. Any failure while building or sending the request
            // is swallowed, so the tap still opens its target.
            JSONObject requestJson = ResourceCache.buildRequestJson(getHostContext());
            requestJson.put("notificationId", ((NotificationData) notificationItems.get(index)).notificationId);
            new MarkNotificationReadTask(this, ApiUrls.getNotificationRecordViewUrl()).execute(requestJson);
        } catch (Exception ignored) {
        }

        NotificationData notification = (NotificationData) notificationItems.get(index);
        // Type 102 holds CoreLayoutArguments as JSON in data. If parsing fails, the module is
        // launched with null arguments.
        if (notification.notificationType == 102) {
            // open linked module
            CoreLayoutArguments layoutArguments = null;
            try {
                layoutArguments = (CoreLayoutArguments) new Gson().fromJson(notification.data.toString(), CoreLayoutArguments.class);
            } catch (Exception ignored) {
            }

            AccountStore.launchModule(context2, getHostActivity(), notification.templateId, notification.moduleId, layoutArguments, new ModuleItem(1, 46), 1000, 0);
        } else {
            new NotificationDialog(getHostContext(), getHostActivity(), notification).show();
        }
    }

    final void showNotifications(JSONObject response) {
        if (getHostContext() == null) {
            return;
        }
        try {
            // A non-200 response, a missing field or a parse error all fall through to the
            // no-notifications message.
            if (response.getInt("response") != 200) {
                throw new Exception();
            }
            notificationItems = new ArrayList();
            JSONArray notifications = response.getJSONArray("notificationList");
            int count = notifications.length();
            // Only a non-empty array installs the adapter and returns, so an empty array also ends
            // in the message. Items whose parseJson returns false are skipped, so the list can
            // hold fewer than count entries.
            if (count > 0) {
                NotificationData item;
                for (int i = 0; i < count; i++) {
                    item = new NotificationData();
                    if (item.parseJson(notifications.getJSONObject(i))) {
                        notificationItems.add(item);
                    }
                }
                // dateFormat and mediaBaseUrl must be set before the adapter is attached, because
                // its getView reads both.
                dateFormat = new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getDefault());
                mediaBaseUrl = ApiUrls.imagesUrl;
                listView.setAdapter(new NotificationAdapter(this));
                listView.setOnItemClickListener(this);
                return;
            }
        } catch (Exception ignored) {
        }
        showMessage(null, ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_NO_NOTIFICATIONS), R.drawable.no_data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter's preference reads and for launchModule.
        context2 = context;
    }
}
