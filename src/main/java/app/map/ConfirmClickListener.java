/*
 * Click handler that calls openSettings on the held MessagingFragment for each click.
 */
package app.map;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	ConfirmClickListener(MessagingFragment outer) {
		this.outer = outer;
	}

	final MessagingFragment outer;

	@Override
	public void onClick(View v) {
		outer.openSettings();
	}
}
