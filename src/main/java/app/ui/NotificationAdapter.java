/*
 * Binds the fragment's notification list to list rows. Each row shows the title, a new-item marker
 * unless that notification's read flag is set in preferences, the send date formatted with the
 * fragment's dateFormat, and a thumbnail loaded by Picasso. Rows are recycled, so every bind
 * resets the text, the marker visibility and the image.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.NotificationData;
import app.core.ResourceCache;

import com.squareup.picasso.Picasso;

import uk.co.zalravan.ibtm.R;

class NotificationAdapter extends BaseAdapter {

    final NotificationsFragment fragment;

    NotificationAdapter(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.notificationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.notificationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used, so every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationData notification = (NotificationData) fragment.notificationItems.get(position);
        View layout = convertView;
        // Inflate only when there is no recycled row to reuse.
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getHostContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
        }

        TextView titleView = (TextView) layout.findViewById(R.id.list_title);
        titleView.setText(notification.title);

        ImageView readView = (ImageView) layout.findViewById(R.id.list_tracking);
        // The read flag is a boolean preference keyed by KEY_READ_NOTIFICATION_ plus the id; for
        // example, id 42 reads KEY_READ_NOTIFICATION_42. INVISIBLE keeps the marker's space, so
        // row content does not shift.
        if (AppUtils.getBooleanPref(fragment.context2, "KEY_READ_NOTIFICATION_" + notification.notificationId)) {
            readView.setVisibility(View.INVISIBLE);
        } else {
            readView.setVisibility(View.VISIBLE);
            readView.setImageResource(R.drawable.new_alerts_icon);
        }

        TextView detailsView = (TextView) layout.findViewById(R.id.list_subtitle);
        detailsView.setText(fragment.dateFormat.format(notification.sendDate));

        // set image
        String imageUrl = null;
        // Type 2 carries its image name in data. Other types with a non-zero template use image
        // resource 1 of that template and module. Anything else has no image.
        if (notification.notificationType == 2) {
            imageUrl = notification.data;
        } else if (notification.templateId != 0) {
            // try to get url from resource
            imageUrl = ResourceCache.getInstance(fragment.getHostContext()).getImageUrl(
                    notification.templateId, notification.moduleId, 1);
        }

        ImageView itemImage = (ImageView) layout.findViewById(R.id.list_image);
        // Cancelling first stops an earlier request made for this recycled row from landing here.
        // The blank thumbnail covers the wait or a missing image.
        Picasso.get().cancelRequest(itemImage);
        itemImage.setImageResource(R.drawable.blank_thumbnail);
        
        if (imageUrl != null && imageUrl.length() > 0) {
            // Thumbnails load from mediaBaseUrl plus "t_" plus the image name; for example,
            // "a.png" becomes mediaBaseUrl + "t_a.png".
            Picasso.get().load(fragment.mediaBaseUrl + "t_" + imageUrl).into(itemImage);
        }
        return layout;
    }
}
