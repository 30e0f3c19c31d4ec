/*
 * Forwards a click to the fragment's openModule with the position fixed at construction and the
 * clicked view's tag. That tag must be an Integer or null, otherwise the cast throws.
 */
package app.core;

import android.view.View;

import app.main.ModuleFragment;

public class PositionClickListener implements View.OnClickListener{

    private ModuleFragment listener;
    private int position;

    public PositionClickListener(ModuleFragment listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.openModule(position, (Integer)v.getTag(), null);
    }
}
