/*
 * One toggleable filter button for ScheduleFragment2, drawn as an icon above a label; selecting it
 * adds its bit flag to the owner's shared filterFlags mask and deselecting removes it. createView
 * builds the view and sets the icon field, so it must run before select or deselect, which both
 * redraw that icon. The icon is tinted with the owner's greyColor when off and buttonColor when
 * on. Clicks reach this item through SelectToggleListener. Items that shared a bit would clear
 * each other's filter when either is deselected.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.BitmapLoader;

import uk.co.zalravan.ibtm.R;

class SelectableItem {

    final ScheduleFragment2 owner;

    boolean selected;
    private String label;
    private int imageId;
    /**
     * Bits held in owner.filterFlags while selected; with flag 4 and a mask of 3, selecting gives
     * 7.
     */
    private int flag;
    private ImageView icon;

    public SelectableItem(ScheduleFragment2 parent, String label, int imageId, int flag) {
        this.owner = parent;
        this.selected = false;
        this.label = label;
        this.imageId = imageId;
        this.flag = flag;
    }


    public void deselect() {

        this.selected = false;
        // Bits are cleared only when all of them are present, so a mask of 7 with flag 4 becomes
        // 3, and a multi-bit flag that is only partly set leaves the mask unchanged.
        if ((owner.filterFlags & flag) == flag) {
            owner.filterFlags = owner.filterFlags & (~flag);
        }
        // The grey tint marks the off state.
        icon.setImageBitmap(BitmapLoader.getTintedBitmap( owner.getContext(), imageId, owner.greyColor));
    }


    public View createView() {

        LinearLayout layout = new LinearLayout(owner.getContext());
        // Zero width with weight 1 lets several items share the width of a horizontal LinearLayout
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = AppUtils.dpToPx(8, owner.getContext());
        params.bottomMargin = AppUtils.dpToPx(8, owner.getContext());
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);


        icon = new ImageView(owner.getContext());
        icon.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.icon_bookmark));
        icon.setImageBitmap(BitmapLoader.getTintedBitmap( owner.getContext(), imageId, owner.greyColor ));
        // The icon is a 24 dp square centred above the label.
        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(AppUtils.dpToPx(24,owner.getContext()) , AppUtils.dpToPx(24,owner.getContext()));
        iconLayout.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconLayout);

        TextView text = new TextView(owner.getContext());
        text.setText(label);
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.gravity = Gravity.CENTER_HORIZONTAL;
        text.setLayoutParams(textLayout);

        layout.addView(icon);
        layout.addView(text);

        // The whole item, icon and label together, is the click target.
        layout.setOnClickListener(new SelectToggleListener(this));

        return layout;
    }


    public void select() {

        this.selected = true;
        // Bits are set only if at least one is missing; OR leaves bits that are already set
        // unchanged, so selecting twice keeps the same mask.
        if ((owner.filterFlags & flag) != flag) {
            owner.filterFlags = owner.filterFlags | flag;
        }
        // The buttonColor tint marks the on state.
        icon.setImageBitmap(BitmapLoader.getTintedBitmap( owner.getContext(), imageId, owner.buttonColor ));
    }
}
