/*
 * Supplies the rows of the language picker. Row 0 is fixed as English with code EN, and each later
 * row shows the name from the JSON object one index earlier in the languages array. Each row's
 * check box is ticked when the dialog's selectedCode equals that row's code. Taps are handled by
 * OptionViewHolder, which calls back into the dialog's selectLanguage.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import uk.co.zalravan.ibtm.R;

class LanguageAdapter extends RecyclerView.Adapter 
{
    final LanguageDialog dialog;
    private Resources resources;
    private JSONArray languages;
    
    public LanguageAdapter (LanguageDialog dialog, Context context, JSONArray languages)
    {
        super ();
        
        this.dialog = dialog;
        this.resources = context.getResources ();    
        this.languages = languages;
    }

    @Override
    public int getItemViewType (int position)
    {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        // Inflated with a null parent, so the layout parameters on the row layout's root are not
        // applied.
        View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.feedback_recycler_view_layout, null);

        ((TextView) view.findViewById (R.id.feedback_recycler_text))
                .setPadding
                        (
                                resources.getDimensionPixelSize (R.dimen.feedback_spacing_small),
                                resources.getDimensionPixelSize (R.dimen.feedback_spacing_medium),
                                resources.getDimensionPixelSize (R.dimen.feedback_spacing_small),
                                resources.getDimensionPixelSize (R.dimen.feedback_spacing_medium)
                        );

        CheckBox checkBox = (CheckBox) view.findViewById (R.id.feedback_recycler_check);

        // The check box only mirrors state; clicks go to the row view, whose listener
        // OptionViewHolder sets.
        checkBox.setClickable (false);

        TextView textview = (TextView) view.findViewById (R.id.feedback_recycler_text);

        // Converts a pixel dimension to sp by dividing by the system scaledDensity: 42 px at a
        // scaled density of 3 gives 14sp.
        textview.setTextSize (TypedValue.COMPLEX_UNIT_SP, resources.getDimensionPixelSize (R.dimen.feedback_popup_text_size) / Resources.getSystem ().getDisplayMetrics ().scaledDensity);

        view.setClickable (true);
        view.setBackgroundResource (R.drawable.list_selector);

        return new OptionViewHolder (this, view);
    }

    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder, int position)
    {
        // Both values stay None if the JSON lookups fail, and the check box is then ticked only if
        // selectedCode is None.
        String id = "None";
        String name = "None";

        OptionViewHolder viewHolder = (OptionViewHolder) holder;

        try
        {
            if (position == 0)
            {
                name = "English";
                id = "EN";
            }
            else
            {
                // Objects that have a Code key are read with capitalised keys, and all others with
                // lowercase name and code. Position 3 reads array index 2.
                if (languages.getJSONObject (position - 1).has ("Code"))
                    name = languages.getJSONObject (position - 1).getString ("Name");
                else
                    name = languages.getJSONObject (position - 1).getString ("name");

                try
                {
                    if (languages.getJSONObject (position - 1).has ("Code"))
                        id = languages.getJSONObject (position - 1).getString ("Code");
                    else
                        id = languages.getJSONObject (position - 1).getString ("code");
                }
                catch (Exception e)
                {
                    // A missing code keeps the name on screen but sets the id to None.
                    id = "None";
                }
            }
        }
        catch (Exception e)
        {
        }

        viewHolder.checkBox.setChecked (dialog.selectedCode.equals (id));
        viewHolder.label.setText (name);
    }

    @Override
    public int getItemCount ()
    {
        // One extra row for the fixed English entry, so a three-element array gives four rows.
        return languages.length () + 1;
    }
}
