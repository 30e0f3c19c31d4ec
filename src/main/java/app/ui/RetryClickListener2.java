/*
 * On click, calls reportProfile on the profile fragment; the listener keeps no state of its own.
 */
package app.ui;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {

    final ProfileFragment fragment;

    RetryClickListener2(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reportProfile();
    }
}
