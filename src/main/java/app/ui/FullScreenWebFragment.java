/*
 * Full-screen web fragment that loads a configured URL with the system bars hidden and shows a
 * floating return button. populateContent reads the module's resource indexes: 2 for the URL, 3
 * for the button position, 4 for its colour and 5 for the orientation. It then places and tints
 * the button and sets the activity's requested orientation. The button slides sideways by its
 * width plus 16 dp through showBackArrow and hideBackArrow. These toggle arrowHidden, so a
 * repeated call does nothing. onDestroy clears the fullscreen window flag and returns the activity
 * to portrait.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppUtils;
import app.core.GestureHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.BaseWebFragment;

import java.util.Locale;

import uk.co.zalravan.ibtm.R;

public class FullScreenWebFragment extends BaseWebFragment {

    /**
     * Resource lookups for this module, assigned in populateContent.
     */
    private ResourceCache settings;
    /**
     * Set in populateContent from resource index 2 and loaded later by initViews.
     */
    private String url;

    /**
     * Values of the position setting (resource index 3), each mapped to one corner of the layout.
     */
    private final int POS_TOP_LEFT = 0;
    private final int POS_TOP_RIGHT = 1;
    private final int POS_BOTTOM_LEFT = 2;
    private final int POS_BOTTOM_RIGHT = 3;

    LinearLayout backArrow;

    private boolean arrowHidden = false;
    /**
     * Which side the button sits on. It decides the sign of each slide and which swipe hint is
     * shown.
     */
    boolean arrowOnLeft = true;

    GestureHelper gestureHelper;

    /**
     * Does nothing while arrowHidden is true. Otherwise it moves the button by plus (width + 16
     * dp) when on the left and by the negative of that when on the right, then sets arrowHidden.
     * For example, a 120 px button at density 3 moves 120 + 48 = 168 px.
     */
    private void showBackArrow() {
        if (arrowHidden) {
            return;
        }

        int dir = arrowOnLeft ? 1 : -1;
        backArrow.animate()
                .translationXBy(dir * (backArrow.getWidth() + AppUtils.dpToPx(16, requireActivity())))
                .setDuration(300)
                .start();

        arrowHidden = true;
    }

    /**
     * The exact reverse of showBackArrow, and it runs only while arrowHidden is true. Calls
     * therefore alternate, and offsets never add up past one step.
     */
    private void hideBackArrow() {
        if (!arrowHidden) {
            return;
        }

        int dir = arrowOnLeft ? -1 : 1;
        backArrow.animate()
                .translationXBy(dir * (backArrow.getWidth() + AppUtils.dpToPx(16, requireActivity())))
                .setDuration(300)
                .start();

        arrowHidden = false;
    }

    @Override
    protected boolean useHeaderImage() {
        return false;
    }

    /**
     * For a button on the right this calls showBackArrow (moving -(w+16dp)); on the left it calls
     * hideBackArrow (also -(w+16dp)). Either way the button moves leftwards, if the flag allows
     * the call.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();

        if (!arrowOnLeft) {
            showBackArrow();
        }
        else {
            hideBackArrow();
        }
    }

    @Override
    public void onClose() {
        // The mirror of onDismiss: both branches move the button rightwards by its width plus 16
        // dp, if the flag allows the call.
        super.onClose();

        if (arrowOnLeft) {
            showBackArrow();
        }
        else {
            hideBackArrow();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Content is a white RelativeLayout that fills its parent, with the id def_main_content.
        contentLayout = new RelativeLayout(requireActivity());
        contentLayout.setTag("");
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(R.id.def_main_content);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(lp);

        // populateContent sets arrowOnLeft, so the swipe hint below is chosen after the position
        // is known.
        populateContent(contentLayout);

        finishContentView();

        // The side-specific label is inserted into a fixed English sentence for the toast.
        String horizontal = arrowOnLeft ? ResourceCache.getInstance(getHostContext()).getLabel(Logger.LABEL_SWIPE_WHEN_ARROW_LEFT) : ResourceCache.getInstance(getHostContext()).getLabel(Logger.LABEL_SWIPE_WHEN_ARROW_RIGHT);
        Toast.makeText(requireActivity(),
                String.format(Locale.ENGLISH, "Swipe %s to show the return button", horizontal),
                Toast.LENGTH_LONG).show();

        // The remaining setup is deferred to a pre-draw listener, which runs once view sizes are
        // known.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new SlideInPreDrawListener(this));

        return contentLayout;
    }

    @Override
    public void populateContent(RelativeLayout contentLayout) {
        WindowManager.LayoutParams winParams = requireActivity().getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar for the window; onDestroy clears it again.
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        requireActivity().getWindow().setAttributes(winParams);

        int flags;
        // Sticky immersive mode is added only when AppUtils.isModernSdk() holds. In that mode a
        // swipe shows the bars briefly before they hide again.
        if (AppUtils.isModernSdk()) {
            flags =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);


        settings = ResourceCache.getInstance(requireActivity());
        url = settings.getResourceString(getTemplateId(), getModuleId(), 2);

        super.populateContent(contentLayout);

        String btnColorStr = settings.getResourceString(getTemplateId(), getModuleId(), 4);

        // The colour may be stored with or without a leading '#': "ff0000" becomes "#ff0000". A
        // string that Color.parseColor rejects throws IllegalArgumentException here.
        if (!btnColorStr.startsWith("#"))
            btnColorStr = "#" + btnColorStr;
        int btnColor = Color.parseColor(btnColorStr);

        // Positions 0 to 3 each pick a corner. Any other value adds no rules, which leaves the
        // button at the top-left with arrowOnLeft at its default of true.
        int position = settings.getResourceInt(getTemplateId(), getModuleId(), 3);

        backArrow = (LinearLayout) getLayoutInflater().inflate(R.layout.full_screen_webview_back_arrow,
                contentLayout, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case POS_TOP_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = true;
                break;
            case POS_TOP_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = false;
                break;
            case POS_BOTTOM_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = true;
                break;
            case POS_BOTTOM_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = false;
                break;
        }

        TextView backLabel = (TextView)backArrow.findViewById(R.id.full_screen_back_text);
        ImageView backArrowImg = (ImageView)backArrow.findViewById(R.id.full_screen_back_arrow);

        // The button text is label 4230. Both the text and the arrow take the configured colour,
        // and SRC_IN keeps the icon's shape.
        backLabel.setText(settings.getLabel(4230));
        backLabel.setTextColor(btnColor);

        backArrowImg.setColorFilter(btnColor, PorterDuff.Mode.SRC_IN);

        backArrow.setLayoutParams(lp);

        contentLayout.addView(backArrow);

        backArrow.setOnClickListener(new FinishClickListener(this));

        // set orientation
        settings = ResourceCache.getInstance(requireActivity());
        // 0 allows any sensor direction, 1 either landscape and 2 portrait. Any other value leaves
        // the current orientation request unchanged.
        int orientationSetting = settings.getResourceInt(getTemplateId(), getModuleId(), 5);
        switch (orientationSetting) {
            case 0:
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 1:
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        gestureHelper = new OrientationListener(this, requireActivity());
    }


    @Override
    public void initViews() {

        webView.loadUrl(url);
    }

    @Override
    public void configureScrollSpacer() {
        // Do nothing
    }

    @Override
    public void loadPageWithPadding(WebView webView) {
        super.loadPageWithPadding(webView);
    }

    @Override
    public void onDestroy() {
        // Reverses the fullscreen window flag set in populateContent and requests portrait,
        // whatever orientation was active before.
        WindowManager.LayoutParams winParams = requireActivity().getWindow().getAttributes();
        winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requireActivity().getWindow().setAttributes(winParams);

        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onDestroy();
    }

}
