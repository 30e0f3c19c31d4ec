/*
 * Builds a full-width dialog pinned to the bottom of the window, with a vertical container that
 * gets one inflated button row per addButton call. Each row shows a label and an icon loaded from
 * a URL. Callers get an instance from create, chain addButton calls, then call show. Tapping a row
 * runs its listener and then dismisses the dialog, and a touch that reaches the container itself
 * and ends also dismisses it.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.ApiUrls;

import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;

import uk.co.zalravan.ibtm.R;

public class BottomSheet {
    private Context context;
    private LinearLayout container;
    /**
     * Package-visible so the click and touch listeners can dismiss this same dialog.
     */
    Dialog dialog;

    private BottomSheet(Context context){
        this.context = context;
        initLayout();
    }

    private void initLayout(){
        // Inflated without a parent; the full width and bottom placement are set on the dialog
        // window below instead.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_sheet, null);
        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(container);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        container.setOnTouchListener(new BottomSheetTouchListener(this));
    }

    public BottomSheet addButton(String label, String icon, View.OnClickListener listener){
        return addButtonWithImage(label, "", icon, listener);
    }

    public BottomSheet addButtonWithImage(String label, String payload, String icon, View.OnClickListener listener){
        // A null or empty label adds no row and returns null instead of this, so a caller chaining
        // calls gets null back.
        if (label == null || label.length() == 0){
            return null;
        }

        ForegroundLinearLayout item = (ForegroundLinearLayout) LayoutInflater.from(context).inflate(R.layout.generic_button, null);
        item.setForegroundSelector(context.getResources().getDrawable(R.drawable.list_selector));
        TextView txt = (TextView) item.findViewById(R.id.generic_button_text);
        txt.setTextColor(context.getResources().getColor(R.color.textDefault));
        txt.setText(label);
        txt.setTag(200);
        ImageView image = (ImageView) item.findViewById(R.id.generic_button_image);
        // The icon is loaded by appending its name to iconButtonUrl. addButton passes an empty
        // payload, and the payload is not used here.
        Picasso.get().
                load(ApiUrls.iconButtonUrl + icon).
                into(image);

        // The wrapper runs the caller's listener first and dismisses afterwards, so the handler
        // runs while the dialog is still open.
        item.setOnClickListener(new BottomSheetClickListener(this, dialog, listener));

        container.addView(item);

        return this;
    }

    /**
     * The only way to get an instance; the private constructor inflates the layout and builds the
     * dialog at once.
     */
    public static BottomSheet create(Context context){
        return new BottomSheet(context);
    }

    public void show(){
        dialog.show();
    }
}
