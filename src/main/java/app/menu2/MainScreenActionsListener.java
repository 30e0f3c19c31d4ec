/*
 * Action callbacks for the main screen. Two of them look up modules of template 30 or 330 under
 * parent 0 and open the first match. The third opens a NoteFragment keyed by a sync key and titled
 * from the resource cache.
 */
package app.menu2;

import java.util.List;

import app.core.ResourceCache;
import app.listeners.ActionsListener;
import app.map.NoteFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import sync.SyncManager;

class MainScreenActionsListener implements ActionsListener {
    final MainScreen screen;

    MainScreenActionsListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public void openTemplate30() {
        List list = ModuleQueries.loadModulesUnderParentTemplate(this.screen.getContext(), 0, 30);
        // With an empty result nothing opens; otherwise only the first module is used, opened with
        // argument 1 and no extra data.
        if (list.size() > 0) {
            this.screen.openModule(30, ((ModuleItem) list.get(0)).getModuleId(), 1, null);
        }
    }

    @Override
    public void openTemplate330() {
        List list = ModuleQueries.loadModulesUnderParentTemplate(this.screen.getContext(), 0, 330);
        if (list.size() > 0) {
            this.screen.openModule(330, ((ModuleItem) list.get(0)).getModuleId(), 1, null);
        }
    }

    @Override
    public void openNote() {
        NoteFragment noteFragment = new NoteFragment();
        noteFragment.setNoteArguments(SyncManager.buildSyncKey(22, 1, 2), 2, ResourceCache.getInstance(this.screen.getContext()).getResourceString(22, 1, 1));
        // Replaces the current fragment with argument 1 and Boolean.TRUE, the same way onAbout in
        // ChangeEventDialogListener does.
        this.screen.getCallbacks().replaceFragment(noteFragment, 1, Boolean.TRUE);
    }
}
