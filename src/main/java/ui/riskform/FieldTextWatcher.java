/*
 * Copies each edit of a form input back into the form's name, phone or email field, choosing the
 * field by the watched view's id; each input gets its own watcher.
 */
package ui.riskform;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import uk.co.zalravan.ibtm.R;

class FieldTextWatcher implements TextWatcher {
    
    final RiskMemberForm form;
    private View view;
    
    FieldTextWatcher(RiskMemberForm form, View v){
        this.form = form;
        this.view = v;
    }
    
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
    
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        String newText = editable.toString();
        // Text is read only after the edit is complete, so the form holds the whole current
        // string; an id matching no case changes nothing.
        switch (view.getId()) {
            case R.id.inputValueName:
                form.name = newText;
                break;
            case R.id.inputValuePhone:
                form.phone = newText;
                break;
            case R.id.inputValueEmail:
                form.email = newText;
                
        }
        
    }
}
