/*
 * Click listener that dismisses its MessageDialog whenever the view it is attached to is clicked.
 */
package app.ui2;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener 
{
    final MessageDialog dialog;
    
    CloseClickListener2 (MessageDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onClick (View v) 
    {
        dialog.dismiss ();
    }
}
