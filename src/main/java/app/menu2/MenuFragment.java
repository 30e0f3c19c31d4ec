/*
 * Side menu screen. It builds one row per entry in the inherited alerts list, either as text or as
 * icon rows depending on a configured style, and tags each row with the item it opens. A header
 * ViewSwitcher cycles through configured image slides, flipping between two image views every six
 * seconds while resumed, driven by a Handler and SlideshowTicker. A settings bar with project,
 * about, language and refresh buttons slides in and out through toggleSettings. onCreateView must
 * run before initialize, onResume or toggleSettings, because those rely on the views and lists it
 * sets up.
 */
package app.menu2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.BottomLockedImageView;

import java.util.ArrayList;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.Logger;
import app.main.BaseProjectFragment;
import app.module.ModuleItem;
import app.module.ModulePair;
import app.ui2.RetryListener;

import uk.co.zalravan.ibtm.R;

public class MenuFragment
        extends BaseProjectFragment
        implements View.OnClickListener,
        RetryListener {
    private LinearLayout menuHolder;
    /**
     * Row views added by populateMenu, kept so resetHighlights can restore their backgrounds;
     * divider views are not included.
     */
    private ArrayList menuItems;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;
    /**
     * Holds headerImage and headerImage2; whichever child is hidden receives the next slide before
     * the switcher flips to it.
     */
    private ViewSwitcher switcher;
    private ScalableImageView headerImage;
    private ScalableImageView headerImage2;
    /**
     * Slide image addresses, one per non-empty line of the configured list; stays empty when that
     * string is null.
     */
    private ArrayList slides;
    /**
     * Index of the next slide to show; showNextSlide wraps it to 0 once it reaches the list size.
     */
    private int slideIndex = 0;
    /**
     * Schedules slideshowTicker; onPause removes any pending post so the slideshow stops while
     * paused.
     */
    private final Handler handler = new Handler();
    private final Runnable slideshowTicker;
    /**
     * Saved in onCreateView so initialize can rebuild the rows later.
     */
    private LayoutInflater inflater;

    public MenuFragment() {
        this.slideshowTicker = new app.menu2.SlideshowTicker(this);
    }

    /**
     * Builds a row for each alerts pair: the first item supplies the label and icon, and the
     * second becomes the row tag that onClick reads. Style 0 makes icon rows, any other value
     * makes text rows, and 2 also centres the text (gravity 1 is CENTER_HORIZONTAL). A divider
     * with 14dp side margins and a height of 1dp follows every row, including the last. This
     * method only appends, so the caller must clear the holder first, as initialize does.
     */
    private void populateMenu(LinearLayout linearLayout, LayoutInflater layoutInflater) {
        this.menuItems = new ArrayList();
        ResourceCache appConfig = ResourceCache.getInstance(this.getActivity());
        // -1 is the no-tint sentinel, so a configured colour equal to -1 (opaque white) also
        // leaves icons untinted.
        int iconColor = appConfig.getColorOrDefault(23, -1);
        int textColor = appConfig.getColor(22);
        int dividerColor = appConfig.getColor(25);
        int menuStyle = appConfig.getResourceInt(3, 1, 24);
        int dividerMargin = AppUtils.dpToPx(14, this.getActivity());
        int dividerHeight = AppUtils.dpToPx(1, this.getActivity());
        for (ModulePair pair : (ArrayList<ModulePair>) this.alerts) {
            View view;
            if (menuStyle != 0) {
                view = layoutInflater.inflate(R.layout.menu_text, null);
                TextView textView = (TextView) view.findViewById(R.id.menu_text);
                textView.setTextColor(textColor);
                // Template 9 with module 2 is the one entry labelled by getMenuTitle instead of
                // its resource string, in both row styles.
                if (pair.first.getTemplateId() == 9 && pair.first.getModuleId() == 2) {
                    textView.setText(this.getMenuTitle());
                } else {
                    textView.setText(appConfig.getResourceStringFor(pair.first, 1));
                }
                if (menuStyle == 2) {
                    textView.setGravity(1);
                }
            } else {
                view = layoutInflater.inflate(R.layout.main_tablet_menu_icon, null);
                ImageView iconView = (ImageView) view.findViewById(R.id.menu_icon);
                String iconUrl = appConfig.getResourceStringFor(pair.first, 130);
                Bitmap bitmap;
                // Icon fallback order: the item's own icon address first, then the bundled default
                // drawable if that address is empty or the load returns null.
                if (iconUrl != null && iconUrl.length() > 0) {
                    bitmap = BitmapLoader.loadBitmap(this.getActivity(), iconUrl);
                } else {
                    bitmap = null;
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mi_default);
                }
                TextView textView = (TextView) view.findViewById(R.id.menu_text);
                textView.setTextColor(textColor);
                if (pair.first.getTemplateId() == 9 && pair.first.getModuleId() == 2) {
                    textView.setText(this.getMenuTitle());
                    // For this entry a non-empty resource string (1, 1, 8) replaces the icon, and
                    // no tint is applied to it.
                    if (!TextUtils.isEmpty(appConfig.getResourceString(1, 1, 8))) {
                        bitmap = BitmapLoader.loadBitmap(this.getActivity(), appConfig.getResourceString(1, 1, 8));
                    }
                } else {
                    textView.setText(appConfig.getResourceStringFor(pair.first, 1));
                    if (iconColor != -1) {
                        bitmap = BitmapLoader.tintBitmap(bitmap, iconColor);
                    }
                }
                iconView.setImageBitmap(bitmap);
            }
            // onClick acts on this tag only when it is a ModuleItem.
            view.setTag(pair.second);
            view.setOnClickListener(this);
            linearLayout.addView(view);
            this.menuItems.add(view);
            View divider = new View(this.getActivity());
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            params.setMargins(dividerMargin, 0, dividerMargin, 0);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(dividerColor);
            linearLayout.addView(divider);
        }
        // Gives every new row the default selector background.
        this.resetHighlights();
    }

    /**
     * Splits the configured slide string on LF or CRLF and keeps the non-empty lines, so
     * "a.jpg\r\n\r\nb.jpg" yields two slides. The list is replaced before the null check, so a
     * null string leaves it empty rather than stale.
     */
    private void loadSlides() {
        this.slides = new ArrayList();
        String slideList = ResourceCache.getInstance(this.getActivity()).getResourceString(3, 1, 27);
        if (slideList == null) {
            return;
        }
        String[] lines = slideList.split("\\r?\\n");
        if (lines != null && lines.length != 0) {
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    this.slides.add(line);
                }
            }
        }
    }

    /**
     * Wires the settings bar: the gear and the cancel image both toggle it, and the project,
     * about, language and refresh buttons each get their own listener. The project button is
     * hidden (8 is GONE) when the build type preference is 1, and the language button is hidden
     * unless feature 4 is on.
     */
    private void bindSettingsBar(View view) {
        ResourceCache appConfig = ResourceCache.getInstance(this.getActivity());
        this.settingsBar = (RelativeLayout) view.findViewById(R.id.pm_settings_bar);
        this.settingsButton = (ImageView) view.findViewById(R.id.pm_settings);
        this.settingsButton.setContentDescription(appConfig.getLabel(40));
        this.settingsButton.setImageBitmap(BitmapLoader.loadTintedBitmap(this.getActivity(), R.drawable.ml_settings, appConfig.getColor(21)));
        this.settingsButton.setOnClickListener(new app.menu2.SettingsClickListener(this));
        ImageView imageView = (ImageView) view.findViewById(R.id.pm_cancel);
        imageView.setOnClickListener(new app.menu2.CloseClickListener(this));
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.pm_settings_change);
        if (AppUtils.getIntPref(this.getActivity(), "KEY_BUILD_TYPE") == 1) {
            imageButton.setVisibility(8);
        } else {
            imageButton.setOnClickListener(new app.menu2.SelectProjectClickListener(this));
        }
        imageButton = (ImageButton) view.findViewById(R.id.pm_settings_about);
        imageButton.setOnClickListener(new app.menu2.AboutClickListener(this));
        imageButton = (ImageButton) view.findViewById(R.id.pm_settings_language);
        if (appConfig.isFeatureOn(4)) {
            imageButton.setOnClickListener(new app.menu2.LanguageClickListener(this));
        } else {
            imageButton.setVisibility(8);
        }
        imageButton = (ImageButton) view.findViewById(R.id.pm_settings_refresh);
        imageButton.setOnClickListener(new app.menu2.RefreshClickListener(this));
        imageButton.setContentDescription(appConfig.getLabel(26));
        // Pushes the gear and cancel images down by the status bar height so they sit below it;
        // their other margins become 0.
        if (AppUtils.hasStatusBarSpace()) {
            ViewGroup.MarginLayoutParams settingsParams = (RelativeLayout.LayoutParams) this.settingsButton.getLayoutParams();
            settingsParams.setMargins(0, AppUtils.getStatusBarHeight(this.getActivity()), 0, 0);
            this.settingsButton.setLayoutParams(settingsParams);
            ViewGroup.MarginLayoutParams cancelParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            cancelParams.setMargins(0, AppUtils.getStatusBarHeight(this.getActivity()), 0, 0);
            imageView.setLayoutParams(cancelParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick so no slide changes while paused; onResume restarts the cycle.
        this.handler.removeCallbacks(this.slideshowTicker);
        Logger.log("Canceling Callbacks");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows a slide immediately, and that call also schedules the next tick.
        this.showNextSlide();
    }

    @Override
    protected void setNotificationsBadge(boolean val) {}

    @Override
    protected void setMessagesBadge(boolean val) {}

    @Override
    protected void initialize() {
        super.initialize();
        // Old rows and dividers are removed first because populateMenu only appends.
        this.menuHolder.removeAllViews();
        this.populateMenu(this.menuHolder, this.inflater);
    }

    @Override
    public void onRetry() {
        // A retry clears any row highlight left by the last tap.
        this.resetHighlights();
    }

    @Override
    public void onClick(View view) {
        ResourceCache appConfig = ResourceCache.getInstance(this.getActivity());
        // Clears every row's highlight, then marks the tapped row with colour 26 before opening
        // its item.
        this.resetHighlights();
        view.setBackgroundColor(appConfig.getColor(26));
        Object tag = view.getTag();
        if (tag != null && tag instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) tag;
            // Both branches pass the item's template and module ids to handleIntentResult.
            if (item.getTemplateId() == 9) {
                this.handleIntentResult(item.getTemplateId(), item.getModuleId());
            } else {
                this.handleIntentResult(item.getTemplateId(), item.getModuleId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Runs before populateMenu, which iterates the inherited alerts list.
        this.loadAlerts();
        ResourceCache appConfig = ResourceCache.getInstance(this.getActivity());
        View view = layoutInflater.inflate(R.layout.menu_list, null);
        this.inflater = layoutInflater;
        this.menuHolder = (LinearLayout) view.findViewById(R.id.pm_scroll_holder);
        ((BottomLockedImageView) view.findViewById(R.id.pm_background)).setImageBitmap(BitmapLoader.loadBitmap(this.getActivity(), appConfig.getImageUrl(3, 1, this.getCallbacks().isActive() ? 110 : 111)));
        this.switcher = (ViewSwitcher) view.findViewById(R.id.pm_switcher);
        this.headerImage = (ScalableImageView) view.findViewById(R.id.pm_header);
        this.headerImage2 = (ScalableImageView) view.findViewById(R.id.pm_header2);
        // Both header views get identical aspect settings, since either one can be the visible
        // child.
        this.headerImage.aspectRatio = 0.6944444f;
        this.headerImage.lockAspect = true;
        this.headerImage2.aspectRatio = 0.6944444f;
        this.headerImage2.lockAspect = true;
        view.setBackgroundColor(appConfig.getColor(20));
        this.populateMenu(this.menuHolder, this.inflater);
        this.switcher.setContentDescription(appConfig.getResourceString(3, 1, 50000));
        this.bindSettingsBar(view);
        // The slides are only loaded here; the slideshow starts when onResume calls showNextSlide.
        this.loadSlides();
        this.fetchUpdates(true, false);
        this.requestNotificationPermission();
        return view;
    }

    /**
     * Restores the list selector on every row in menuItems, which must already exist, so this
     * cannot run before populateMenu.
     */
    public void resetHighlights() {
        for (View v : (ArrayList<View>) this.menuItems) {
            v.setBackgroundResource(R.drawable.list_selector);
        }
    }

    /**
     * Loads the current slide into the hidden header view and flips the switcher to it, then
     * advances the index and reposts the ticker after 6000 ms. With three slides the index runs 0,
     * 1, 2 and wraps to 0 on the fourth call. Any exception returns before the repost, and so does
     * an empty list, where get(0) fails, so the cycle stays stopped until the next onResume.
     */
    public void showNextSlide() {
        if (this.slideIndex >= this.slides.size()) {
            this.slideIndex = 0;
        }
        try {
            String slide = (String) this.slides.get(this.slideIndex);
            // Load the next image into the hidden view, then flip to it
            if (this.switcher.getDisplayedChild() == 0) {
                BitmapLoader.loadInto(this.getActivity(), this.headerImage2, slide, false);
                this.switcher.showNext();
            } else {
                BitmapLoader.loadInto(this.getActivity(), this.headerImage, slide, false);
                this.switcher.showPrevious();
            }
            ++this.slideIndex;
        }
        catch (Exception exception) {
            return;
        }
        this.handler.postDelayed(this.slideshowTicker, 6000L);
    }

    /**
     * 0 is VISIBLE and 4 is INVISIBLE: a shown bar slides up and becomes invisible, and a hidden
     * bar becomes visible and slides down. The gear spins on every toggle.
     */
    public void toggleSettings() {
        Animation animation;
        if (this.settingsBar.getVisibility() == 0) {
            animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up);
            this.settingsBar.setVisibility(4);
            this.settingsBar.startAnimation(animation);
        } else {
            animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_down);
            this.settingsBar.setVisibility(0);
            this.settingsBar.startAnimation(animation);
        }
        Animation spin = AnimationUtils.loadAnimation(this.getActivity(), R.anim.settings_spin);
        this.settingsButton.startAnimation(spin);
    }
}
