/*
 * Click handler that opens the module at a fixed row and column in its fragment, passing along
 * layout arguments captured at construction.
 */
package app.pages;

import android.view.View;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import app.main.ModuleFragment;

class ArgumentClickListener implements View.OnClickListener {

    final CoreLayoutArguments arguments;
    final ModuleFragment fragment;
    final int row, column;
    final ContentListBuilder container;

    ArgumentClickListener(ContentListBuilder container, ModuleFragment fragment, int row, int column, CoreLayoutArguments arguments) {

        this.fragment = fragment;
        this.row = row;
        this.column = column;
        this.arguments = arguments;
        this.container = container;
    }

    @Override
    public void onClick(View view) {

        // The same three-argument openModule call as FragmentClickListener, but with the stored
        // arguments instead of null.
        this.fragment.openModule(this.row, this.column, arguments);
    }
}
