/*
 * Shows a route's steps in two places: a list inside this panel and a one-step popup the page
 * supplies. setSteps fills the steps and the list and rewinds to the first step. setPopup must run
 * before showDestination, since showStep does nothing without a popup or with no steps. Taps on
 * the popup advance one step and stop at the last, onHide hides the popup, and the done button
 * reports onStepsClosed.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import panels.SelectableItem;

/**
 * The steps of a route as the page sent them. The popup under the screen's header shows one step
 * at a time; a tap on it moves to the next.
 */
public class FloorplanDirectionsStepsBanner extends SelectableItem implements View.OnClickListener {

    public interface FloorplanDirectionsStepsInterface {
        /**
         * Called when the done button is tapped.
         */
        void onStepsClosed();
    }

    private FloorplanDirectionsStepsInterface stepsInterface;
    private RelativeLayout popup;
    private TextView popupText;
    private ListView stepList;
    private Button doneButton;
    /**
     * Shared by the list adapter and the popup text; setSteps refills it in place.
     */
    private final ArrayList<String> steps = new ArrayList<>();
    /**
     * Zero-based index of the step the popup shows.
     */
    private int currentStep = 0;
    /**
     * Route target stored by showDestination.
     */
    int destinationX, destinationY;

    public FloorplanDirectionsStepsBanner(Context context) {
        super(context);
        init();
    }

    public FloorplanDirectionsStepsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);

        stepList = new ListView(getContext());
        // Fixed list height of 200dp, e.g. 600px at density 3.
        body.addView(stepList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));

        doneButton = new Button(getContext());
        doneButton.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.DONE_LABEL));
        doneButton.setOnClickListener(this);
        body.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanDirectionsStepsInterface(FloorplanDirectionsStepsInterface stepsInterface) {
        this.stepsInterface = stepsInterface;
    }

    public void setPopup(RelativeLayout popup) {
        this.popup = popup;
        // Adds the step text view to the given layout and makes the whole popup a tap target that
        // onClick recognises by reference.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        popupText = new TextView(getContext());
        popupText.setPadding(pad, pad, pad, pad);
        popupText.setTextSize(18);
        popupText.setTextColor(0xFF222222);
        popup.addView(popupText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popup.setOnClickListener(this);
    }

    /**
     * A step is a string, or an object whose "text" is shown.
     */
    public void setSteps(JSONArray json) {
        steps.clear();
        // E.g. ["Turn left", {"text":"Take lift"}] gives two steps; an object without "text" gives
        // an empty step.
        for (int i = 0; i < json.length(); i++) {
            Object step = json.opt(i);
            if (step instanceof JSONObject)
                steps.add(((JSONObject) step).optString("text"));
            else if (step != null)
                steps.add(step.toString());
        }
        currentStep = 0;
        // A new adapter over the refreshed list makes the panel show the new steps.
        stepList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, steps));
    }

    /**
     * Shows the first step in the popup for the route to (x, y).
     */
    public void showDestination(int x, int y) {
        destinationX = x;
        destinationY = y;
        // Always restarts at the first step, whatever the popup showed before.
        showStep(0);
    }

    private void showStep(int index) {
        // Returns quietly when setPopup has not run or no steps are loaded.
        if (popup == null || steps.isEmpty())
            return;
        currentStep = index;
        // E.g. index 1 of 4 steps shows "2/4  " followed by that step's text.
        popupText.setText((index + 1) + "/" + steps.size() + "  " + steps.get(index));
        popup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Hides the popup together with the panel.
        if (popup != null)
            popup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == popup) {
            // Advances until the last step; further taps leave the last step shown.
            if (currentStep < steps.size() - 1)
                showStep(currentStep + 1);
        } else if (v == doneButton && stepsInterface != null) {
            stepsInterface.onStepsClosed();
        }
    }
}
