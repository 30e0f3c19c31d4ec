/*
 * Builds a tablet side menu from the alerts module pairs, one inflated row per pair, each tagged
 * with its index in alerts. Tapping a row highlights it, opens that pair's module through
 * handleIntentResult and locks further taps for two seconds. onCreateView loads the alerts, fills
 * the menu and loads the header and an optional project banner. It also wires the settings bar and
 * may auto-launch a configured module. initialize rebuilds the menu, and the badge methods match
 * menu child i to alerts.get(i), so rows and alerts must stay in the same order.
 */
package app.renlefen;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.util.Timer;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.main.BaseProjectFragment;
import app.module.ModulePair;
import app.ui2.RetryListener;

import uk.co.zalravan.ibtm.R;

public class RenleFenFragment extends BaseProjectFragment implements RetryListener, View.OnClickListener {

    /**
     * ClickLockResetTask writes this from its Timer thread, while onClick reads it on the UI
     * thread.
     */
    boolean clickLocked = false;        // blocks menu clicks until the reset task runs
    /**
     * Each child is one row per alerts pair, in alerts order.
     */
    private LinearLayout menuContainer;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;
    private LayoutInflater inflater;

    /**
     * Appends rows without clearing the container first, so a caller that repopulates must remove
     * the old rows itself, as initialize does. The pair's first module supplies each row's icon
     * and label.
     */
    private void populateMenu(LinearLayout container, LayoutInflater inflater) {
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        int iconTintColor;
        // A tint of 0 means no tint: it is used when the resource string at (3, 1, 17) is empty,
        // and cache colour 17 is used otherwise.
        if (TextUtils.isEmpty(cache.getResourceString(3, 1, 17))) {
            iconTintColor = 0;
        } else {
            iconTintColor = cache.getColor(17);
        }
        int textColor = cache.getColor(15);

        int index = 0;
        for (ModulePair pair : alerts) {
            // inflate row and get icon image
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.main_tablet_menu_icon, null);
            ImageView icon = row.findViewById(R.id.menu_icon);

            // set icon
            String menuIconURL = cache.getResourceString(pair.first.getTemplateId(), pair.first.getModuleId(), 130);
            Bitmap iconBitmap = null;
            // A null or empty URL, or a load that returns null, leaves the bitmap null, so the
            // bundled default is used below.
            if (menuIconURL != null && menuIconURL.length() > 0) {
                iconBitmap = BitmapLoader.loadBitmap(getActivity(), menuIconURL);
            }

            // fall back to the default icon
            if (iconBitmap == null) {
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
            }

            // set text
            TextView label = row.findViewById(R.id.menu_text);
            label.setTextColor(textColor);
            // module 9/2 gets its own title and icon
            if (pair.first.getTemplateId() == 9 && pair.first.getModuleId() == 2) {
                label.setText(getMenuTitle());
                // The replacement icon is used only when resource (1, 1, 8) is set, and it goes to
                // tintBitmap even when iconTintColor is 0; otherwise the icon chosen above stays
                // untinted.
                String redactionIconURL = cache.getResourceString(1, 1, 8);
                if (!TextUtils.isEmpty(redactionIconURL)) {
                    // load and tint the replacement icon
                    iconBitmap = BitmapLoader.loadBitmap(getActivity(), redactionIconURL);
                    iconBitmap = BitmapLoader.tintBitmap(iconBitmap, iconTintColor);
                }
            } else {
                label.setText(cache.getResourceStringFor(pair.first, 1));

                // if there is a custom tint set for the icons then tint it
                if (iconTintColor != 0) {
                    iconBitmap = BitmapLoader.tintBitmap(iconBitmap, iconTintColor);
                }
            }

            icon.setImageBitmap(iconBitmap);
            // The index starts at 0 on each call, so the tags match alerts positions; onClick
            // reads the tag back as an Integer.
            row.setTag(index++);
            row.setOnClickListener(this);

            container.addView(row);
        }
    }

    /**
     * 0x00ffffff has zero alpha, so every row becomes transparent, undoing the highlight colour
     * that onClick paints.
     */
    final void clearHighlights() {
        View child;
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            child = menuContainer.getChildAt(i);
            child.setBackgroundColor(0x00ffffff);
        }
    }

    /**
     * Must run before toggleSettingsBar, which uses the settingsBar and settingsButton fields set
     * here. The change button is hidden when the KEY_BUILD_TYPE pref is 1, and the language button
     * is hidden unless feature 4 is on. The about and refresh buttons are wired in every case.
     */
    private void setupSettingsButtons(View view) {
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        settingsBar = view.findViewById(R.id.tm_settings_bar);
        settingsButton = view.findViewById(R.id.tm_settings);
        ImageView cancelButton = view.findViewById(R.id.tm_cancel);

        Bitmap original = BitmapLoader.loadTintedResource(getActivity(), R.drawable.ml_settings, cache.getColor(16));
        settingsButton.setImageBitmap(original);
        settingsButton.setOnClickListener(new SettingsToggleClickListener(this));
        cancelButton.setOnClickListener(new SettingsCancelClickListener(this));

        ImageButton btn = view.findViewById(R.id.tm_settings_change);
        if (AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE") == 1) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(new ChangeSettingsClickListener(this));
        }

        btn = view.findViewById(R.id.tm_settings_about);
        btn.setOnClickListener(new AboutClickListener(this));

        btn = view.findViewById(R.id.tm_settings_language);
        if (cache.isFeatureOn(4)) {
            btn.setOnClickListener(new LanguageClickListener(this));
        } else {
            btn.setVisibility(View.GONE);
        }

        btn = view.findViewById(R.id.tm_settings_refresh);
        btn.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchUpdates(true, false);
    }

    /**
     * Acts only on rows whose pair's second template ID is 46 or 45. A row with 2 children gets a
     * 20dp new-alerts icon, right-aligned and centred, as a third child; with show false, a row
     * with 3 children loses child 2. Repeating a call with the same flag changes nothing, because
     * the child count no longer matches.
     */
    @Override
    protected void setNotificationsBadge(boolean show) {
        RelativeLayout row;

        try {
            int i = 0;
            int limit = menuContainer.getChildCount();
            ModulePair pair;
            int templateID;
            for (i = 0; i < limit; i++) {
                row = (RelativeLayout) menuContainer.getChildAt(i);
                pair = alerts.get(i);
                templateID = pair.second.getTemplateId();
                if (templateID == 46 || templateID == 45) {
                    if (show && row.getChildCount() == 2) {
                        int pixelSize = AppUtils.dpToPx(20, getActivity());
                        ImageView imgView = new ImageView(getActivity());
                        RelativeLayout.LayoutParams padding = new RelativeLayout.LayoutParams(pixelSize, pixelSize);
                        padding.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        padding.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgView.setLayoutParams(padding);
                        imgView.setImageResource(R.drawable.new_alerts_icon);
                        row.addView(imgView);
                    } else if (row.getChildCount() == 3 && !show) {
                        row.removeViewAt(2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same badge handling as setNotificationsBadge, applied to rows whose pair's second template
     * ID is 70.
     */
    @Override
    protected void setMessagesBadge(boolean show) {
        RelativeLayout row;

        try {
            int i = 0;
            int limit = menuContainer.getChildCount();
            for (i = 0; i < limit; i++) {
                row = (RelativeLayout) menuContainer.getChildAt(i);
                if (alerts.get(i).second.getTemplateId() == 70) {
                    if (row.getChildCount() == 2 && show) {
                        int pixelSize = AppUtils.dpToPx(20, getActivity());
                        ImageView imgView = new ImageView(getActivity());
                        RelativeLayout.LayoutParams padding = new RelativeLayout.LayoutParams(pixelSize, pixelSize);
                        padding.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        padding.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgView.setLayoutParams(padding);
                        imgView.setImageResource(R.drawable.new_alerts_icon);
                        row.addView(imgView);
                    } else if (row.getChildCount() == 3 && !show) {
                        row.removeViewAt(2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The menu is rebuilt from the current alerts after the base class initializes, so the new
     * rows start with no badge or highlight.
     */
    @Override
    protected void initialize() {
        super.initialize();
        menuContainer.removeAllViews();
        populateMenu(menuContainer, inflater);
    }

    @Override
    public void onRetry() {
        clearHighlights();
    }

    /**
     * Every menu row uses this fragment as its listener. While the lock is off, a tap clears the
     * highlights, paints the tapped row with colour 13, opens the module of the pair's second
     * member and sets the lock. A 2000 ms reset is scheduled on a new Timer on every tap, whether
     * or not the lock was on.
     */
    @Override
    public void onClick(View view) {
        if (!clickLocked) {
            ResourceCache cache = ResourceCache.getInstance(getActivity());
            clearHighlights();
            view.setBackgroundColor(cache.getColor(13));
            int index = (Integer) view.getTag();
            ModulePair pair = alerts.get(index);
            handleIntentResult(pair.second.getTemplateId(), pair.second.getModuleId());
            clickLocked = true;
        }
        // remove lock after 2 seconds
        new Timer().schedule(new ClickLockResetTask(this), 2000);
    }

    /**
     * Visibility is set before the slide starts, so the new state holds when the animation ends. A
     * visible bar slides up and becomes INVISIBLE, keeping its layout space, while a hidden bar
     * slides down into view. The settings icon spins either way.
     */
    public void toggleSettingsBar() {
        Animation anim;
        if (settingsBar.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(anim);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(anim);
        }
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(anim);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadAlerts();
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        this.inflater = inflater;
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.tablet_menu, null, false); // Do not attach when inflating in code
        view.setBackgroundColor(cache.getColor(14));

        menuContainer = view.findViewById(R.id.tablet_menu_scroll_holder);
        populateMenu(menuContainer, this.inflater);

        ScalableImageView image = view.findViewById(R.id.tablet_menu_header);
        // The header URL comes from key (3, 1, 103), or from (3, 1, 101) when that is empty.
        String headerURL = cache.getImageUrl(3, 1, 103);
        if (TextUtils.isEmpty(headerURL)) {
            headerURL = cache.getImageUrl(3, 1, 101);
        }
        BitmapLoader.loadInto(getActivity(), image, headerURL, true);

        // The banner is shown only when projectId is positive and the URL at (6, projectId, 1) is
        // non-empty; otherwise it keeps the visibility set in the layout.
        if (projectId > 0) {
            String bannerURL = cache.getImageUrl(6, projectId, 1);
            if (bannerURL != null && bannerURL.length() > 0) {
                ScalableImageView banner = view.findViewById(R.id.tablet_menu_banner);
                // set aspect ratio 144x20dp
                banner.aspectRatio = 0.1388889f;
                banner.setTag(6);
                banner.setVisibility(View.VISIBLE);
                banner.setOnClickListener(new BannerClickListener(this));
                BitmapLoader.loadInto(getActivity(), banner, bannerURL, true);

                if (cache.isResourceEnabled(3, 1, 18)) {
                    // shadow strip above the banner, a third of 10dp high
                    int height10dpInPixels = AppUtils.dpToPx(10, getActivity());
                    View shadow = new View(getActivity());
                    // Integer division: if dpToPx(10) returns 30, the strip is 10 px high, and 31
                    // also gives 10.
                    RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height10dpInPixels / 3);
                    shadowParams.addRule(RelativeLayout.ABOVE, R.id.tablet_menu_banner);
                    shadow.setLayoutParams(shadowParams);
                    shadow.setBackgroundResource(R.drawable.above_shadow);
                    view.addView(shadow);
                }
            }
        }

        setupSettingsButtons(view);
        finishSetup();

        // check for tablet auto launch module
        int mainMod = cache.getResourceInt(2, 1, 26);
        int subMod = cache.getResourceInt(2, 1, 27);
        // Both values must be positive, and they go in as template and module IDs, just as onClick
        // passes them.
        if (mainMod > 0 && subMod > 0) {
            handleIntentResult(mainMod, subMod);
        }

        requestNotificationPermission();

        return view;
    }

}
