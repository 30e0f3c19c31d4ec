/*
 * Fills a module fragment's content layout when it exists and logs any failure instead of
 * throwing; unlike MainViewTask it runs no header animation or status check.
 */
package app.main;

import app.core.Logger;

class TabViewTask implements Runnable {

    final ModuleFragment fragment;

    TabViewTask(ModuleFragment moduleFragment) {
        fragment = moduleFragment;
    }

    @Override
    public void run() {
        if (fragment.contentLayout != null) {
            try {
                fragment.populateContent(fragment.contentLayout);
            } catch (Exception exc) {
                Logger.e("Unable to build Main View in Tab:" + exc.getMessage());
            }
        }
    }
}
