/*
 * Builds the whole page in one populateContent pass through a ContentListBuilder. It adds resource
 * section 3, then each inherited module in items as a title followed by check box rows for its
 * children. On template 605 it then adds resource section 4 and the two StoredTextField inputs.
 * The fields keep their values under per-project keys and are paired by position with the hints in
 * EmptyList.
 */
package app.crisis;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.module.ModuleStatusManager;
import app.pages.ContentListBuilder;

import input.StoredTextField;

import uk.co.zalravan.ibtm.R;

/**
 * Lists the modules with their children as check box rows. On template 605 it also shows two
 * text fields, the Go Pack location and update, that are saved whenever their focus changes.
 */
public class GoPackFragment extends SwipeRefreshTabFragment {

    /**
     * Holds the two StoredTextField objects in display order; the order must match the hints in
     * EmptyList, location first and update second.
     */
    private ArrayList goPackItems;

    @Override
    public void populateContent(RelativeLayout layoutContainer)
    {
        ResourceCache appConfig = ResourceCache.getInstance(getActivity());

        super.populateContent(layoutContainer);

        ContentListBuilder rowBuilder = new ContentListBuilder(getActivity(), contentContainer);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        goPackItems = new ArrayList();

        String[] EmptyList = {ResourceCache.getInstance(getContext()).getLabel(Logger.GO_PACK_LOCATION_HINT),
                              ResourceCache.getInstance(getContext()).getLabel(Logger.GO_PACK_UPDATE_HINT)};

        goPackItems.add(new StoredTextField(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.GO_PACK_LOCATION), appConfig.projectId + "_GoPackLoc"));
        goPackItems.add(new StoredTextField(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.GO_PACK_UPDATE), appConfig.projectId + "_GoPackUpdate"));

        refreshItems();

        // The return value is not used.
        ModuleStatusManager.getModuleMapForTemplate(getActivity(), 602);

        rowBuilder.reset();

        rowBuilder.parseContent(this, appConfig.getResourceStringFor(this, 3));

        // items is inherited from the base fragment; each top-level module adds a title row, and
        // each of its children adds a check box row.
        for (ModuleItem module : (ArrayList<ModuleItem>) items)
        {
            rowBuilder.addTitleText(appConfig.getResourceStringFor(module, 1), false, true);

            for (ModuleItem child : (ArrayList<ModuleItem>) module.children)
            {
                rowBuilder.addCheckboxRow(child, true, true);
            }
        }

        if (getTemplateId() == 605)
        {
            rowBuilder.parseContent(this, appConfig.getResourceStringFor(this, 4));

            int iteratorIndex = 0;
            // iteratorIndex walks EmptyList alongside the fields: the location field gets hint 0
            // and the update field gets hint 1. The list must not hold more entries than
            // EmptyList.
            for (StoredTextField textInputItem : (ArrayList<StoredTextField>) goPackItems)
            {
                rowBuilder.addInputField(
                        layoutInflater,
                        textInputItem.getLabel(),
                        textInputItem.getValue(),
                        EmptyList[iteratorIndex++],
                        new TextFocusListener(this, textInputItem)
                );
            }
        }

        // One showItems call displays everything added since the reset.
        rowBuilder.showItems();

        if (getTemplateId() == 605)
        {
            rowBuilder.addSpacer();
        }

        // The no-data view is shown only when the builder's skipEmptySpacers flag is set and no
        // view is cached under 550.
        if (rowBuilder.skipEmptySpacers && getCachedView(550) == null)
        {
            showNoData(layoutContainer);
        }

        // The layout animation plays only on the first build, because autoLoad is cleared right
        // after it is set.
        if (autoLoad)
        {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            autoLoad = false;
        }
    }
}
