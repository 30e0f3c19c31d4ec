/*
 * Runnable that makes the paged menu fragment refresh its pager when it runs.
 */
package app.menu;

class PagerRefreshRunnable implements Runnable {

  final PagedMenuFragment fragment;

  PagerRefreshRunnable(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.refreshPager();
  }
}
