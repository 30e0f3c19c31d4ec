/*
 * Base for popup dialogs that share one layout: a window with no title, a popup background, a
 * themed cancel button, an optional header image and an optional OK button. show() sets the layout
 * just before the dialog appears, and the helpers here look up views in that layout, so they work
 * only after setupLayout has run. The OK button goes through OkClickListener to confirm, which
 * opens a module through AccountStore and then dismisses the popup.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.ScalableImageView;

import app.core.ApiUrls;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.pages.AccountStore;

import uk.co.zalravan.ibtm.R;

public abstract class BasePopupDialog extends Dialog {
    protected HostCallbacks host;

    public BasePopupDialog(Context context, HostCallbacks host) {
        super(context);
        this.host = host;
        // This must run before any content is set, which happens later in setupLayout when show()
        // is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
    }

    protected void setupLayout() {
        setContentView(R.layout.generic_popup_material);

        // This is the same theme colour slot 11 that setupOkButton uses, so both buttons match.
        int textColor = ResourceCache.getInstance(getContext()).getColor(11);
        Button cancelButton = (Button)findViewById(R.id.popup_cancel);

        cancelButton.setBackgroundResource(R.drawable.list_selector);
        cancelButton.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.CANCEL_LABEL));
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new CancelClickListener2(this));
    }

    protected LinearLayout getScrollHolder() {
        return (LinearLayout)findViewById(R.id.popup_scroll_holder);
    }

    /**
     * Opens the module for the given template and action ids with a null string, a new
     * ModuleItem(0, 0) and fixed arguments 1000 and 0, then closes this popup.
     */
    protected void confirm(int templateId, int actionId) {
        AccountStore.openModule(this.host.getContext(), this.host, templateId, actionId, (String) null, new ModuleItem(0, 0), 1000, 0);
        this.dismiss();
    }

    protected void setHeader(String url) {
        // A null or empty url hides the header. Otherwise the image loads from ApiUrls.imagesUrl
        // followed by url, with header_generic shown until it arrives and the aspect ratio taken
        // from the resource cache.
        if (TextUtils.isEmpty(url)) {
            findViewById(R.id.popup_header).setVisibility(View.GONE);
        } else {
            ScalableImageView headerView = (ScalableImageView) findViewById(R.id.popup_header);
            headerView.aspectRatio = ResourceCache.getInstance(getContext()).getAspectRatio();
            com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + url).placeholder(R.drawable.header_generic).into(headerView);
        }
    }

    /**
     * Makes the OK button visible and routes its click to confirm(templateId, actionId) through
     * OkClickListener.
     */
    protected void setupOkButton(int templateId, int actionId) {
        int textColor = ResourceCache.getInstance(getContext()).getColor(11);
        Button okButton = (Button)findViewById(R.id.popup_ok);

        okButton.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.OK_LABEL));
        okButton.setVisibility(View.VISIBLE);
        okButton.setBackgroundResource(R.drawable.list_selector);
        okButton.setTextColor(textColor);
        okButton.setOnClickListener(new OkClickListener(this, templateId, actionId));
    }

    @Override
    public void show() {
        // The content is rebuilt on every call, so a popup that is shown again gets a fresh layout
        // and fresh buttons.
        this.setupLayout();
        super.show();
    }
}
