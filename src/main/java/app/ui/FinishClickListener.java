package app.ui;

import android.view.View;

/**
 * Closes the page: it finishes the activity of its own that the page opens in.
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
