package app.ui;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import app.module.ModuleItem;
import app.pages.ContentListBuilder;

import java.util.ArrayList;

import uk.co.zalravan.ibtm.R;

/*
   Build a vertical list of buttons with a divider row in between.
 */
public class RowsFragment extends ScheduleFragment {

    @Override
    public void populateContent(RelativeLayout contentLayout) {

        // Any failure while building leaves the content partly built rather than propagating.
        try {

            buildContentLayout(contentLayout);

            // Add the buttons.
            if (items!=null && items.size() > 0)  {

                // Check the template.
                loadTemplate();

                // Create a content builder.
                ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);

                // Inflater for adding buttons.
                LayoutInflater inflater = getActivity().getLayoutInflater();

                int count = 0;

                // Iterate through the button items.
                for (ModuleItem item : (ArrayList<ModuleItem>) items) {

                    count++;

                    // Add a collection of buttons to the layout.
                    addInteractiveButton(inflater, builder, parentTemplate, item);

                    // A divider goes between buttons only, so none follows the last one; with
                    // three items, two dividers are added.
                    if (count != items.size()) {

                        builder.reset();
                        builder.addDivider();
                        builder.markDirty();
                        builder.showItems();
                    }
                }

                // The layout animation runs on the first build only, after which autoLoad is
                // cleared.
                if (autoLoad) {
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
                    contentContainer.setLayoutAnimation(controller);
                    autoLoad = false;
                }
            }

        }
        catch (Exception e){
        }
    }
}
