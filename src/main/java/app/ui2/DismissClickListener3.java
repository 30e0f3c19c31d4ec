package app.ui2;

import android.view.View;

/**
 * Click listener that dismisses its MessageDialog whenever the view it is attached to is clicked.
 */
class DismissClickListener3 implements View.OnClickListener 
{
    final MessageDialog dialog;
    
    DismissClickListener3 (MessageDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onClick (View v) 
    {
        dialog.dismiss ();
    }
}
