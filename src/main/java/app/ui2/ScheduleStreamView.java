/*
 * Popup that lists the child links of one module as wrapping coloured capsules under a title. The
 * layout is built when show runs: setupLayout asks ModuleQueries for visible child links of this
 * template and the module given by position, then adds the title, the capsules, the header image
 * and the OK button. position doubles as the module id for the queries and the OK button.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.core.AppUtils;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.ResourceCache;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.ContentListBuilder;
import app.widget.FlowLayout;
import app.widget.FlowLayoutParams;

import uk.co.zalravan.ibtm.R;

public class ScheduleStreamView extends BasePopupDialog implements Identifiable {

    private int position;

    public ScheduleStreamView(Context context, HostCallbacks callbacks, int position)
    {
        super(context, callbacks);

        this.position = position;
    }

    @Override
    protected void setupLayout()
    {
        super.setupLayout();

        ContentListBuilder builder = new ContentListBuilder(getContext(), getScrollHolder());
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());

        // Children are fetched with getTemplateId and getModuleId, so the fixed template id and
        // the constructor position determine the list.
        List children = ModuleQueries.loadVisibleChildLinks(getContext(), getTemplateId(), getModuleId(), 5);

        builder.reset();
        builder.addTitleText(resourceCache.getResourceStringFor(this, 1), true, true);

        // With no children only the title, header and OK button appear and no flow layout is
        // added.
        if (children.size() > 0)
        {
            int contentMargin = AppUtils.dpToPx(16, getContext());
            int childMargin = AppUtils.dpToPx(8, getContext());

            FlowLayout flowLayout = new FlowLayout(getContext());

            flowLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The flow block is inset 16 dp on both sides with 8 dp below it.
            params.setMargins(contentMargin, 0, contentMargin, childMargin);

            flowLayout.setLayoutParams(params);

            for (ModuleItem moduleItem : (List<ModuleItem>)children)
            {
                RelativeLayout sub = new RelativeLayout(getContext());
                FlowLayoutParams sublp = new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);

                // Each capsule gets 16 dp to its right and 8 dp above, so wrapped rows stay spaced
                // apart.
                sublp.rightMargin = contentMargin;
                sublp.topMargin = childMargin;

                sub.setLayoutParams(sublp);
                sub.setBackgroundResource(R.drawable.schedule_stream_capsule);

                try
                {
                    // mutate gives this capsule its own copy of the background so changes to one
                    // do not reach others sharing the drawable; a non-gradient background throws
                    // ClassCastException here, which is only logged.
                    GradientDrawable drawable = (GradientDrawable) sub.getBackground().mutate();
                    drawable.invalidateSelf();
                }
                catch (Exception e)
                {
                    Logger.log(e.getMessage());
                }

                TextView textView = new TextView(getContext());

                textView.setText(resourceCache.getResourceStringFor(moduleItem, 1));
                textView.setTextColor(Color.WHITE);

                RelativeLayout.LayoutParams labelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                int labelMargin = AppUtils.dpToPx(2, getContext());

                // The label sits 8 dp in from the capsule sides and 2 dp from top and bottom.
                labelp.setMargins(childMargin, labelMargin, childMargin, labelMargin);

                textView.setLayoutParams(labelp);
                sub.addView(textView);

                flowLayout.addView(sub);
            }

            builder.addCustomView(flowLayout);
        }

        builder.showItems();

        setHeader(resourceCache.getImageUrlFor(this, 1));

        setupOkButton(getTemplateId(), position);
    }

    @Override
    public int getTemplateId() {
        return 86;
    }

    @Override
    public int getModuleId() {
        return position;
    }

    /**
     * setupLayout runs on every show, so the content is rebuilt from current data before the
     * dialog appears.
     */
    @Override
    public void show() {
        setupLayout();
        super.show();
    }


}
