/*
 * Collects the start and destination of a route and forwards every user action to a
 * FloorplanDirectionsInterface, keeping no route state itself. Tapping the start or destination
 * text, the scan button or the steps button calls the matching interface method. The scan button
 * passes this panel along, and a code later delivered to onCodeScanned is forwarded as
 * onStartCodeScanned. The page writes the chosen names back through setStartName and
 * setDestinationName.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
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
 * Start and destination of a route, each chosen by search (the start also by scanning a place's
 * code), and a button that asks the page for the steps.
 */
public class FloorplanDirectionsBanner extends SelectableItem implements View.OnClickListener {

    /**
     * Implemented by the page; each method answers one tap, except onStartCodeScanned, which
     * answers a scan result.
     */
    public interface FloorplanDirectionsInterface {
        void onChooseStart();

        void onChooseDestination();

        void onScanStart(SelectableItem panel);

        void onStartCodeScanned(String code);

        void onShowSteps();
    }

    private FloorplanDirectionsInterface directionsInterface;
    private TextView startText;
    private TextView destinationText;
    private Button scanButton;
    private Button stepsButton;

    public FloorplanDirectionsBanner(Context context) {
        super(context);
        init();
    }

    public FloorplanDirectionsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Adds a header line in ResourceCache colour 11 and a tappable value line below it, and
     * returns the value view; onClick compares that view by reference to tell start from
     * destination.
     */
    private TextView addRow(LinearLayout body, String header) {
        TextView headerView = new TextView(getContext());
        headerView.setText(header);
        headerView.setTextColor(ResourceCache.getInstance(getContext()).getColor(11));
        body.addView(headerView);
        TextView value = new TextView(getContext());
        value.setTextSize(18);
        value.setTextColor(0xFF222222);
        // Both rows start with the DESTINATION_HINT label until the page sets a name.
        value.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.DESTINATION_HINT));
        value.setOnClickListener(this);
        body.addView(value);
        return value;
    }

    private void init() {
        ResourceCache res = ResourceCache.getInstance(getContext());
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);

        // Start is added first so it sits above destination.
        startText = addRow(body, res.getLabel(Logger.START_HEADER));
        destinationText = addRow(body, res.getLabel(Logger.DESTINATION_HEADER));

        LinearLayout buttons = new LinearLayout(getContext());
        scanButton = new Button(getContext());
        scanButton.setText(res.getLabel(Logger.SCAN_QR));
        scanButton.setOnClickListener(this);
        // Width 0 with weight 1 splits the row equally between the scan and steps buttons.
        buttons.addView(scanButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        stepsButton = new Button(getContext());
        stepsButton.setText(res.getLabel(24));
        stepsButton.setOnClickListener(this);
        buttons.addView(stepsButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        body.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanDirectionsInterface(FloorplanDirectionsInterface directionsInterface) {
        this.directionsInterface = directionsInterface;
    }

    public void setStartName(String name) {
        startText.setText(name);
    }

    public void setDestinationName(String name) {
        destinationText.setText(name);
    }

    /**
     * Scan results for this panel arrive here because onScanStart passed this panel; they go on as
     * the start code.
     */
    @Override
    public void onCodeScanned(String code) {
        if (directionsInterface != null)
            directionsInterface.onStartCodeScanned(code);
    }

    @Override
    public void onClick(View v) {
        // Without an interface every tap is ignored.
        if (directionsInterface == null)
            return;
        // Views are matched by reference; any other view falls through with no call.
        if (v == startText)
            directionsInterface.onChooseStart();
        else if (v == destinationText)
            directionsInterface.onChooseDestination();
        else if (v == scanButton)
            directionsInterface.onScanStart(this);
        else if (v == stepsButton)
            directionsInterface.onShowSteps();
    }
}
