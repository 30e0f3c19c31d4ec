/*
 * Click listener that builds a new TechnicalReportDialog on the owning AboutFragment's activity
 * and shows it on every tap.
 */
package app.ui;

import android.view.View;

import app.menu2.TechnicalReportDialog;

class HelpClickListener implements View.OnClickListener {

    final AboutFragment owner;

    HelpClickListener(AboutFragment o) {
            owner= o;
        }

        @Override
        public void onClick(View view) {
            TechnicalReportDialog dialog = new TechnicalReportDialog(owner.getActivity());
            dialog.show();
        }
    }
