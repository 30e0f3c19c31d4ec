/*
 * Click handler for a session's feedback row. onViewClick tints the row icon with the accent
 * colour when a feedback answer is stored for this session, and grey otherwise. onClick scrolls to
 * the feedback form when the fragment holds one, and otherwise opens the feedback module.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.core.NotesFeedbackDb;
import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

class FeedbackRowBinder implements ClickHandler {

    final SessionFragment owner;

    FeedbackRowBinder(SessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View cell) {
        ImageView icon = (ImageView)cell.findViewById(R.id.session_item_icon);
        // The lookup keys on 201, the fragment's feedbackId, and the session's template and module
        // ids.
        int color = NotesFeedbackDb.hasFeedbackAnswer(owner.getHostContext(),
                201,
                owner.feedbackId,
                owner.getTemplateId(),
                owner.getModuleId()) ? owner.accentColor : owner.greyColor;
        Bitmap b = BitmapLoader.loadTinted(owner.getHostContext(), R.drawable.icon_feedback_v2, color);
        icon.setImageBitmap(b);
    }

    @Override
    public void onClick(View view) {
        if (owner.feedbackHolder != null) {
            // Scrolls to the form's parent, whose Y position gives its offset within the list's
            // content.
            View feedback = (View)owner.feedbackHolder.getParent();
            owner.listView.smoothScrollTo(0, (int)feedback.getY());
        }
        else {
            // With no form on this screen, opens module 201 with feedbackId, passing the current
            // session as a new ModuleItem.
            owner.openModule(201,
                    owner.feedbackId,
                    new ModuleItem(owner.getModuleId(), owner.getTemplateId()));
        }
    }
}
