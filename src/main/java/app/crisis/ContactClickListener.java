/*
 * Handles clicks inside one RiskMemberForm row by checking which of the row's views was clicked.
 * The header image opens a removal dialog whose positive button is a ConfirmAddListener bound to
 * this row. Any other view is matched against the action buttons of the row's menu items.
 */
package app.crisis;

import android.view.View;

import java.util.ArrayList;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.MessageDialog;
import ui.riskform.RiskMemberForm;
import ui.riskform.RiskMenuItem;

/**
 * Asks for confirmation before removing the member when the header image is clicked, otherwise
 * opens the selection dialog of the clicked menu item.
 */
class ContactClickListener implements View.OnClickListener
{
    final RiskMemberForm row;
    final RiskTeamAddListener owner;

    ContactClickListener(RiskTeamAddListener owner, RiskMemberForm row) {
        this.row = row;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(row.headerImageButton))
        {
            MessageDialog dialog = new MessageDialog(owner.fragment.getContext());

            dialog.setTitle(ResourceCache.getInstance(owner.fragment.getContext()).getLabel(Logger.REMOVE_MEMBER_TITLE));
            dialog.setMessage(ResourceCache.getInstance(owner.fragment.getContext()).getLabel(Logger.REMOVE_MEMBER_MESSAGE));

            dialog.setPositiveButton(ResourceCache.getInstance(owner.fragment.getContext()).getLabel(Logger.REMOVE), new ConfirmAddListener(this, dialog));
            // The negative button gets no listener, so it adds no step of its own to the removal
            // flow.
            dialog.setNegativeButton(ResourceCache.getInstance(owner.fragment.getContext()).getLabel(40), null);

            dialog.show();
        }
        else {
            // Every menu item is checked rather than stopping at the first match. A view that
            // matches no action button does nothing.
            for (RiskMenuItem riskMenuItem : (ArrayList<RiskMenuItem>) row.menuItems)
            {
                if (view.equals(riskMenuItem.actionButton))
                {
                    row.showSelectionDialog(riskMenuItem);
                }
            }
        }
    }
}
