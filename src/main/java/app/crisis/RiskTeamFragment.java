/*
 * Edits the risk team kept as a JSON array in the "_TeamRiskJSONKey" preference, which
 * CrisisFragment also reads. populateContent loads that array into riskTeamJson, builds one
 * RiskMemberForm per member, then draws the forms, an add action and a spacer. removeMember and
 * saveTeam rewrite riskTeamJson and save it, and onPause calls saveTeam. riskTeamMembers holds the
 * forms on screen, including those appended by RiskTeamAddListener.
 */
package app.crisis;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.pages.ContentListBuilder;
import ui.riskform.RiskMemberForm;

import com.bugsnag.android.Bugsnag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class RiskTeamFragment
        extends SwipeRefreshTabFragment
{
    private RelativeLayout layout;
    private ResourceCache strings;

    /**
     * Package-visible so that RiskTeamAddListener can append new forms. The order matches the
     * screen order.
     */
    ArrayList riskTeamMembers;
    /**
     * Mirrors the saved array, and every write to the preference saves this object.
     */
    private JSONArray riskTeamJson;


    /**
     * The 250dp spacer is passed to RiskTeamAddListener, which detaches it and adds it back after
     * each new form so that it stays last. The page's own text is parsed in before the member
     * forms.
     */
    private void buildTeamList()
    {
        // Spacer view
        View v = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, getActivity()));

        v.setLayoutParams(params);
        ContentListBuilder listBuilder = new ContentListBuilder(getActivity(), contentContainer);

        listBuilder.reset();
        listBuilder.parseContent(this, strings.getResourceStringFor(this, 3));

        if (! riskTeamMembers.isEmpty())
        {
            for (RiskMemberForm memberForm : (ArrayList<RiskMemberForm>)riskTeamMembers)
            {
                memberForm.hideSaveButton();
                // Every form gets a RemoveRowClickListener bound to this builder, so removal acts
                // on the rows drawn here.
                memberForm.setPrimaryClickListener(new RemoveRowClickListener(this, memberForm, listBuilder));
                listBuilder.addItem(memberForm);
            }
        }

        listBuilder.addTappableTitle(
                ResourceCache.getInstance(getContext()).getLabel(Logger.RISK_TEAM_ADD),
                new RiskTeamAddListener(this, listBuilder, v));
        listBuilder.appendView(v);
        listBuilder.showItems();

        if (listBuilder.skipEmptySpacers && getCachedView(550) == null)
            showNoData(layout);

        // Animate this list if the parent object requests it.
        if (autoLoad)
        {
            contentContainer.setLayoutAnimation(
                    AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            autoLoad = false;
        }
    }


    /**
     * Scans riskTeamJson in order for a matching "id". Any exception, including a null array, ends
     * the scan and returns false.
     */
    private boolean hasMemberId(String memberID)
    {
        boolean hasID = false;

        try
        {
            for (int i = 0; i < riskTeamJson.length(); i++)
            {
                if (riskTeamJson.getJSONObject(i).getString("id").equals(memberID))
                    return true;
            }
        } catch (Exception e) {}

        return hasID;
    }


    private void loadTeam()
    {
        // An empty preference gives an empty array. A parse failure leaves riskTeamJson as it was
        // before.
        String JSONTeam = AppUtils.getStringPref(getActivity(), "_TeamRiskJSONKey");

        try
        {
            if (JSONTeam.equals(""))
                riskTeamJson = new JSONArray();
            else
                riskTeamJson = new JSONArray(JSONTeam);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The form list is rebuilt on every load, so forms from an earlier population are
        // discarded.
        riskTeamMembers = new ArrayList();
        strings = ResourceCache.getInstance(getActivity());
        refreshItems();

        try
        {
            for (int i = 0; i < riskTeamJson.length(); i++)
            {
                JSONObject jsonObject = riskTeamJson.getJSONObject(i);
                ArrayList optionsList = new ArrayList();
                JSONObject optionsJson = (JSONObject) jsonObject.get("options");

                // Options use the same "options0", "options1" and so on layout that saveTeam
                // writes.
                for (int j = 0;  j < optionsJson.length(); j++)
                {
                    JSONArray array = optionsJson.getJSONArray("options" + j);
                    ArrayList indexOptionsList = new ArrayList();

                    for (int k = 0; k < array.length(); k++)
                        indexOptionsList.add((Integer)array.get(k));

                    optionsList.add(indexOptionsList);
                }

                RiskMemberForm riskMemberForm = new RiskMemberForm(getActivity(),
                        jsonObject.getString("name"), jsonObject.getString("phone"),
                        jsonObject.getString("email"), jsonObject.getString("id"), optionsList, items);
                riskTeamMembers.add(riskMemberForm);
            }
        }

        catch (JSONException e)
        {
            // A JSONException stops form building, and members before the failing one keep their
            // forms.
            e.printStackTrace();
        }
    }


    /**
     * Copies every entry whose "id" differs from the form's into a new array, then drops the form
     * and saves at once. Any exception during the copy leaves riskTeamJson unchanged, but the form
     * is still removed and the array is still saved.
     */
    final void removeMember(RiskMemberForm memberForm)
    {
        try
        {
            JSONArray newJSONArr = new JSONArray();

            for (int i = 0; i < riskTeamJson.length(); i++)
            {
                JSONObject jsonObject = riskTeamJson.getJSONObject(i);

                if (! jsonObject.getString("id").equals(memberForm.getMemberID()))
                    newJSONArr.put(jsonObject);
            }

            riskTeamJson = newJSONArr;
        }
        catch (Exception ex) {  }

        riskTeamMembers.remove(memberForm);
        AppUtils.putJsonArrayPref(getActivity(), "_TeamRiskJSONKey", riskTeamJson);
        Bugsnag.leaveBreadcrumb("Added risk team member json array to SharedPref. ");
    }


    @Override
    public void onPause()
    {
        super.onPause();
        saveTeam();
    }


    @Override
    public void populateContent(RelativeLayout layout)
    {
        // The team is loaded before the base population so that the forms exist when buildTeamList
        // runs. layout is kept for showNoData.
        loadTeam();
        super.populateContent(layout);
        this.layout = layout;
        buildTeamList();
    }


    /**
     * Writes each non-blank form into riskTeamJson and persists after every member; forms with
     * empty name, phone and email are skipped, and advance i only if their id is already stored.
     */
    public void saveTeam()
    {
        // i tracks the stored position. Take stored [A,B] and forms [A, blank new C, edited B]: A
        // is known and written at 0. C is blank with an unknown id, so i stays at 1. B is known
        // and written at 1. A new filled form D would be appended.
        int i = 0;

        for (RiskMemberForm memberForm : (ArrayList<RiskMemberForm>) riskTeamMembers)
        {
            JSONObject jsonObject = new JSONObject();

            if (memberForm.getName().isEmpty() && memberForm.getPhone().isEmpty() && memberForm.getEmail().isEmpty())
            {
                if (hasMemberId(memberForm.getMemberID()))
                    i++;
                continue;
            }

            try
            {
                jsonObject.put("name",  memberForm.getName());
                jsonObject.put("phone", memberForm.getPhone());
                jsonObject.put("email", memberForm.getEmail());
                jsonObject.put("id",    memberForm.getMemberID());

                JSONObject options = new JSONObject();

                // Each options list is written as an array keyed "options" plus its index, which
                // is the format that loadTeam and CrisisFragment read.
                for (int index = 0; index < memberForm.getOptions().size(); index++)
                {
                    JSONArray array = new JSONArray();

                    for (Integer vals : (ArrayList<Integer>) memberForm.getOptions().get(index))
                         array.put(vals);

                    options.put("options" + index, array);
                }

                jsonObject.put("options", options);
            } catch (Exception e)
            { }

            try
            {
                // New ids are appended; known ids overwrite position i, which assumes the form
                // order matches the stored order.
                if (! hasMemberId(memberForm.getMemberID()))
                    riskTeamJson.put(jsonObject);
                else
                    riskTeamJson.put(i, jsonObject);
            } catch (Exception e) {}

            // The array is saved after each member, not once at the end.
            AppUtils.putJsonArrayPref(getActivity(), "_TeamRiskJSONKey", riskTeamJson);
            Bugsnag.leaveBreadcrumb("Added risk team member json array to SharedPref. ");
            i++;
        }
    }
}
