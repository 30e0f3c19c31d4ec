package au.com.welvavan.evie;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.ResourceCache;
import app.menu.PagedMenuFragment;
import app.menu.WeatherMenuFragment;
import app.menu2.HolderActivity;
import app.menu2.MainScreen;
import app.menu2.MenuFragment;
import app.renlefen.RenleFenFragment;

/**
 * The event's main screen, started by the Loader once setup is complete: the home menu, with the
 * module screens opened over it.
 */
public class MainActivity extends HolderActivity {

    private boolean launchHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            launchHandled = savedInstanceState.getBoolean("launchHandled", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("launchHandled", launchHandled);
    }

    @Override
    public Fragment createRootFragment() {
        // The menu style (3,1,24): 0 to 2 are the rows of the list menu; 3 the weather menu, 4 the
        // tablet menu, 5 the paged menu and 6 the main screen (its plain rows).
        switch (ResourceCache.getInstance(this).getResourceInt(3, 1, 24)) {
            case 3: return new WeatherMenuFragment();
            case 4: return new RenleFenFragment();
            case 5: return new PagedMenuFragment();
            case 6: return new MainScreen();
            default: return new MenuFragment();
        }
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
