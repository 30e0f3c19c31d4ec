/*
 * Opens a note screen for the current module when clicked: a new NoteFragment gets a sync key
 * built from the fragment's template and module ids and a title string from the resource cache,
 * then the host activity puts it in place.
 */
package app.main;

import android.view.View;

import app.core.ResourceCache;
import app.map.NoteFragment;
import sync.SyncManager;

class CalendarExportClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    CalendarExportClickListener(ModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Open the notes fragment
        NoteFragment notesFragment = new NoteFragment();
        notesFragment.setNoteArguments(
                SyncManager.buildSyncKey(
                        fragment.getTemplateId(),
                        fragment.getModuleId(),
                        2),
                2,
                ResourceCache
                        .getInstance(fragment.getContext())
                        .getResourceString(fragment.getTemplateId(), fragment.getModuleId(), 1));

        // The note takes over this fragment's own position in the host activity.
        fragment.getHostActivity().replaceFragment(notesFragment, fragment.position, true);

    }
}
