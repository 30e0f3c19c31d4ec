/*
 * Shows a module's items as horizontally paged lists under a collapsing header. populateContent
 * builds a title indicator and a ViewPager, backed by either a per-date session adapter (page type
 * 301) or monthly groups (303), plus an optional date-jump button. Page changes and list scrolling
 * feed updateParallax, which moves the header, pins the subheader under a status-bar strip and
 * fades that strip in. initialPage carries the visible page across openModule, so a rebuild
 * reopens the same page. filterType narrows both the subheader text and the children loaded for
 * each item.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import uk.co.zalravan.ibtm.R;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatusManager;
import app.pages.MonthlyGrouper;
import app.pages.ScrollableTablePagerAdapter;

public class DatePagerFragment extends ModuleFragment implements androidx.viewpager.widget.ViewPager.OnPageChangeListener,
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    /**
     * A strip as tall as the status bar, tinted with color 8, whose alpha rises from 0 to 1 as the
     * header scrolls away. It is only added to the layout when status-bar space exists.
     */
    View headerView2;
    ViewPager viewPager = null;
    /**
     * Module map for the child template, filled only when that template is enabled. When it stays
     * null, no refresh task runs and the adapter gets null extras.
     */
    protected HashMap cachedDates;
    /**
     * Page to restore. A value of -1, or an index past the adapter's count, makes type 301 pages
     * open on today's date instead.
     */
    int initialPage = -1;
    int lastPage = -1;
    /**
     * Status-bar height when content extends under it, else 0. The subheader stops this many
     * pixels below the top.
     */
    int headerOffset = 0;
    /**
     * 0 means unfiltered; a positive value selects linked children and a filtered subheader
     * string.
     */
    int filterType = 0;
    com.github.clans.fab.FloatingActionButton actionButton;
    /**
     * The f from the previous updateParallax call, compared with the next one to show or hide the
     * floating button.
     */
    float lastOffset = 0;
    protected ScrollableTablePagerAdapter pagerAdapter;

    /**
     * f is the current page's scroll offset: the top of its first row, 0 at rest and negative as
     * the list scrolls up, or -imageAspect for a collapsed header. z chooses 150 ms animations
     * instead of immediate changes. Example with imageAspect 600, header height 600 and
     * headerOffset 50: f = -275 gives strip alpha 275/550 = 0.5 and subheader translation -275. At
     * f = -580 the value 580 passes 550, so the subheader is pinned at -550.
     */
    final void updateParallax(float f, boolean z) {
        if (!z) {
            if (this.imageAspect >= f) {
                // 0 and 4 are View.VISIBLE and View.INVISIBLE.
                this.headerView.getView().setVisibility(0);
                this.headerView.setParallaxOffset((int) (-f));
                if (this.headerOffset > 0) {
                    // Skipped when headerOffset is 0, because a zero-height strip has nothing to
                    // fade.
                    this.headerView2.setAlpha((-f) / (this.imageAspect - this.headerOffset));
                }
                // Once the header has scrolled up by all but headerOffset pixels, the subheader
                // stops following it and stays just below the status-bar strip.
                if (-f >= this.headerView.getView().getHeight() - this.headerOffset) {
                    this.subheaderLayout.setTranslationY(-this.headerView.getView().getHeight() + this.headerOffset);
                } else {
                    this.subheaderLayout.setTranslationY(f);
                }
            } else {
                // This branch runs only when f exceeds imageAspect. The header is hidden, and the
                // subheader and strip take their collapsed state.
                this.headerView.getView().setVisibility(4);
                this.subheaderLayout.setTranslationY(-this.headerView.getView().getHeight() + this.headerOffset);
                this.headerView2.setAlpha(1);
            }
        } else {
            this.headerView.getView().setVisibility(0);
            int parallaxOffset = this.headerView.getParallaxOffset();
            int i = (int) (-f);
            // Animates from the header's current offset to -f, and ParallaxUpdateListener receives
            // each intermediate value. Skipped when the offset is already there.
            if (parallaxOffset != i) {
                ValueAnimator duration = ValueAnimator.ofInt(new int[]{parallaxOffset, i}).setDuration(150);
                duration.addUpdateListener(new ParallaxUpdateListener(this));
                duration.start();
            }
            if (this.imageAspect >= f) {
                if (this.headerOffset > 0) {
                    this.headerView2.animate().alpha((-f) / (this.imageAspect - this.headerOffset)).setDuration(150).start();
                }
                if (-f >= this.headerView.getView().getHeight() - this.headerOffset) {
                    this.subheaderLayout.animate().translationY(-this.headerView.getView().getHeight() + this.headerOffset).setDuration(150).start();
                } else {
                    this.subheaderLayout.animate().translationY(f).setDuration(150).start();
                }
            } else {
                this.subheaderLayout.animate().translationY(-this.headerView.getView().getHeight() + this.headerOffset).setDuration(150).start();
                this.headerView2.animate().alpha(1.0f).setDuration(150).start();
            }
        }
        // The button exists only on type 301 pages with 10 or more items.
        com.github.clans.fab.FloatingActionButton button = this.actionButton;
        if (button != null) {
            // A rising f means the list moved back toward its top, which shows the button. Any
            // other change, including no change, hides it.
            if (f > this.lastOffset) {
                button.show(true);
            } else {
                button.hide(true);
            }
            this.lastOffset = f;
        }
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog dialog, int i, int i2, int i3) {
        ResourceCache instance = ResourceCache.getInstance(getContext());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            ModuleItem moduleItem = (ModuleItem) it.next();
            String resourceStringFor = instance.getResourceStringFor(moduleItem, 2);
            try {
                Calendar instance2 = Calendar.getInstance();
                instance2.setTime(simpleDateFormat.parse(resourceStringFor));
                if (instance2.get(1) == i && instance2.get(2) == i2 && instance2.get(5) == i3) {
                    this.viewPager.setCurrentItem(this.items.indexOf(moduleItem));
                    return;
                }
            } catch (Exception unused) {
            }
        }
    }

    public void setFilterType(int i) {
        this.filterType = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    protected void attachPreDrawListener() {
        // Without offset support, neither the subheader reordering nor the pre-draw header
        // listener is set up.
        if (AppUtils.isOffsetSupported()) {
            if (this.subheaderLayout != null) {
                // Puts the subheader above the pager in drawing order, so scrolled pages pass
                // beneath it.
                this.contentLayout.bringChildToFront(this.subheaderLayout);
            }
            this.viewPager.getViewTreeObserver().addOnPreDrawListener(new HeaderOffsetListener(this));
        }
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 == null) {
            return false;
        }
        if (viewPager2.getAdapter().getCount() < 2) {
            return false;
        }
        int[] iArr = new int[2];
        this.viewPager.getLocationOnScreen(iArr);
        RectF rectF = new RectF((float) iArr[0], (float) iArr[1], (float) (iArr[0] + this.viewPager.getRight()), (float) this.viewPager.getBottom());
        return rectF.contains(motionEvent.getX(), motionEvent.getY());
    }

    @Override
    protected boolean allowAnimation() {
        return true;
    }

    @Override
    public void onPageSelected(int i) {
        ListView listView = null;
        int i2 = 0;
        while (true) {
            if (i2 >= this.viewPager.getChildCount()) {
                break;
            } else if (((Integer) this.viewPager.getChildAt(i2).getTag()).intValue() == i) {
                listView = (ListView) this.viewPager.getChildAt(i2);
                break;
            } else {
                i2++;
            }
        }
        if (listView != null) {
            if (listView.getFirstVisiblePosition() == 0) {
                updateParallax(listView.getChildAt(0).getTop(), true);
            } else {
                updateParallax(-this.imageAspect, true);
            }
        }
    }

    @Override
    protected void addSubheaderLayout() {
        if (this.filterType != 0) {
            addSubheader(ResourceCache.getInstance(getActivity()).getResourceString(5, this.filterType, 1));
        } else {
            addSubheader(ResourceCache.getInstance(getActivity()).getResourceStringFor(this, 1));
        }
    }

    @Override
    public void populateContent(RelativeLayout relativeLayout2) {
        ResourceCache instance = ResourceCache.getInstance(getActivity());
        // A positive value for resource int 200 overrides the template's page style; 0 or less
        // keeps it.
        int resourceInt = instance.getResourceInt(this.template.templateId, this.moduleId, 200);
        if (resourceInt > 0) {
            this.template.pageStyle = resourceInt;
        }
        TitlePageIndicator titlePageIndicator = new TitlePageIndicator(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int color = instance.getColor(9);
        titlePageIndicator.setTextColor(color);
        titlePageIndicator.setSelectedColor(color);
        titlePageIndicator.setLayoutParams(layoutParams);
        // Padding moves from the subheader onto its children, with the left value used on both
        // sides. The indicator added next can then span the full width while the existing children
        // keep their inset.
        int paddingLeft = this.subheaderLayout.getPaddingLeft();
        this.subheaderLayout.setPadding(0, this.subheaderLayout.getPaddingTop(), 0, 0);
        for (int i = 0; i < this.subheaderLayout.getChildCount(); i++) {
            this.subheaderLayout.getChildAt(i).setPadding(paddingLeft, 0, paddingLeft, 0);
        }
        this.subheaderLayout.addView(titlePageIndicator);
        this.viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int i2 = this.bannerId;
        // The pager ends above the banner when one exists, otherwise at the parent's bottom.
        if (i2 > 0) {
            layoutParams2.addRule(RelativeLayout.ABOVE, i2);
        } else {
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.viewPager.setBackgroundColor(-1);
        this.viewPager.setLayoutParams(layoutParams2);
        // Keeps up to six pages on each side alive as pager children, which are what
        // onPageSelected searches.
        this.viewPager.setOffscreenPageLimit(6);
        if (this.template.pageType == 301) {
            refreshItems();
            if (ModuleStatusManager.isTemplateEnabled(getActivity(), this.parentTemplate.childTemplateId)) {
                this.cachedDates = ModuleStatusManager.getModuleMapForTemplate(getActivity(), this.parentTemplate.childTemplateId);
            }
            this.pagerAdapter = new PagerSessionAdapter(this, getActivity(), this.parentTemplate, this.items);
            HashMap hashMap = this.cachedDates;
            if (hashMap != null) {
                new SessionRefreshTask(this, getActivity(), hashMap, this.parentTemplate.childTemplateId).execute(new Void[0]);
            }
            this.pagerAdapter.setExtras(this.cachedDates);
            this.viewPager.setAdapter(this.pagerAdapter);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String format = simpleDateFormat.format(new Date());
            int i3 = this.initialPage;
            // Without a usable saved page, the pager opens on the item whose date string equals
            // today's, compared case-insensitively in English-locale yyyy-MM-dd form. If none
            // matches, the pager stays on page 0.
            if (i3 <= -1 || this.viewPager.getAdapter().getCount() <= i3) {
                Iterator it = this.items.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ModuleItem moduleItem = (ModuleItem) it.next();
                    if (!instance.getResourceStringFor(moduleItem, 2).equalsIgnoreCase(format)) {
                        continue;
                    } else {
                        this.viewPager.setCurrentItem(this.items.indexOf(moduleItem));
                        break;
                    }
                }
            } else {
                this.viewPager.setCurrentItem(i3);
            }
            // The date-jump button is added only for lists of 10 or more items; its listener gets
            // the same formatter.
            if (this.items.size() >= 10) {
                this.actionButton = new com.github.clans.fab.FloatingActionButton(getContext());
                relativeLayout2.addView(this.actionButton);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.actionButton.getLayoutParams();
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                layoutParams3.topMargin = AppUtils.dpToPx(16, getActivity());
                layoutParams3.rightMargin = AppUtils.dpToPx(16, getActivity());
                this.actionButton.setLayoutParams(layoutParams3);
                Drawable mutate = getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
                mutate.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                this.actionButton.setImageDrawable(mutate);
                this.actionButton.setBackgroundColor(ResourceCache.getInstance(getContext()).getColor(8));
                this.actionButton.setOnClickListener(new DatePickerClickListener(this, simpleDateFormat));
            }
        } else if (this.template.pageType == 303) {
            ArrayList buildMonthlyGroups = MonthlyGrouper.buildMonthlyGroups(getActivity(), this.items);
            this.viewPager.setAdapter(new ViewPagerListener(this, getActivity(), this.template, buildMonthlyGroups));
        }
        // Applies the saved page for both page types; for type 301 this repeats the earlier
        // choice.
        int i4 = this.initialPage;
        if (i4 > -1 && this.viewPager.getAdapter().getCount() > i4) {
            this.viewPager.setCurrentItem(i4);
        }
        attachPreDrawListener();
        // Index 0 makes the pager the first child, so the layout's other children draw over it.
        relativeLayout2.addView(this.viewPager, 0);
        titlePageIndicator.setViewPager(this.viewPager);
        titlePageIndicator.setOnPageChangeListener(this);
        this.autoLoad = false;
        // Stays 0 when content does not extend under the status bar.
        this.headerOffset = !AppUtils.hasStatusBarSpace() ? 0 : AppUtils.getStatusBarHeight(getActivity());
        this.headerView2 = new View(getActivity());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.headerOffset);
        this.headerView2.setLayoutParams(layoutParams4);
        this.headerView2.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
        // Starts transparent; updateParallax raises its alpha as the header scrolls.
        this.headerView2.setAlpha(0);
        if (AppUtils.hasStatusBarSpace()) {
            this.contentLayout.addView(this.headerView2);
        }
    }

    @Override
    protected void refreshItems() {
        loadTemplate();
        if (this.parentTemplate != null) {
            if (this.parentTemplate.childTemplateId != 0) {
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    ModuleItem moduleItem = (ModuleItem) it.next();
                    if (this.filterType > 0) {
                        moduleItem.children = ModuleQueries.loadLinkedModules(getActivity(), this.parentTemplate.childTemplateId, moduleItem.getTemplateId(), moduleItem.getModuleId(), this.filterType);
                    } else {
                        moduleItem.children = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), moduleItem.getTemplateId(), moduleItem.getModuleId(), this.parentTemplate.childTemplateId);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void openModule(int i, int i2, Object obj) {
        try {
            this.initialPage = this.viewPager.getCurrentItem();
        } catch (Exception unused) {
        }
        super.openModule(i, i2, obj);
    }
}
