/*
 * Click handler that updates a session's bookmark through the host fragment. It passes the clicked
 * item's icon and the host's accent and grey colours, then refreshes the bookmark icons.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.ClickHandler;
import uk.co.zalravan.ibtm.R;

class SessionIconClickListener implements ClickHandler {

    final SessionFragment host;

    SessionIconClickListener(SessionFragment host) {

        this.host = host;

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onClick(View v) {
        host.updateBookmark((ImageView) v.findViewById(R.id.session_item_icon), host, host.accentColor, host.greyColor);
        host.refreshBookmarkIcons();
    }

}
