/*
 * Click handler that opens the module at a fixed row and column of its fragment, with null in
 * place of layout arguments.
 */
package app.pages;

import android.view.View;

import app.main.ModuleFragment;

class FragmentClickListener implements View.OnClickListener {

    final ModuleFragment fragment;
    final int row, column;
    final ContentListBuilder container;

    FragmentClickListener(ContentListBuilder container, ModuleFragment fragment, int row, int column) {

        this.fragment = fragment;
        this.row = row;
        this.column = column;
        this.container = container;
    }

    @Override
    public void onClick(View view) {

        this.fragment.openModule(this.row, this.column, null);
    }
}
