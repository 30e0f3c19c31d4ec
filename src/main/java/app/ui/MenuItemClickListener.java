/*
 * Menu click handler that reads an int tag from the clicked view and opens a screen one position
 * after the MenuFragment through the host activity. Tag 22 opens ScheduleListFragment, tag 125
 * opens ProfilesScreen, and any other tag opens a SessionListFragment.
 */
package app.ui;

import android.view.View;

import app.main.ModuleFragment;

class MenuItemClickListener implements View.OnClickListener
{
    final MenuFragment screen;

    MenuItemClickListener(final MenuFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        // The tag must be a non-null Integer; casting a missing tag to int throws a
        // NullPointerException, and another type throws a ClassCastException.
        switch ((int)view.getTag()) {
            default: {
                final SessionListFragment sessionListFragment = new SessionListFragment();
                // Unlike the named cases, which pass 0, the tag itself becomes setup's second
                // argument; e.g. tag 7 gives setup(template, 7, null).
                sessionListFragment.setup(this.screen.template, (int)view.getTag(), null);
                sessionListFragment.setPosition(this.screen.position + 1);
                this.screen.getHostActivity().replaceFragment((ModuleFragment)sessionListFragment, this.screen.position, true);
                break;
            }
            case 22: {
                final ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
                scheduleListFragment.setup(this.screen.template, 0, null);
                scheduleListFragment.setPosition(this.screen.position + 1);
                this.screen.getHostActivity().replaceFragment((ModuleFragment)scheduleListFragment, this.screen.position, true);
                break;
            }
            case 125: {
                final ProfilesScreen profilesScreen = new ProfilesScreen();
                profilesScreen.setup(this.screen.template, 0, null);
                profilesScreen.setPosition(this.screen.position + 1);
                this.screen.getHostActivity().replaceFragment(profilesScreen, this.screen.position, true);
                break;
            }
        }
    }
}
