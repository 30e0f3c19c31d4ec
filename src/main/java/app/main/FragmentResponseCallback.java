package app.main;

import androidx.fragment.app.Fragment;

import app.task.JsonObjectTask;

import java.util.List;

import org.json.JSONObject;

/**
 * Request callback that refreshes the portal, then hands the response code to each module fragment
 * that passes the isVisible() check.
 */
class FragmentResponseCallback extends JsonObjectTask {

    final PortalActivity owner;

    FragmentResponseCallback(PortalActivity activity, String url) {
        super(url);
        owner = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // Refresh happens before parsing, so it runs even when the result is null or malformed.
        owner.refresh();
        // Stays 0 when the result is null or has no integer "response" field, and 0 is still
        // passed on.
        int response = 0;
        try {
            if (result == null) throw new Exception();
            response = result.getInt("response");
        } catch (Exception ignored) {
        }

        // pass the response code to every visible module fragment
        List<Fragment> fragments = owner.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment instanceof ModuleFragment) {
                ((ModuleFragment) fragment).onItemClicked(response);
            }
        }
    }
}
