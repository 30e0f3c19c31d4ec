package app.ui;

import android.view.View;

/**
 * Closes the whole host activity, not just this fragment.
 */
class FinishClickListener implements View.OnClickListener
{
    final FullScreenWebFragment screen;

    FinishClickListener(final FullScreenWebFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        this.screen.getActivity().finish();
    }
}
