/*
 * Bottom bar with two equal buttons that forward taps to a FloorplanFooterInterface. The search
 * button calls onSearch and the other calls onDirections. It holds no state beyond its views and
 * the listener.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.Logger;
import app.core.ResourceCache;

/**
 * The bar under the floorplan while no panel is open: search for a place, or plan a route.
 */
public class FloorplanFooter extends RelativeLayout implements View.OnClickListener {

    public interface FloorplanFooterInterface {
        void onSearch();

        void onDirections();
    }

    private FloorplanFooterInterface footerInterface;
    private Button searchButton;
    private Button directionsButton;

    public FloorplanFooter(Context context) {
        super(context);
        init();
    }

    public FloorplanFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ResourceCache res = ResourceCache.getInstance(getContext());
        // The background uses ResourceCache colour 8, and the labels come from the same cache.
        setBackgroundColor(res.getColor(8));

        LinearLayout buttons = new LinearLayout(getContext());
        searchButton = new Button(getContext());
        searchButton.setText(res.getLabel(Logger.SEARCH));
        searchButton.setOnClickListener(this);
        // Width 0 with weight 1 gives each button half the row.
        buttons.addView(searchButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        directionsButton = new Button(getContext());
        // Shares the DESTINATION_HEADER label with the place banner's directions button.
        directionsButton.setText(res.getLabel(Logger.DESTINATION_HEADER));
        directionsButton.setOnClickListener(this);
        buttons.addView(directionsButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanFooterInterface(FloorplanFooterInterface footerInterface) {
        this.footerInterface = footerInterface;
    }

    @Override
    public void onClick(View v) {
        // Taps before an interface is set are ignored.
        if (footerInterface == null)
            return;
        // Any view other than the search button counts as directions; only these two buttons use
        // this listener.
        if (v == searchButton)
            footerInterface.onSearch();
        else
            footerInterface.onDirections();
    }
}
