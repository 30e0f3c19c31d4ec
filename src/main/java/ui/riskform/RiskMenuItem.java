/*
 * Holds one risk category row of the form: the category whose children are the choices, the text
 * view that shows the chosen ones, the edit button, and the selected child indexes, which start
 * empty.
 */
package ui.riskform;

import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import app.module.ModuleItem;

public class RiskMenuItem {
    
    public ImageButton actionButton;
    ModuleItem riskCategory;
    ArrayList selectedOptions;
    TextView selectionView;
    
    final RiskMemberForm form;
    
    public RiskMenuItem(RiskMemberForm f, ModuleItem cat, TextView selectedOptionLabel, ImageButton actionButton) {
        this.form = f;
        riskCategory = cat;
        selectionView = selectedOptionLabel;
        this.actionButton = actionButton;
        selectedOptions = new ArrayList();
    }
    
}
