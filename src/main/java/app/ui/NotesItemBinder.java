/*
 * Binds the notes row of a SessionFragment. The icon is tinted with the accent colour when a
 * synced entry with non-empty data exists under this template and module's sync key, and grey
 * otherwise. A click opens a NoteFragment for the same key.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.core.ResourceCache;
import app.map.NoteFragment;
import sync.SyncEntry;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

class NotesItemBinder implements ClickHandler
{
    final SessionFragment screen;

    NotesItemBinder(final SessionFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onViewClick(final View view) {
        // The key and the type 2 must match those given to NoteFragment in onClick, so the icon
        // reflects the note that screen edits.
        final SyncEntry entry = new SyncManager(this.screen.getContext()).getEntry(SyncManager.buildSyncKey(this.screen.getTemplateId(), this.screen.getModuleId(), 2), 2);
        // Grey for a missing entry and also for one whose data is empty.
        final boolean b = entry != null && !TextUtils.isEmpty((CharSequence)entry.data);
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapLoader.getTintedBitmap(this.screen.getContext(), R.drawable.icon_notes_v2, b ? this.screen.accentColor : this.screen.greyColor));
    }

    @Override
    public void onClick(final View view) {
        final NoteFragment noteArguments = new NoteFragment();
        // The third argument is the module's resource string at index 1.
        noteArguments.setNoteArguments(SyncManager.buildSyncKey(this.screen.getTemplateId(), this.screen.getModuleId(), 2), 2, ResourceCache.getInstance(this.screen.getContext()).getResourceString(this.screen.getTemplateId(), this.screen.getModuleId(), 1));
        this.screen.getHostActivity().replaceFragment(noteArguments, this.screen.position, true);
    }
}
