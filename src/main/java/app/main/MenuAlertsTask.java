/*
 * Runs an alerts fetch with the application context and forwards the loaded array to the owning
 * fragment's onAlertsLoaded. The fragment must be attached when the task is built, since its
 * activity supplies that context.
 */
package app.main;

import org.json.JSONArray;

import app.task.AlertsFetchTask;

/**
 * Fetches the unread notifications for a home menu and hands them to its badge.
 */
class MenuAlertsTask extends AlertsFetchTask {
    final BaseProjectFragment fragment;

    MenuAlertsTask(BaseProjectFragment fragment) {
        super(fragment.getActivity().getApplicationContext());
        this.fragment = fragment;
    }

    @Override
    public void onAlertsLoaded(JSONArray alerts) {
        fragment.onAlertsLoaded(alerts);
    }
}
