/*
 * Click handler that passes every click on its view straight to the kiosk fragment's submit step.
 */
package app.map;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final KioskFragment fragment;

    ContinueClickListener(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View source) {
        fragment.submit();
    }
}
