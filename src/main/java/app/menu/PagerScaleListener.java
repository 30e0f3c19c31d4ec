/*
 * Shrinks the paged menu view while the pager is between pages and restores it once a page
 * settles.
 */
package app.menu;

import androidx.viewpager.widget.ViewPager;

class PagerScaleListener implements ViewPager.OnPageChangeListener {

  final PagedMenuFragment fragment;

  PagerScaleListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageSelected(int i) {}
  @Override
  public void onPageScrollStateChanged(int i) {}
  @Override
  public void onPageScrolled(int i, float positionOffset, int i1) {
    // shrink the menu slightly while it is half way between pages
    float n1 = 2.0F     * positionOffset - 1.0F;
    // n follows a parabola that is 0 at offsets 0 and 1 and peaks at 1 at offset 0.5. An offset of
    // 0.5 gives scale 0.9, and 0.25 gives 0.925.
    float n = (float) -Math.pow(n1, 2.0D) + 1.0F;
    fragment.menuView.setScaleX(1.0F - 0.1F * n);
    fragment.menuView.setScaleY(1.0F - 0.1F * n);
  }
}
