/*
 * Shows a notification as a popup dialog, built either from supplied NotificationData or from a
 * module's template. Both constructors record that the notification was seen, then chooseLayout
 * picks the image layout for type 2 and the text layout otherwise. Each layout shows the title,
 * hides the accept button when templateId is 0, and wires accept and close buttons to listener
 * classes that receive this dialog. submitAcknowledge opens the notification's module through
 * AccountStore with any layout arguments given earlier, then dismisses.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.CoreLayoutArguments;
import au.com.welvavan.evie.Models.ScalableImageView;

import app.conditions.ConditionEvaluator;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.NotificationData;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleStatus;
import app.module.ModuleStatusManager;
import app.pages.AccountStore;

import uk.co.zalravan.ibtm.R;

public class NotificationDialog extends Dialog {

    private NotificationData notification = null;
    private HostCallbacks callback = null;
    private CoreLayoutArguments layoutArguments = null;

    public NotificationDialog(Context context, HostCallbacks host, NotificationData notification) {
        super(context);
        this.notification = notification;

        // The read flag is keyed by notification id, so id 7 is stored under
        // KEY_READ_NOTIFICATION_7.
        notification.saveLatestNotificationTime(context);
        AppUtils.putBooleanPref(context, "KEY_READ_NOTIFICATION_" + notification.notificationId, true);

        callback = host;
        // requestWindowFeature must run before any content view is set, which is why it precedes
        // chooseLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable (getContext().getResources().getDrawable(R.drawable.popup_background));
        chooseLayout();
    }


    public NotificationDialog(Context context, HostCallbacks host, ModuleItem module) {
        super(context);
        callback = host;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable (getContext().getResources().getDrawable(R.drawable.popup_background));

        notification = new NotificationData();
        // If the template cannot be loaded, the constructor returns before the module is marked
        // viewed and before any layout is set, leaving the dialog without content.
        if (!notification.loadFromTemplate(context, module, 100)) return;

        ModuleStatus status = ModuleStatusManager.loadModule(context, module);
        // Saved only on the first view, so later opens do not rewrite the status.
        if (!status.viewed) {
            status.viewed = true;
            status.save(context);
        }

        chooseLayout();
    }


    private void chooseLayout() {
        // Any type other than 2 gets the text layout.
        if (notification.notificationType != 2) {
            bindTextLayout();
        } else {
            bindImageLayout();
        }
    }


    private void bindTextLayout() {
        setContentView(R.layout.notification_v2_popup_material);

        int foreground = ResourceCache.getInstance(getContext()).getColor(11);

        // Title
        ResourceCache res = ResourceCache.getInstance(getContext());
        TextView view = (TextView) findViewById(R.id.notification_title);
        view.setText(notification.title);
        view.setTextColor(foreground);

        view = (TextView) findViewById(R.id.notification_body);
        view.setText(notification.data);


        // With templateId 0 there is no accept action or header: both views are hidden and only
        // close remains.
        if (notification.templateId == 0) {
            findViewById(R.id.notification_ok).setVisibility(View.GONE);
            findViewById(R.id.notification_header).setVisibility(View.GONE);
        } else {
            // Associated header image

            String imageName = res.getImageUrl(notification.templateId, notification.moduleId, 1);
            // With no image name for the template and module, the header view is hidden rather
            // than left blank.
            if (TextUtils.isEmpty(imageName)) {
                findViewById(R.id.notification_header).setVisibility(View.GONE);
            } else {
                // Image view
                ScalableImageView img = (ScalableImageView) findViewById(R.id.notification_header);
                img.aspectRatio = ResourceCache.getInstance(getContext()).getAspectRatio();
                // Picasso loads asynchronously and shows the generic header until the image
                // arrives; the aspect ratio is set on the view first.
                com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + imageName).placeholder(R.drawable.header_generic).into(img);
            }

            /** Accept **/
            Button button = (Button) findViewById(R.id.notification_ok);
            button.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_OK));
            button.setBackgroundResource(R.drawable.list_selector);
            button.setTextColor(foreground);
            button.setOnClickListener(new ActionClickListener(this));
        }


        /** Close **/
        Button button = (Button) findViewById(R.id.notification_cancel);
        button.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_CLOSE));
        button.setBackgroundResource(R.drawable.list_selector);
        button.setTextColor(foreground);
        button.setOnClickListener(new CloseClickListener(this));
    }


    private void bindImageLayout() {
        ResourceCache res = ResourceCache.getInstance(getContext());
        String url = notification.data;
        // Relative names get the images base URL prefixed, so "banner.png" becomes
        // ApiUrls.imagesUrl + "banner.png", while anything starting with "http", including
        // "https", is kept as is.
        if (!url.startsWith("http")) {
            url = ApiUrls.imagesUrl + url;
        }

        // Evaluation runs after prefixing, so the evaluated text includes the base URL.
        url = ConditionEvaluator.evaluate(getContext(), url);

        setContentView(R.layout.notification_v2_image_popup_material);

        int foreground = ResourceCache.getInstance(getContext()).getColor(11);

        TextView view = (TextView) findViewById(R.id.notification_title);
        view.setText(notification.title);
        view.setTextColor(foreground);

        ImageView image = (ImageView) findViewById(R.id.notification_image);
        com.squareup.picasso.Picasso.get().load(url).into(image);

        // In this layout templateId 0 hides only the accept button; no header view is touched
        // here.
        if (notification.templateId == 0) {
            findViewById(R.id.notification_ok).setVisibility(View.GONE);
        } else {
            /** Accept **/
            Button button = (Button) findViewById(R.id.notification_ok);
            button.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_OK));
            button.setTextColor(foreground);
            button.setBackgroundResource(R.drawable.list_selector);
            // Accept and close here use different listener classes from the text layout.
            button.setOnClickListener(new OwnerClickListener(this));
        }

        /** Close **/
        Button button = (Button) findViewById(R.id.notification_cancel);
        button.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_CLOSE));
        button.setBackgroundResource(R.drawable.list_selector);
        button.setTextColor(foreground);
        button.setOnClickListener(new DismissClickListener(this));
    }


    /**
     * Must be called before accept is tapped for the arguments to reach submitAcknowledge;
     * otherwise null is passed.
     */
    public void setLayoutArguments(CoreLayoutArguments args) {
        layoutArguments = args;
    }


    final void submitAcknowledge() {
        Context context = callback.getContext();
        // Opens the module identified by the notification's templateId and moduleId, then
        // dismisses the popup.
        AccountStore.openModule(context, callback, notification.templateId, notification.moduleId,
                layoutArguments,
                new ModuleItem(1, 46),
                1000, 0);
        dismiss();
    }
}
