package au.com.welvavan.evie;

import androidx.fragment.app.Fragment;

import app.menu2.HolderActivity;
import app.menu2.MenuFragment;

/**
 * The event's main screen, started by the Loader once setup is complete: the home menu, with the
 * module screens opened over it.
 */
public class MainActivity extends HolderActivity {

    private boolean launchHandled = false;

    @Override
    public Fragment createRootFragment() {
        return new MenuFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A tapped notification that started the app comes through the Loader in this intent's
        // extras, as onNewIntent gets it when the app is open; it is handled once the menu is in
        // place.
        if (!launchHandled) {
            launchHandled = true;
            getSupportFragmentManager().executePendingTransactions();
            handleNotificationIntent(getIntent(), true);
        }
    }
}
