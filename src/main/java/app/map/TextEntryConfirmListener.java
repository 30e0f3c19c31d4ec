/*
 * Dialog button handler that reads the given input field as a string and passes it to the kiosk
 * fragment as the kiosk id.
 */
package app.map;

import android.content.DialogInterface;
import android.widget.EditText;

class TextEntryConfirmListener implements DialogInterface.OnClickListener {

    final EditText input;
    final KioskFragment fragment;

    TextEntryConfirmListener(KioskFragment fragment, EditText input) {
        this.input = input;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitKioskId(input.getText().toString());
    }
}
