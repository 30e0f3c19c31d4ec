package app.crisis;

import android.view.View;

/**
 * Clears the crisis layout and switches the fragment to crisis state 1.
 */
class ShowDialogListener implements View.OnClickListener
{
    final CrisisFragment fragment;

    ShowDialogListener(CrisisFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.layout.clear();
        fragment.setCrisisState(1);
    }
}
