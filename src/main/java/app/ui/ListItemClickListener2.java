/*
 * Opens a voting screen for a tapped session. The list position is shifted by one for the header
 * row, and that session's id and name go to a new VotingFragment, which is handed to the host
 * activity's replaceFragment with index 1000.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.map.VotingFragment;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {

    final SessionListFragmentBase fragment;

    ListItemClickListener2(SessionListFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ignore header row
        int index = position - 1;
        if (index < 0) {
            return;
        }
        VotingFragment votingFragment = new VotingFragment();
        votingFragment.setSession(fragment.sessions.get(index).sessionId, fragment.sessions.get(index).name);
        fragment.getHostActivity().replaceFragment(votingFragment, 1000, true);

    }
}
