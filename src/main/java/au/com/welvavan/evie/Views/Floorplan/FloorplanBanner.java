/*
 * Shows one place on the floorplan and offers a route to it. loadModule fills the title and
 * optional subtitle from ResourceCache strings 1 and 2 and remembers the template and module ids.
 * The directions button reports those same ids through FloorplanBannerInterface, so loadModule
 * must run first or the callback receives zeros.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Logger;
import app.core.ResourceCache;
import panels.SelectableItem;

/**
 * The place the page's user tapped: its name, optionally its subtitle, and a button for
 * directions to it.
 */
public class FloorplanBanner extends SelectableItem implements View.OnClickListener {

    /**
     * Receiver of the directions tap, given the ids of the loaded place.
     */
    public interface FloorplanBannerInterface {
        void onDirectionsTo(int templateId, int moduleId);
    }

    /**
     * Set by loadModule and passed back on the directions tap; both are 0 until a module is
     * loaded.
     */
    public int templateId;
    public int moduleId;

    private FloorplanBannerInterface bannerInterface;
    private TextView titleView;
    private TextView subtitleView;
    private Button directionsButton;

    public FloorplanBanner(Context context) {
        super(context);
        init();
    }

    public FloorplanBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ResourceCache res = ResourceCache.getInstance(getContext());
        setBackgroundColor(0xFFFFFFFF);
        // 10dp in pixels, e.g. 30px at density 3, used as the body's padding on every side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);

        titleView = new TextView(getContext());
        titleView.setTextSize(20);
        titleView.setTextColor(0xFF222222);
        body.addView(titleView);

        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(0xFF666666);
        // Stays hidden until loadModule finds a subtitle it is allowed to show.
        subtitleView.setVisibility(View.GONE);
        body.addView(subtitleView);

        directionsButton = new Button(getContext());
        directionsButton.setText(res.getLabel(Logger.DESTINATION_HEADER));
        directionsButton.setOnClickListener(this);
        // Full-width button whose label is ResourceCache's DESTINATION_HEADER label.
        body.addView(directionsButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanBannerInterface(FloorplanBannerInterface bannerInterface) {
        this.bannerInterface = bannerInterface;
    }

    /**
     * Shows the module's name (string 1); with showSubtitle "1" also its string 2.
     */
    public void loadModule(int templateId, int moduleId, String showSubtitle) {
        this.templateId = templateId;
        this.moduleId = moduleId;
        ResourceCache res = ResourceCache.getInstance(getContext());
        titleView.setText(res.getResourceString(templateId, moduleId, 1));
        String subtitle = res.getResourceString(templateId, moduleId, 2);
        // Needs both the flag and non-empty text; e.g. showSubtitle "0", or "1" with an empty
        // string 2, keeps the line hidden.
        if ("1".equals(showSubtitle) && !TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            // Hiding again here matters when the banner is reused for a place without a subtitle
            // after one that had it.
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without an interface the tap is ignored.
        if (bannerInterface != null)
            bannerInterface.onDirectionsTo(templateId, moduleId);
    }
}
