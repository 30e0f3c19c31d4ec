/*
 * Dismisses the owning MultiSelectDialog when the view it is attached to is clicked.
 */
package app.ui2;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final MultiSelectDialog owner;

    DialogDismissClickListener(MultiSelectDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
