/*
 * ViewFlagProperty whose readValue returns the view's platform screen-reader-focusable flag. The
 * key, type and minimum SDK pass unchanged to the superclass.
 */
package view.compat;

import android.view.View;

class ScreenReaderFocusableProperty extends ViewFlagProperty {

    ScreenReaderFocusableProperty(int key, Class type, int frameworkMinimumSdk) {
        super(key, type, frameworkMinimumSdk);
    }

    @Override
    Boolean readValue(View view) {
        return view.isScreenReaderFocusable();
    }

}
