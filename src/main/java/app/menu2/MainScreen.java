/*
 * Builds the home screen from main_screen: a tappable header image, the event title, one row for
 * each entry in the base class's alerts list, three shortcut buttons and a settings bar. Taps are
 * not handled here; they go to four listener objects created with this screen, which hold the
 * screen and can call its public methods such as selectMode, openModule and handleCallback. The
 * rows list runs parallel to alerts, so index i in each is the same entry; selectMode relies on
 * this. initialize rebuilds the rows once the view exists.
 */
package app.menu2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.listeners.ActionsListener;
import app.listeners.CallbackListener;
import app.listeners.MenuListener;
import app.listeners.SettingsListener;
import app.main.BaseProjectFragment;
import app.module.ModulePair;

import uk.co.zalravan.ibtm.R;

/**
 * Home screen with the event's header image and name above the menu rows, three shortcuts
 * (template 30, image log 330, notes) and a slide-down bar for the event settings.
 */
public class MainScreen extends BaseProjectFragment {
    /**
     * Set in onCreateView and read by every builder method after it.
     */
    ResourceCache config;
    ImageView headerImage;
    TextView titleText;
    /**
     * The settings bar, where the event is changed, the app described and the content refreshed.
     */
    SettingsBar eventPicker;

    private LinearLayout rowHolder;
    /**
     * Filled by populateMenu in alerts order, so rows.get(i) is the view for alerts.get(i).
     */
    private final ArrayList<View> rows = new ArrayList<View>();
    /**
     * Null until bindSettingsBar runs; setNotificationsBadge checks for that.
     */
    private View newAlertsBadge;
    /**
     * Kept from onCreateView because populateMenu also runs later, from initialize.
     */
    private LayoutInflater inflater;

    /**
     * Created with the fragment, so they exist before any view is built and survive the view being
     * recreated.
     */
    private final ActionsListener actionsListener = new MainScreenActionsListener(this);
    private final CallbackListener callbackListener = new MainScreenCallbackListener(this);
    private final MenuListener menuListener = new MainScreenMenuListener(this);
    private final SettingsListener settingsListener = new ChangeEventDialogListener(this);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The rows must be loaded before populateMenu below reads this.alerts.
        this.loadAlerts();
        this.config = ResourceCache.getInstance(this.getActivity());
        this.inflater = layoutInflater;
        View view = layoutInflater.inflate(R.layout.main_screen, null);
        view.setBackgroundColor(this.config.getColor(20));

        // The header image and the title size both need the measured views.
        this.headerImage = (ImageView) view.findViewById(R.id.main_screen_header);
        this.headerImage.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this));
        // A header tap goes to the callback listener, which can bring it back to handleCallback.
        this.headerImage.setOnClickListener(v -> this.callbackListener.onCallback());
        this.titleText = (TextView) view.findViewById(R.id.main_screen_title);
        this.titleText.setText(this.config.getResourceString(2, 1, 1));
        this.titleText.setTextColor(this.config.getColor(21));
        this.titleText.getViewTreeObserver().addOnPreDrawListener(new TextSizePreDrawListener(this));

        this.rowHolder = (LinearLayout) view.findViewById(R.id.main_screen_rows);
        // Needs inflater and config, both set above.
        this.populateMenu();

        view.findViewById(R.id.main_screen_template30).setOnClickListener(v -> this.actionsListener.openTemplate30());
        view.findViewById(R.id.main_screen_template330).setOnClickListener(v -> this.actionsListener.openTemplate330());
        view.findViewById(R.id.main_screen_note).setOnClickListener(v -> this.actionsListener.openNote());

        this.bindSettingsBar(view);
        this.fetchUpdates(true, false);
        this.requestNotificationPermission();
        return view;
    }

    private void bindSettingsBar(View view) {
        ImageView settingsButton = (ImageView) view.findViewById(R.id.main_screen_settings);
        settingsButton.setImageBitmap(BitmapLoader.loadTintedBitmap(this.getActivity(), R.drawable.ml_settings, this.config.getColor(21)));
        settingsButton.setContentDescription(this.config.getLabel(40));
        // Wrapping bar and button in one SettingsBar lets the icon and the cancel button toggle
        // through the same object.
        this.eventPicker = new SettingsBar(view.findViewById(R.id.main_screen_settings_bar), settingsButton);
        settingsButton.setOnClickListener(v -> this.eventPicker.toggle());
        view.findViewById(R.id.main_screen_cancel).setOnClickListener(v -> this.eventPicker.toggle());
        this.newAlertsBadge = view.findViewById(R.id.main_screen_new_alerts);

        View change = view.findViewById(R.id.main_screen_change);
        // A single-event build has no other event to change to.
        if (AppUtils.getIntPref(this.getActivity(), "KEY_BUILD_TYPE") == 1) {
            change.setVisibility(View.GONE);
        } else {
            change.setOnClickListener(v -> this.settingsListener.onChangeEvent());
        }
        view.findViewById(R.id.main_screen_about).setOnClickListener(v -> this.settingsListener.onAbout());
        // The alerts entry opens template 46 through the settings listener.
        view.findViewById(R.id.main_screen_alerts).setOnClickListener(v -> this.settingsListener.openTemplate46());
        View refresh = view.findViewById(R.id.main_screen_refresh);
        refresh.setContentDescription(this.config.getLabel(26));
        refresh.setOnClickListener(v -> this.settingsListener.onRefresh());
    }

    /**
     * One row per menu entry in the menu style (3,1,24): 0 icon rows, 1 text rows, 2 centred text
     * rows; another style gives plain text rows. A tap reports the row's index with that style.
     */
    private void populateMenu() {
        // Both are cleared first, so a rebuild from initialize replaces the rows rather than
        // adding to them, and rows stays in step with alerts.
        this.rowHolder.removeAllViews();
        this.rows.clear();
        int style = this.config.getResourceInt(3, 1, 24);
        int textColor = this.config.getColor(22);
        int iconColor = this.config.getColorOrDefault(23, -1);
        for (int i = 0; i < this.alerts.size(); i++) {
            ModulePair pair = this.alerts.get(i);
            // The 9/2 row leaves the event and takes its caption from getMenuTitle.
            String caption = pair.first.getTemplateId() == 9 && pair.first.getModuleId() == 2
                    ? this.getMenuTitle() : this.config.getResourceStringFor(pair.first, 1);
            View row;
            TextView textView;
            if (style == 0) {
                row = this.inflater.inflate(R.layout.main_tablet_menu_icon, this.rowHolder, false);
                textView = (TextView) row.findViewById(R.id.menu_text);
                String iconUrl = this.config.getResourceStringFor(pair.first, 130);
                // An empty icon URL skips loading; any null result falls back to mi_default below,
                // so every icon row shows a bitmap.
                Bitmap bitmap = TextUtils.isEmpty(iconUrl) ? null : BitmapLoader.loadBitmap(this.getActivity(), iconUrl);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mi_default);
                }
                // -1 is no icon colour: the icon keeps its own colours.
                if (iconColor != -1) {
                    bitmap = BitmapLoader.tintBitmap(bitmap, iconColor);
                }
                ((ImageView) row.findViewById(R.id.menu_icon)).setImageBitmap(bitmap);
            } else {
                row = this.inflater.inflate(R.layout.menu_text, this.rowHolder, false);
                textView = (TextView) row.findViewById(R.id.menu_text);
                if (style == 2) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
            textView.setText(caption);
            textView.setTextColor(textColor);
            // Copied into a final local so each lambda keeps its own row number; style is captured
            // too, so a row reports the style it was built in.
            final int index = i;
            row.setOnClickListener(v -> this.reportTap(style, index));
            this.rowHolder.addView(row);
            this.rows.add(row);
        }
        // Gives every new row the list_selector background, so no colour-26 mark survives a
        // rebuild.
        this.resetHighlights();
    }

    private void reportTap(int style, int index) {
        // Styles 0, 1 and 2 and any other value map one-to-one onto the four listener methods: a
        // style-1 row at index 3 calls onModeOne(3).
        switch (style) {
            case 0:
                this.menuListener.onModeZero(index);
                break;
            case 1:
                this.menuListener.onModeOne(index);
                break;
            case 2:
                this.menuListener.onModeTwo(index);
                break;
            default:
                this.menuListener.onModeNone(index);
                break;
        }
    }

    /**
     * Opens the row at index. mode is the menu style the rows were built in; a known style marks
     * the tapped row in colour 26, the plain rows of an unknown style (null) are not marked.
     */
    public void selectMode(Integer mode, int index) {
        // An index outside the current rows, for instance one left from before a rebuild with
        // fewer rows, is ignored.
        if (index < 0 || index >= this.alerts.size()) {
            return;
        }
        // The old mark is cleared before the new one is placed, so at most one row is coloured.
        this.resetHighlights();
        if (mode != null) {
            this.rows.get(index).setBackgroundColor(this.config.getColor(26));
        }
        ModulePair pair = this.alerts.get(index);
        // Opens pair.second's template and module; pair.first only supplied the caption and the
        // icon.
        this.handleIntentResult(pair.second.getTemplateId(), pair.second.getModuleId());
    }

    public void openModule(int templateId, int moduleId, int position, Object args) {
        this.dispatchResult(templateId, moduleId, position, args);
    }

    /**
     * A tap on the header: the rows and the badge are read again.
     */
    public void handleCallback() {
        this.refresh();
    }

    private void resetHighlights() {
        for (View row : this.rows) {
            row.setBackgroundResource(R.drawable.list_selector);
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Before onCreateView there is no rowHolder, and the first build happens there instead.
        if (this.rowHolder != null) {
            this.populateMenu();
        }
    }

    @Override
    protected void setNotificationsBadge(boolean show) {
        if (this.newAlertsBadge != null) {
            // INVISIBLE rather than GONE keeps the badge's space, so nothing shifts when it
            // appears.
            this.newAlertsBadge.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * This screen has no messages entry to mark.
     */
    @Override
    protected void setMessagesBadge(boolean show) {
    }

    /**
     * The slide-down settings bar and the button that opens it.
     */
    class SettingsBar {
        private final View bar;
        private final View button;

        SettingsBar(View bar, View button) {
            this.bar = bar;
            this.button = button;
        }

        /**
         * A shown bar slides up and hides, a hidden one slides down; the settings icon spins
         * either way.
         */
        void toggle() {
            boolean shown = this.bar.getVisibility() == View.VISIBLE;
            // The state flips first, and the animation is chosen from the old state: a shown bar
            // slides up, a hidden one slides down.
            this.bar.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
            this.bar.startAnimation(AnimationUtils.loadAnimation(MainScreen.this.getActivity(), shown ? R.anim.slide_up : R.anim.slide_down));
            this.button.startAnimation(AnimationUtils.loadAnimation(MainScreen.this.getActivity(), R.anim.settings_spin));
        }

        /**
         * Hides the bar at once, without animation.
         */
        void reset() {
            // Stops any slide still running before hiding, so reset also works in the middle of a
            // toggle.
            this.bar.clearAnimation();
            this.bar.setVisibility(View.INVISIBLE);
        }
    }
}
