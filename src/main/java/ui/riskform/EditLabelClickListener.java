/*
 * Click handler for a row's "Edit" text label; like the button handler, it opens that item's
 * selection dialog.
 */
package ui.riskform;

import android.view.View;

class EditLabelClickListener implements View.OnClickListener {
    
    final RiskMenuItem menuItem;
    final RiskMemberForm form;
    
    EditLabelClickListener(RiskMemberForm form, RiskMenuItem menuItem){
        this.menuItem = menuItem;
        this.form = form;
    }
    
    @Override
    public void onClick(View view) {
        form.showSelectionDialog(menuItem);
    }
}
