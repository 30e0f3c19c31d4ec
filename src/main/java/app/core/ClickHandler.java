/*
 * A click listener contract that adds an onViewClick(View) method beside onClick.
 */
package app.core;

import android.view.View;

public interface ClickHandler extends View.OnClickListener {
  void onViewClick(View view);
}
