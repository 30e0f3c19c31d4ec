/*
 * Renders a tab that moves through three crisis states, saved in the "_CrisisState" preference: an
 * intro, a risk team summary built from the saved team JSON, and crisis mode with checkable packs.
 * populateContent sets up context3, strings and layout, then draws the saved state, and
 * setCrisisState saves a new state and redraws. Template-602 packs are grouped into a grandparent,
 * parent, pack tree and cached in packsByKey. Both the on-screen pack list and buildCrisisReport
 * walk that tree. Each screen section is built between layout.reset() and layout.showItems().
 */
package app.crisis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.core.AppUtils;
import app.core.Logger;
import app.core.PayloadBuilder;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.SwipeRefreshTabFragment;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatusManager;
import app.pages.ContentListBuilder;

import com.bugsnag.android.Bugsnag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class CrisisFragment
        extends SwipeRefreshTabFragment
{
    /**
     * Set in initViews from context3, so it is null until populateContent has run.
     */
    private ResourceCache strings;
    /**
     * Writes rows into contentContainer. It is recreated by every initViews call.
     */
    ContentListBuilder layout;

    ModuleQueries crisisData;
    /**
     * The host activity, captured in initViews. Every label lookup and preference access in this
     * class goes through it.
     */
    Context context3;
    /**
     * Grandparent items keyed by "templateId,moduleId". Built on the first addPackItems call and
     * then reused. Grandparents come out in HashMap iteration order, not in sort order.
     */
    private HashMap packsByKey;

    // 0 = intro, 1 = risk team, 2 = crisis mode.
    int crisisState = 0;


    /**
     * Shows the pack tree as one section: a subheading for each grandparent, a title for each
     * parent and a checkbox row for each pack, with styled passed to every row. A template-605
     * grandparent also shows the stored go-pack location and update text.
     */
    private void addPackItems(boolean styled)
    {
        if (packsByKey == null)
            groupPacks();

        ResourceCache labelsCache = ResourceCache.getInstance(getContext());
        layout.reset();

        // Iterating the same map as buildCrisisReport keeps the screen and the report in the same
        // order.
        for (ModuleItem grandParent : (Collection<ModuleItem>) packsByKey.values())
        {
            layout.addSubheading(labelsCache.getResourceStringFor(grandParent, 1), true);

            //noinspection unchecked
            for (ModuleItem parent : (ArrayList<ModuleItem>)grandParent.children)
            {
                layout.addTitleText(labelsCache.getResourceStringFor(parent, 1), true, true);

                //noinspection unchecked
                for (ModuleItem pack : (ArrayList<ModuleItem>)parent.children)
                    layout.addCheckboxRow(pack, false, styled);
            }

            if (grandParent.getTemplateId() == 605)
            {
                layout.addTitleText(ResourceCache.getInstance(context3).getLabel(Logger.GO_PACK_LOCATION_TITLE), false, true);
                // The preference key is project-specific: a projectId of "12" reads
                // "12_GoPackLoc".
                layout.addText(AppUtils.getStringPref(getContext(), strings.projectId + "_GoPackLoc"));
                layout.addTitleText(ResourceCache.getInstance(context3).getLabel(Logger.GO_PACK_UPDATE_TITLE), false, true);
                layout.addText(AppUtils.getStringPref(getContext(), strings.projectId + "_GoPackUpdate"));
            }
        }

        layout.showItems();
    }


    /**
     * Clears every rendered section, then draws the one for crisisState. Any value other than 0, 1
     * or 2 leaves the list empty.
     */
    private void showCrisisState()
    {
        layout.clear();

        switch (crisisState)
        {
            case 0:
                showIntro();
                break;

            case 1:
                showRiskTeam();
                break;

            case 2:
                showCrisisOptions();
                break;
        }
    }


    /**
     *  Builds and returns the crisis report JSON object.
     *
     */

    final JSONObject buildCrisisReport()
    {
        // Needs packsByKey to be filled already, which the first addPackItems call does, because
        // this method does not group packs itself. It returns null when PayloadBuilder throws a
        // JSONException.
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        PayloadBuilder notesBuilder = new PayloadBuilder(getContext());

        try
        {
            notesBuilder.setFilename("post-crisis-report.pdf");
            // The header is the report title label, a space, then resource string (2, 1, 1).
            String reportHeader = resourceCache.getLabel(Logger.CRISIS_REPORT_TITLE) + " "
                    + resourceCache.getResourceString(2, 1, 1);
            notesBuilder.addData(reportHeader, 0);
            notesBuilder.addData("", 4);

            for (ModuleItem grandParent : (Collection<ModuleItem>) packsByKey.values())
            {
                notesBuilder.addData("", 3);
                notesBuilder.addData(resourceCache.getResourceStringFor(grandParent, 1), 2);
                notesBuilder.addData("", 6);

                //noinspection unchecked
                for (ModuleItem parent : (ArrayList<ModuleItem>) grandParent.children)
                {
                    notesBuilder.addData("", 8);
                    notesBuilder.addData(resourceCache.getResourceStringFor(parent, 1),7);

                    //noinspection unchecked
                    for (ModuleItem pack : (ArrayList<ModuleItem>) parent.children)
                    {
                        // Each pack line is its title, a newline, then "1" if its module status is
                        // visited or "0" if not, for example "Torch\n1".
                        String checkedInt = (ModuleStatusManager.loadModule(getContext(), pack).visited ? "1" : "0");
                        notesBuilder.addData(resourceCache.getResourceStringFor(pack, 1) + "\n"
                                + checkedInt, 8);
                    }
                }

                // Matches the on-screen template-605 block, but the location line uses
                // GO_PACK_LOCATION_LABEL while the update line reuses GO_PACK_UPDATE_TITLE.
                if (grandParent.getTemplateId() == 605)
                {
                    notesBuilder.addData("", 8);
                    notesBuilder.addData(ResourceCache.getInstance(context3)
                                    .getLabel(Logger.GO_PACK_LOCATION_LABEL) + ": "
                                    + AppUtils.getStringPref(getContext(), strings.projectId + "_GoPackLoc"),
                            8);
                    notesBuilder.addData(ResourceCache.getInstance(context3)
                                    .getLabel(Logger.GO_PACK_UPDATE_TITLE) + ": "
                                    + AppUtils.getStringPref(getContext(), strings.projectId + "_GoPackUpdate"),
                            8);
                    notesBuilder.addData("", 8);
                }
            }

            return notesBuilder.toJson();
        }
        catch (JSONException ex)  { return null; }
    }


    /**
     * Draws the styled pack list, then one block per saved team member with call and email buttons
     * and the names of the options that member chose under each risk, then a tappable action
     * title. Risks come from loadModulesByParentAndTemplate(context3, 610, 1, 611).
     */
    private void showRiskTeam()
    {
        addPackItems(true);

        // Load the risk items
        ArrayList risks = ModuleQueries.loadModulesByParentAndTemplate(context3, 610, 1, 611);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        try
        {
            // Reads the same preference that RiskTeamFragment writes. An exception anywhere in
            // this try skips showItems for the team section, but the action title below is still
            // added.
            JSONArray JSONTeam = new JSONArray(AppUtils.getStringPref(context3, "_TeamRiskJSONKey"));
            layout.reset();

            // The heading appears only when at least one member is stored.
            if (JSONTeam.length() > 0)  // Add a subheading to prefix the risk team entries
                layout.addSubheading(ResourceCache.getInstance(context3).getLabel(Logger.RISK_TEAM_HEADING), true);

            for (int i = 0; i < JSONTeam.length(); i++)
            {
                JSONObject jsonObject = (JSONObject) JSONTeam.get(i);
                layout.addTitleText(jsonObject.getString("name"), true, false);

                String phone = jsonObject.getString("phone");
                // Phone goes to a UrlClickListener and email to a DescriptionDialogListener. The
                // numeric and icon arguments are passed to the builder unchanged.
                layout.addButton(inflater, phone, 110, "bi_7.png", new UrlClickListener(this, phone));

                String email = jsonObject.getString("email");
                layout.addButton(inflater, email, 111, "bi_6.png", new DescriptionDialogListener(this, email));

                // Iterate through each team member's options.
                ArrayList options = parseOptions(jsonObject);

                // Options are positional: options.get(k) holds the chosen child indices for the
                // k-th risk. With three risks and options [[0,2],[],[1]], risk 0 lists children 0
                // and 2 on two lines, risk 1 adds only an empty text, and risk 2 lists child 1. A
                // member with fewer option lists than risks throws, and the outer catch absorbs
                // it.
                for (int optionIndex = 0; optionIndex < risks.size(); optionIndex++)
                {
                    StringBuilder stringBuilder = new StringBuilder();  // Start a new string for each risk
                    ModuleItem risk = (ModuleItem)risks.get(optionIndex);

                    // Load the child options inside of each risk.
                    risk.children = ModuleQueries.loadModulesByParentAndTemplate(context3,
                            risk.getTemplateId(), risk.getModuleId(), 612);
                    boolean firstLine = true;

                    for (int i1 = 0; i1 < ((ArrayList) options.get(optionIndex)).size(); i1++)
                    {
                        if (firstLine)  // Show the title only once, the first time a selection is added.
                        {
                            layout.addTitleText(strings.getResourceStringFor(risk, 1), false, false);
                            firstLine = false;
                        }

                        stringBuilder.append(strings.getResourceStringFor((Identifiable) risk.children
                                .get((Integer) ((ArrayList) options.get(optionIndex)).get(i1)), 1));

                        // The separator goes only between entries, never after the last one.
                        if (i1 < ((ArrayList) options.get(optionIndex)).size() - 1)
                            // Add a line separator between each selected option
                            stringBuilder.append(System.getProperty("line.separator"));
                    }

                    layout.addText(stringBuilder.toString());
                }

                // Dividers go between members, not after the last one.
                if (i < JSONTeam.length() - 1)
                    layout.addInsetDivider(6);
            }

            layout.showItems();
        } catch (Exception ex) {}

        // Tappable title at the bottom.
        layout.reset();
        // This is a separate section, so the action still appears when the team JSON cannot be
        // read.
        layout.addTappableTitle(
                ResourceCache.getInstance(context3).getLabel(Logger.RISK_TEAM_ACTION),
                new ShowInfoDialogListener(this));
        layout.showItems();
     }

    /**
     *  Parses member's risk options.
     */

    private ArrayList parseOptions(JSONObject jsonObj)
    {
        // Reads "options0", "options1" and so on, up to the number of keys in "options", so the
        // keys must run from 0 with no gaps. For example, {"options0":[1],"options1":[0,2]} gives
        // [[1],[0,2]]. Any failure returns the lists parsed so far, which may be empty.
        ArrayList optionsList = new ArrayList();

        try
        {
            JSONObject optionsJson = (JSONObject) jsonObj.get("options");

            for (int i = 0; i < optionsJson.length(); i++)
            {
                JSONArray array = optionsJson.getJSONArray("options" + i);
                ArrayList integerList = new ArrayList();

                for (int j = 0; j < array.length(); j++)
                    integerList.add((Integer) array.get(j));

                optionsList.add(integerList);
            }
        } catch (Exception e) {}

        return optionsList;
    }


    /**
     * Must run before any render. populateContent calls it on every population, which replaces the
     * builder and the resource cache.
     */
    private void initViews()
    {
        context3 = getActivity();
        strings = ResourceCache.getInstance(context3);
        layout = new ContentListBuilder(context3, contentContainer);
        crisisData = new ModuleQueries();
    }

    /**
     *  This method groups the crisis pack items by their parents, and the parents by their own parents.
     *
     */

    private void groupPacks()
    {
        // Works in two passes. First, each template-602 pack joins its parent, keyed by template
        // and module id (template 7, module 42 gives "7,42"). Then each distinct parent joins its
        // grandparent the same way. Locale.ENGLISH keeps the digits ASCII on any device locale.
        ArrayList allPacks = SessionRepository.loadByTemplate(getContext(), 602);
        HashMap parentsByKey = new HashMap();

        ModuleItem item;

        for (Iterator it = allPacks.iterator(); it.hasNext();)
        {
            ModuleItem pack = (ModuleItem)it.next();
            item = ModuleQueries.loadParentOf(getContext(), pack);

            if (! parentsByKey.containsKey(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId())))
            {
                // The first instance loaded for a key is kept and its children list is replaced.
                // Later packs with the same key are added to that kept instance, and their freshly
                // loaded parent copy is dropped.
                parentsByKey.put(
                        String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()), item);
                item.children = new ArrayList();
                item.children.add(pack);
            }
            else
            {
                ((ModuleItem)parentsByKey.get(
                        String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()))).children.add(pack);
            }
        }

        HashMap grandParentsByKey = new HashMap();

        for (Iterator groupIterator = parentsByKey.keySet().iterator(); groupIterator.hasNext();)
        {
            item = (ModuleItem)parentsByKey.get((String)groupIterator.next());
            ModuleItem grandParent = ModuleQueries.loadParentOf(getContext(), item);

            if (! grandParentsByKey.containsKey(String.format(Locale.ENGLISH, "%d,%d", grandParent.getTemplateId(), grandParent.getModuleId())))
            {
                grandParentsByKey.put(
                        String.format(Locale.ENGLISH, "%d,%d", grandParent.getTemplateId(), grandParent.getModuleId()), grandParent);
                // Replacing children here drops whatever list the loaded grandparent already had.
                grandParent.children = new ArrayList();  // create the grandparent's children array
                grandParent.children.add(item);
            }
            else
            {
                ((ModuleItem)grandParentsByKey.get(
                        String.format(Locale.ENGLISH, "%d,%d", grandParent.getTemplateId(), grandParent.getModuleId()))).children.add(item);
            }
        }
        packsByKey = grandParentsByKey;
        // sortPacks orders the parents within each grandparent. Packs inside a parent keep the
        // order that loadByTemplate returned.
        sortPacks();  // sort the packs within each group
    }


    /**
     * The action title opens a ShowDialogListener, which gives the user the way forward from the
     * intro.
     */
    private void showIntro()
    {
        layout.reset();
        layout.addTitleText(ResourceCache.getInstance(context3).getLabel(Logger.INTRO_TITLE), false, true);
        layout.addText(ResourceCache.getInstance(context3).getLabel(Logger.INTRO_TEXT));
        layout.addTappableTitle(ResourceCache.getInstance(context3).getLabel(Logger.INTRO_ACTION),
                new ShowDialogListener(this));
        layout.showItems();
    }


    /**
     * Crisis mode has four sections: a title with a divider, the unstyled pack list, a contacts
     * title with a settings action, and a reset action that opens CrisisDialogListener.
     */
    private void showCrisisOptions()
    {
        layout.reset();
        layout.addTitleText(
                ResourceCache.getInstance(context3).getLabel(Logger.CRISIS_MODE_TITLE),
                false, true);
        layout.addDivider();
        layout.showItems();

        addPackItems(false);

        layout.reset();
        layout.addTitleText(
                ResourceCache.getInstance(context3).getLabel(Logger.CRISIS_CONTACTS_TITLE),
                true, true);
        layout.addTappableTitle(
                ResourceCache.getInstance(context3).getLabel(Logger.CRISIS_CONTACTS_ACTION),
                new ShowSettingsListener(this));
        layout.addDivider();
        layout.showItems();
        layout.reset();
        layout.addTappableTitle(
                ResourceCache.getInstance(context3).getLabel(Logger.CRISIS_RESET_ACTION),
                new CrisisDialogListener(this));
        layout.showItems();
    }


    /**
     *  Saves a new crisis state, '0' = intro, '1' = risk team, '2' = crisis mode.
     *
     */

    final void setCrisisState(int crisisState)
    {
        // The field is set before showCrisisState reads it. The preference lets populateContent
        // restore the state later.
        this.crisisState = crisisState;
        AppUtils.putIntPref(context3, "_CrisisState", crisisState);
        Bugsnag.leaveBreadcrumb("Added crisis State key  to SharedPref. ");
        showCrisisState();
    }


    /**
     *  Sorts the children of each grouped crisis pack item by sort order.
     *
     */

    private void sortPacks()
    {
        // The comparator asks ModuleQueries for each sort order during the sort, so every
        // comparison reads module data.
        for (ModuleItem item : (Collection<ModuleItem>) packsByKey.values())
            Collections.sort(item.children, new CrisisItemComparator(this));
    }


    @Override
    public void populateContent(RelativeLayout layout)
    {
        super.populateContent(layout);
        // initViews must come before the preference read because context3 is set there.
        initViews();
        crisisState = AppUtils.getIntPref(context3, "_CrisisState");
        showCrisisState();

        if (this.layout.skipEmptySpacers && getCachedView(550) == null)
            showNoData(layout);

        // Animate this list if the parent object requests it.
        if (autoLoad)
        {
            // autoLoad is cleared after the animation is set, so only the first population after a
            // request animates.
            contentContainer.setLayoutAnimation(
                    AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            autoLoad = false;
        }
    }
}
