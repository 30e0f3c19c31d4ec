/*
 * Title-less dialog whose content is a vertical column inside a ScrollView. Views passed to
 * addView are stacked in that column in the order they are added. show() resizes the window after
 * it appears: 30% of the screen width on tablets, full width on phones, and full height on both.
 */
package app.menu2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import uk.co.zalravan.ibtm.R;

public class ScrollDialog extends Dialog {

    ScrollView scrollView;
    LinearLayout contentLayout;

    Context context;

    public ScrollDialog(Context context) {

        super(context);

        // Window features must be requested before content is added, and setContentView comes at
        // the end of this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(params);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // FrameLayout params are used because the column's parent is a ScrollView.
        ViewGroup.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params2);
        scrollView.addView(contentLayout);
        setContentView(scrollView);

    }

    public void addView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void show()
    {
        super.show();

        // The attributes are changed after super.show(), when the window has been created.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        if (getContext().getResources().getBoolean(R.bool.is_tablet))
        {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // For example, a display 2000 pixels wide gives a dialog 600 pixels wide.
            params.width = (int)(size.x * 0.3);
        }
        else
        {

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;


        getWindow().setAttributes(params);
    }
}
