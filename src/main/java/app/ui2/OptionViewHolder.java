/*
 * Row holder for the language list. It finds the label and check box in the row and makes the
 * whole row clickable. A click passes the row's adapter position to the owning dialog's
 * selectLanguage, which updates the selection and refreshes the list.
 */
package app.ui2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.zalravan.ibtm.R;

public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public CheckBox checkBox;
    public TextView label; 
    
    final LanguageAdapter adapter2;
    
    public OptionViewHolder (LanguageAdapter adapter, View view) 
    {
        super (view);
        
        this.adapter2 = adapter;
        
        label = (TextView) view.findViewById (R.id.feedback_recycler_text);      
        checkBox = (CheckBox) view.findViewById (R.id.feedback_recycler_check);
        view.setOnClickListener (this);
    }

    @Override
    public void onClick (View v)
    {
        adapter2.dialog.selectLanguage (getAdapterPosition ());
    }    
}
