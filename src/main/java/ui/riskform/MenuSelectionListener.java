/*
 * Receives the option indexes chosen in the selection dialog, stores them in the menu item, then
 * has the form redraw that item's summary.
 */
package ui.riskform;

import java.util.List;

import app.ui2.ResultCallback;

class MenuSelectionListener implements ResultCallback {
    
    final RiskMenuItem menuItem;
    final RiskMemberForm form;
    
    MenuSelectionListener(RiskMemberForm form, RiskMenuItem menuItem){
        this.menuItem = menuItem;
        this.form = form;
    }
    
    @Override
    public void onResults(List optionIndexes) {
        // Clearing first replaces the old selection rather than merging with it; each element is
        // cast to Integer, so a non-Integer entry throws ClassCastException.
        menuItem.selectedOptions.clear();
        for (Integer i : (List<Integer>) optionIndexes) {
            menuItem.selectedOptions.add(i);
        }
        form.updateMenuText(menuItem);
    }
    
    @Override
    public void onError(String s) {
    
    }
}
