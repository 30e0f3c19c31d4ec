/*
 * Builds the home menu as a ViewPager over a PagedMenuAdapter, whose tiles come from the rows that
 * loadAlerts in the base class fills, together with a settings bar whose buttons each get a
 * listener bound to this fragment. Page-change events go to PagerScaleListener. When the base
 * class calls initialize, a PagerRefreshRunnable is posted; refreshPager rebuilds the pages from
 * fresh rows by setting the same adapter again. The base class's badge calls are forwarded to the
 * adapter, which draws the badges on its tiles.
 */
package app.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.main.BaseProjectFragment;

import uk.co.zalravan.ibtm.R;

/**
 * Home menu as pages of nine tiles (PagedMenuAdapter), with the event name above and the
 * slide-down settings bar.
 */
public class PagedMenuFragment extends BaseProjectFragment {
  /**
   * Holds the pager; it shrinks while a page is half turned and holds the badge icons.
   */
  View menuView;

  private ViewPager pager;
  private PagedMenuAdapter adapter;
  private View settingsBar;
  private ImageView settingsButton;
  /**
   * Carries the refresh posted by initialize; its queue is cleared in onDestroyView.
   */
  private final Handler handler = new Handler();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The rows must be there before the adapter counts its pages.
    loadAlerts();
    ResourceCache resources = ResourceCache.getInstance(getActivity());
    View view = inflater.inflate(R.layout.paged_menu, null);
    view.setBackgroundColor(resources.getColor(20));

    TextView title = (TextView) view.findViewById(R.id.paged_menu_title);
    title.setText(resources.getResourceString(2, 1, 1));
    title.setTextColor(resources.getColor(21));

    menuView = view.findViewById(R.id.paged_menu_holder);
    pager = (ViewPager) view.findViewById(R.id.paged_menu_pager);
    // One adapter for the fragment's whole life; refreshPager reuses it rather than making a new
    // one.
    adapter = new PagedMenuAdapter(this);
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(new PagerScaleListener(this));

    setupSettingsBar(view);

    fetchUpdates(true, false);
    requestNotificationPermission();

    return view;
  }

  private void setupSettingsBar(View view)
  {
    ResourceCache resources = ResourceCache.getInstance(getActivity());
    settingsBar = view.findViewById(R.id.paged_menu_settings_bar);
    settingsButton = (ImageView) view.findViewById(R.id.paged_menu_settings);
    // The icon is tinted with colour 21, the same colour as the title.
    settingsButton.setImageBitmap(BitmapLoader.loadTintedBitmap(getActivity(), R.drawable.ml_settings, resources.getColor(21)));
    // The icon and the bar's cancel button get separate listener objects, both bound to this
    // fragment.
    settingsButton.setOnClickListener(new ToggleMenuButtonClickListener(this));
    view.findViewById(R.id.paged_menu_cancel).setOnClickListener(new ToggleMenuClickListener(this));

    View change = view.findViewById(R.id.paged_menu_change);
    // A single-event build has no other event to change to.
    if (AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE") == 1)
      change.setVisibility(View.GONE);
    else
      change.setOnClickListener(new PagedSelectProjectClickListener(this));

    view.findViewById(R.id.paged_menu_about).setOnClickListener(new PagedAboutClickListener(this));

    View language = view.findViewById(R.id.paged_menu_language);
    // Feature 4 decides whether the language entry shows; when it is off, GONE also removes its
    // space.
    if (resources.isFeatureOn(4))
      language.setOnClickListener(new PagedLanguageClickListener(this));
    else
      language.setVisibility(View.GONE);

    view.findViewById(R.id.paged_menu_refresh).setOnClickListener(new PagedRefreshClickListener(this));
  }

  @Override
  protected void initialize()
  {
    // The base class runs first, so the rows are reloaded before the rebuild is posted.
    super.initialize();
    // The pages are rebuilt once the current frame is done.
    handler.post(new PagerRefreshRunnable(this));
  }

  /**
   * Builds the pages again from the rows, staying on the page shown.
   */
  public void refreshPager()
  {
    // Null before onCreateView, so a refresh that arrives earlier does nothing.
    if (pager == null) return;
    int page = pager.getCurrentItem();
    // Setting the same adapter again makes the ViewPager drop its pages and ask the adapter anew,
    // which resets the current item.
    pager.setAdapter(adapter);
    // The old page is clamped to the new count: page 3 with only 2 pages left lands on page 1, and
    // with 0 pages max(-1, 0) keeps it at 0; false skips the scroll animation.
    pager.setCurrentItem(Math.min(page, Math.max(adapter.getCount() - 1, 0)), false);
  }

  @Override
  protected void setNotificationsBadge(boolean show)
  {
    // The badge is drawn by the adapter's tiles, not by a view of this fragment.
    adapter.setShowNewAlerts(show);
  }

  @Override
  protected void setMessagesBadge(boolean show)
  {
    adapter.setShowNewMessages(show);
  }

  /**
   * A shown bar slides up and hides, a hidden one slides down; the settings icon spins either way.
   */
  public void toggleSettingsBar()
  {
    Animation animation;
    // Visibility switches at once, so a second tap during the slide already sees the new state and
    // reverses it.
    if (settingsBar.getVisibility() == View.VISIBLE) {
      animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
      settingsBar.setVisibility(View.INVISIBLE);
    } else {
      animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
      settingsBar.setVisibility(View.VISIBLE);
    }
    settingsBar.startAnimation(animation);
    settingsButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin));
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops a PagerRefreshRunnable that is still pending, so no rebuild runs after the view is
    // gone.
    handler.removeCallbacksAndMessages(null);
  }
}
