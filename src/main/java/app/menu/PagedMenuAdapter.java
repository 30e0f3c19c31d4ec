/*
 * Splits the paged menu's alerts into ViewPager pages of nine, each drawn by an ItemGridLayout,
 * and routes taps on grid items back to the fragment. Each page object is the grid view itself,
 * which is added to and removed from the pager container directly. The new-alerts and new-messages
 * flags are stored here so that every grid created later receives them. Their setters also update
 * the matching indicators in the fragment's menu view straight away.
 */
package app.menu;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.module.ModulePair;

import app.ui2.ItemGridLayout;

import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class PagedMenuAdapter extends PagerAdapter {

  final PagedMenuFragment fragment;

  /**
   * Copied into each grid in instantiateItem and changed only through setShowNewAlerts and
   * setShowNewMessages.
   */
  boolean showNewAlerts   = false;
  boolean showNewMessages = false;

  /* ----------------------------------------------------------
   *  Ctor
   * ---------------------------------------------------------*/
  public PagedMenuAdapter(PagedMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void destroyItem(View container, int position, Object object)  {
    ((ViewPager)container).removeView((View)object);
  }

  @Override
  public int getCount() {

    // Integer division plus one page for any remainder rounds up. For example, 18 alerts give 2
    // pages, 20 alerts give 3, and an empty list gives 0.
    int pages = fragment.alerts.size() / 9;
    if(fragment.alerts.size() % 9 != 0)
      pages++;

    return pages;
  }
  @Override
  public Object instantiateItem(View container, int position) {

    // nine menu items per page
    int start = position * 9;
    int end   = start + 9;

    // The last page may be short. With 20 alerts, position 2 starts at 18 and its end is clamped
    // from 27 to 20.
    if(end > fragment.alerts.size())
      end = fragment.alerts.size();

    ItemGridLayout grid = new ItemGridLayout(fragment.getContext(), fragment.alerts, start, end,this);
    grid.newAlertsVisible = showNewAlerts;
    grid.newMessagesVisible = showNewMessages;

    ((ViewPager)container).addView(grid, 0);
    // The grid serves as both the added view and the page key. That is why isViewFromObject
    // compares by identity and destroyItem removes the object as a view.
    return grid;
  }
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /* ----------------------------------------------------------
   *  Methods
   * ---------------------------------------------------------*/
  public String getTitle() {
    return fragment.getExitTerm();
  }

  /* ----------------------------------------------------------
   *  UI Pseudo-delegation
   * ---------------------------------------------------------*/
  public void onItemClicked(int index) {
    ResourceCache resources = ResourceCache.getInstance(fragment.getContext());

    try {
      // A failed cast or an index outside alerts is caught below and reported with a toast instead
      // of propagating.
      ModulePair pair = (ModulePair)fragment.alerts.get(index);
      // Template 9 entries are passed to handleMenuAction with only their module id. All other
      // entries go to handleIntentResult with both the template id and the module id.
      if(pair.second.getTemplateId() == 9)
        fragment.handleMenuAction(pair.second.getModuleId());
      else fragment.handleIntentResult(pair.second.getTemplateId(), pair.second.getModuleId());
    }
    catch(Exception e) {
      // Label 301 is shown for any exception raised by the lookup or by either handler call.
      Toast.makeText(fragment.getContext(), resources.getLabel(301), Toast.LENGTH_LONG).show();
    }
  }

  public void setShowNewAlerts(boolean visible) {

    showNewAlerts = visible;

    // The indicator in the menu view changes now, if it exists; already-created grids are not
    // touched here.
    View view1 = fragment.menuView.findViewById(R.id.def_new_alerts);
    if(view1 != null)
      view1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
  public void setShowNewMessages(boolean visible) {

    showNewMessages  = visible;

    // Same approach as setShowNewAlerts, applied to the new-messages indicator.
    View view1 = fragment.menuView.findViewById(R.id.def_new_messages);
    if(view1 != null)
      view1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
}
