/*
 * Opens a note screen for the shown profile. The note key is "prfn-" plus the user id, so id 15
 * gives "prfn-15", passed with 7 and the full name, and the screen replaces the current one at the
 * fragment's position.
 */
package app.ui;

import android.view.View;

import app.map.NoteFragment;

class ProfileClickListener2 implements View.OnClickListener {

    final ProfileFragment fragment;

    ProfileClickListener2(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NoteFragment noteFragment = new NoteFragment();
        noteFragment.setNoteArguments("prfn-" + fragment.userId, 7, fragment.fullName);
        fragment.getHostActivity().replaceFragment(noteFragment, fragment.position, true);
    }
}
