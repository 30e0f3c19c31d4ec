/*
 * Activity base that shows a single fragment container. Subclasses supply the root screen, which
 * is added once in onCreate. On tablets (the is_tablet resource) it runs in landscape with a
 * 600dp-wide container; on phones it runs in portrait. replaceFragment swaps the container with a
 * fade and can record the swap on the back stack. returnFromFragment pops that stack. A back-stack
 * listener spots each pop and tells a ModuleFragment that has come back into view to set itself up
 * again.
 */
package app.menu2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppUtils;
import app.main.ModuleFragment;
import app.main.PortalActivity;

import uk.co.zalravan.ibtm.R;

public abstract class HolderActivity extends PortalActivity {

    private long startTime = 0;
    /**
     * Back-stack entry count from the last listener call. The listener compares against it to tell
     * a pop from a push.
     */
    private int stackDepth = 0;

    abstract public Fragment createRootFragment();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {

        // While a large message is showing, back only closes that message.
        if (dismissLargeMessage())
            return;

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (isActive()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.fragment_holder);

        if (isActive()) {

            // Tablet only: the container is held to 600dp and the area behind it is painted a
            // fixed grey.
            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.fragment_holder);
            ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
            params.width = AppUtils.dpToPx(600, this);
            mainLayout.setLayoutParams(params);
            View backView = findViewById(R.id.fragment_holder_main);
            backView.setBackgroundColor(0xff53565a);
        }
        else
        {
            if (AppUtils.hasStatusBarSpace()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The root is added without a back-stack entry, so pressing back while at the root goes to
        // the default activity handling.
        trans.add(R.id.fragment_holder, createRootFragment(),"MenuFragment");
        trans.commit();

        backToMenuEnabled = true;

        // A module screen that comes back into view (the one over it closed) sets itself up again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int depth = getSupportFragmentManager().getBackStackEntryCount();
            // Only a drop in depth counts as a pop. For example, 2 to 1 calls onResumeSetup, while
            // 1 to 2 just updates stackDepth.
            if (depth < stackDepth && findVisibleFragment() instanceof ModuleFragment)
                ((ModuleFragment) findVisibleFragment()).onResumeSetup();
            stackDepth = depth;
        });
    }

    @Override
    public void replaceFragment(Fragment fragment, int accessiblity, Boolean addToStack) {

        try {

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // The first and third arguments are 0, so there is no enter animation. The outgoing
            // screen fades both on replace and on pop.
            trans.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);

            trans.replace(R.id.fragment_holder, fragment);

            if (addToStack) trans.addToBackStack(null);

            // Any exception while building or committing is logged and the swap is dropped. One
            // example is a commit after state has been saved.
            trans.commit();

        } catch (Exception e) {

            Log.i("APP_LOG", "ChangeFragment: " + e.getMessage());
        }

    }

    @Override
    public void returnFromFragment(Fragment fragment) {
        // Back from a module: return to the screen under it.
        lastMenuBackTime = System.currentTimeMillis();
        // The pop fires the back-stack listener set up in onCreate, which restores the screen that
        // is revealed.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public boolean isActive() {

        return getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void hideKeyboard() {

    }
}
