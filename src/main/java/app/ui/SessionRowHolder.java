/*
 * Builds and updates one entry in a SessionFragment row: an icon above a label, with a hidden
 * count badge next to it. createView assembles the views, attaches the click handler and calls its
 * onViewClick once, so the icon starts in the handler's state. refreshIcon repeats that call and
 * updateBadge shows a count. Both depend on rowView and badgeView, which only createView sets, so
 * they must be called after it.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Views.BadgeView;

import java.util.Locale;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ClickHandler;
import uk.co.zalravan.ibtm.R;

class SessionRowHolder {

    private String title;
    private int iconRes;
    private ClickHandler listener;

    SessionItemType type;
    BadgeView badgeView;
    View rowView;
    final SessionFragment owner;

    SessionRowHolder(SessionFragment fragment, String title, int iconRes, SessionItemType type, ClickHandler listener) {
        owner = fragment;
        this.title = title;
        this.iconRes = iconRes;
        this.listener = listener;
        this.type = type;
    }

    public View createView() {
        RelativeLayout view = new RelativeLayout(owner.getContext());
        // A width of 0 with weight 1 makes sibling entries share the parent LinearLayout's width
        // equally; for example, four entries each get a quarter.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.weight = 1;
        viewParams.leftMargin = AppUtils.dpToPx(8, owner.getContext());
        viewParams.rightMargin = AppUtils.dpToPx(8, owner.getContext());
        viewParams.topMargin = owner.smallPadding;
        viewParams.bottomMargin = owner.smallPadding;
        view.setLayoutParams(viewParams);

        ImageView icon = new ImageView(owner.getContext());
        // The fixed id lets the label be placed BELOW the icon and lets the handler find the icon
        // with findViewById.
        icon.setId(R.id.session_item_icon);
        // The icon starts grey, and the onViewClick call at the end of this method may retint it.
        icon.setImageBitmap(BitmapLoader.loadTinted(owner.getContext(), iconRes, owner.greyColor));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, owner.getContext()), AppUtils.dpToPx(24, owner.getContext()));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icon.setLayoutParams(iconParams);

        TextView label = new TextView(owner.getContext());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams.addRule(RelativeLayout.BELOW, icon.getId());
        label.setLayoutParams(labelParams);
        label.setGravity(Gravity.CENTER);
        label.setText(title);
        label.setTextSize(12);

        RelativeLayout badgeContainer = new RelativeLayout(owner.getContext());
        // Turning clipping off lets the badge draw beyond the container's bounds.
        badgeContainer.setClipChildren(false);
        badgeContainer.setClipToPadding(false);
        RelativeLayout.LayoutParams badgeContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(26, owner.getContext()));
        badgeContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        badgeContainer.setLayoutParams(badgeContainerParams);

        badgeView = new BadgeView(owner.getContext());
        badgeView.setText("0");
        badgeView.setColors(owner.greyColor, Color.WHITE);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        badgeView.setTypeface(null, Typeface.BOLD);
        badgeView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, owner.getContext()), AppUtils.dpToPx(24, owner.getContext()));
        // The container wraps to 36 + 24 = 60 dp and is centred, so the badge spans 6 to 30 dp
        // right of the centre line. That overlaps the centred 24 dp icon, which spans 12 dp on
        // each side, by 6 dp.
        params1.setMargins(AppUtils.dpToPx(36, owner.getContext()), 0, 0, 0);
        badgeView.setLayoutParams(params1);
        // The badge stays hidden until updateBadge calls show.
        badgeView.setVisibility(View.GONE);

        badgeContainer.addView(badgeView);

        view.addView(icon);
        view.addView(label);
        view.addView(badgeContainer);

        view.setOnClickListener(listener);
        // The listener must be non-null at this point, since it is both set on the view and called
        // here.
        listener.onViewClick(view);
        rowView = view;
        return view;
    }

    public void refreshIcon() {
        // Nothing happens when the fragment has no context, since the handlers load their bitmaps
        // through it.
        if (listener != null && owner.getContext() != null) {
            listener.onViewClick(rowView);
        }
    }

    public void updateBadge(SessionItemType type, int count, boolean accent) {
        // Rows of other types ignore the call, so one update can be sent to all of a fragment's
        // rows.
        if (type != this.type) {
            return;
        }
        int color = owner.greyColor;
        if (accent) {
            // With accent set, this fixed opaque colour replaces the grey background.
            color = 0xffd34836;
        }
        badgeView.setColors(color, Color.WHITE);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale; a count of 12 is shown as
        // "12".
        badgeView.setText(String.format(Locale.ENGLISH, "%d", count));
        badgeView.show();
    }
}
