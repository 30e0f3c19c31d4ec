/*
 * Binds the comment row of a SessionFragment: the icon tint shows whether any comments exist, and
 * a click opens a WebPageFragment built from template 220 through the host activity.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.core.HostCallbacks;
import app.main.ModuleFragment;
import app.pages.AccountStore;
import uk.co.zalravan.ibtm.R;

class CommentItemBinder implements ClickHandler
{
    final SessionFragment screen;

    CommentItemBinder(final SessionFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onViewClick(final View view) {
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapLoader.getTintedBitmap(this.screen.getContext(), R.drawable.icon_comment, (this.screen.commentTotal > 0) ? this.screen.accentColor : this.screen.greyColor));
    }

    @Override
    public void onClick(final View view) {
        final ModuleFragment moduleFragment = new WebPageFragment();
        moduleFragment.setup(AccountStore.getTemplate(this.screen.getContext(), 220), 1, this.screen);
        // The new page is placed one position after the session screen, while the session screen's
        // own position is what replaceFragment receives.
        moduleFragment.setPosition(this.screen.position + 1);
        ((HostCallbacks)this.screen.getActivity()).replaceFragment(moduleFragment, this.screen.position, true);
    }
}
