/*
 * Builds a day-by-day session schedule. It loads day modules and their sessions into rawDays and
 * shows them in a ViewPager with one page per day. It collects the distinct type, room, level and
 * group values of the loaded sessions into title maps, and builds a filter page from those maps
 * plus quick filters. applyFilters then rebuilds filteredDays from rawDays using passesFilters and
 * notifies the pager adapter. addSubheaderLayout assigns resourceCache, the colors and the filter
 * views that populateContent and the filter page read, so it has to run before them. Bookmark
 * keys, status maps and checkbox tags are kept in fields shared with the listener classes.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.AppUtils;
import app.core.BackHandler;
import app.core.BitmapLoader;
import app.core.CardLayouts;
import app.core.EntryItem;
import app.core.FormatUtils;
import app.core.Logger;
import app.core.ProfileModuleLink;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.ModuleFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatus;
import app.module.ModuleStatusManager;
import app.pages.TemplateConfig;
import sync.BookmarkStore;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.TabPageIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.zalravan.ibtm.R;

/**
 * Fragment for the event schedule: shows the sessions of each day in a pager
 * and supports filtering them by quick filters, search text and categories.
 */
public class ScheduleFragment2 extends ModuleFragment implements androidx.viewpager.widget.ViewPager.OnPageChangeListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, BackHandler {

    /** Room id used for sessions that have no room value */
    public int defaultMask = 0;

    /**
     * Filled in populateContent from value 3 of field 506, looked up with the current savedTab (0)
     * as its id; it stays 0 when the lookup or the integer parse throws.
     */
    public int savedTab = 0;

    /** Keys (template,module) of sessions matched by the pre-register filter */
    ArrayList pairKeys = new ArrayList();

    /**
     * Keys in "template,module" form, e.g. "22,1043", of sessions counted as bookmarked. The
     * bookmark quick filter matches against this list, and toggleSelected and onResume keep it in
     * step with the store.
     */
    private ArrayList selectedKeys = new ArrayList();

    /**
     * Like displayType and sortMode, this is replaced in populateContent by the enum constant
     * whose ordinal is the stored string; a bad value leaves the default in place.
     */
    PanelState expandState = PanelState.COLLAPSED;
    public FilterType sortMode = FilterType.DEFAULT;

    public boolean showBookmarks = false;
    public boolean showAttended = false;
    public boolean showPreRegister = false;
    public boolean showFavourites = true;
    /** Flag 10: cells show their stream (505) badge. */
    public boolean showDescription = false;
    public boolean showRoom = false;
    public boolean showSpeakers = true;
    public boolean showTags = true;
    public boolean showFavouritesFlag = false;

    public int buttonColor;
    public int accentColor;

    public String startDate;
    public String endDate;

    public int greyColor;
    public int headerColor;
    public int textColor;

    public ListMode displayType = ListMode.TYPE;

    /** Bitmask of the active quick filters */
    public int filterFlags;

    /**
     * Single bits so several quick filters can be OR-ed into filterFlags: bookmark is 1,
     * pre-register is 2 and attended is 4, so all three together give 7.
     */
    public int bookmarkFlag = 1, preRegisterFlag = 1 << 1, attendedFlag = 1 << 2;

    /**
     * Maps each checkbox's Integer tag, a running index across all filter categories, to its
     * CheckBox so that buildFilterPage can re-check boxes by tag.
     */
    HashMap checkBoxes = new HashMap();
    /**
     * Integer checkbox tags that buildFilterPage checks again each time it runs; tags with no
     * matching box are skipped.
     */
    ArrayList checkedIds = new ArrayList();

    public ResourceCache resourceCache;

    /** Day modules of this schedule */
    ArrayList dayItems;

    // module items loaded from db / filtered

    /** Day items with their sessions, unfiltered and filtered */
    ArrayList rawDays;
    /**
     * Same order and size as rawDays, so index i in both lists is the same day and the same pager
     * page.
     */
    ArrayList filteredDays;

    ViewPager pager;
    RelativeLayout filterPage;
    EditText searchInput;

    RelativeLayout filterBanner;

    public ScheduleFragment2() {}


    // filter lists, schedule display fields

    /** Checked filter ids per category */
    ArrayList trackIds = new ArrayList();
    /**
     * Each list is handed to addFilterSection and updated by its checkbox listener. trackIds goes
     * with the sessionTypeMap section, roomIds with roomMap, levelIds with levelMap and sectionIds
     * with sectionMap.
     */
    ArrayList roomIds = new ArrayList();
    ArrayList levelIds = new ArrayList();
    ArrayList sectionIds = new ArrayList();

    public boolean showTitles = false;

    /**
     * Module ids of every session kept in rawDays; addSectionHeaders uses it to only list groups
     * of sessions that are actually shown.
     */
    private ArrayList sessionIds;
    /**
     * Session module id to an ArrayList of its group ids, loaded in populateContent; sessions
     * without groups have no key.
     */
    private HashMap groupedIds;

    // scheduling fields / tables

    HashMap sessionInfo;
    HashMap sessionCache = new HashMap();

    /** Quick filter items */
    ArrayList headerItems = new ArrayList();

    HashSet preRegisterSet;

    /**
     * Compared by reference in onResume against the list rows, so it must be the same ModuleItem
     * instance the adapter holds.
     */
    ModuleItem selectedSession = null;

    /** Filter items list */
    private HashMap sessionTypeMap = new HashMap();
    private HashMap roomMap = new HashMap();
    private HashMap levelMap = new HashMap();
    /**
     * Group id to group title, filled by addSectionHeaders. Key 0 stands for sessions without any
     * group, which matchesGroup treats specially.
     */
    private LinkedHashMap sectionMap = new LinkedHashMap();

    // ui components

    private LinearLayout filterView;

    private TextView headerTitle;

    private ScrollView filterScroll;

    /**
     * These listener objects are built at field initialisation with a reference to this fragment,
     * before any view exists.
     */
    private View.OnClickListener clearClickListener = new ClearClickListener(this);

    private View.OnClickListener pageClearListener = new ClearSelectionListener(this);

    FloatingActionButton calendarFab;

    View.OnClickListener backClickListener = new SlideOutClickListener(this);

    private View.OnClickListener filterClickListener = new SlideInClickListener(this);

    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    private ExpandableGroupPagerAdapter pagerAdapter;

    /**
     * When true, handleBack routes the back press to backClickListener and consumes it instead of
     * letting the default back handling run.
     */
    boolean clearOnBack = false;

    @Override
    protected boolean useHeaderImage() {
        return true;
    }

    /**
     * Builds the filter page once and checks the previously checked filters again.
     */
    final void buildFilterPage() {

        // The filter page is built only the first time; later calls skip straight to re-checking
        // saved tags, so the filter maps must already be filled by populateContent before the
        // first call.
        if (filterScroll.getChildCount() == 0) {

            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(getContext().getResources().getColor(R.color.actionBarBackground));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);

            filterScroll.addView(container);

            TextView filterTitle = new TextView(getContext());
            LinearLayout.LayoutParams filterTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            filterTitleParams.leftMargin = AppUtils.dpToPx(16, getContext());
            filterTitleParams.topMargin = AppUtils.dpToPx(16, getContext());
            filterTitle.setLayoutParams(filterTitleParams);
            filterTitle.setTextSize(20.0f);
            // filterTitle is the only view not placed in a card; the search row goes into the card
            // created next.
            filterTitle.setText(resourceCache.getLabel(45));
            container.addView(filterTitle);

            ViewGroup content = CardLayouts.createCard(getContext(), container);

            // search UI
            LinearLayout searchLine = new LinearLayout(getContext());
            searchLine.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams searchLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            searchLayout.setMargins(AppUtils.dpToPx(16, getContext()),
                    AppUtils.dpToPx(8, getContext()),
                    AppUtils.dpToPx(16, getContext()),
                    AppUtils.dpToPx(8, getContext()));
            searchLine.setLayoutParams(searchLayout);

            // search icon
            ImageView searchIcon = new ImageView(getContext());
            LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext()));
            searchIconParams.gravity = Gravity.CENTER_VERTICAL;
            searchIcon.setLayoutParams(searchIconParams);

            searchIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_light));
            searchIcon.setImageBitmap(BitmapLoader.loadTinted(getContext(), R.drawable.icon_search_light, greyColor));

            // search text
            searchInput = new EditText(getContext());
            searchInput.setMaxLines(1);
            searchInput.setSingleLine();

            LinearLayout.LayoutParams searchTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            searchTextParams.leftMargin = AppUtils.dpToPx(16, getContext());
            searchInput.setLayoutParams(searchTextParams);

            searchLine.addView(searchIcon);
            searchLine.addView(searchInput);

            content.addView(searchLine);

            // Quick filters go between the search card and the category sections, and may add
            // nothing if no quick filter is enabled.
            addQuickFilters(container);

            // Checkbox tags run on across the categories so every box has its own key in
            // checkBoxes. Example: 3 types and 2 rooms give types tags 0 to 2 and rooms tags 3 and
            // 4. This works only if the sections are added in this order with these sizes.
            // sessionTypeMap holds link 97, the room; roomMap holds link 506, the type.
            int current = 0;
            // Each section is given the running start tag, then the counter advances by that map's
            // size. An empty map adds no boxes and moves the counter by 0, which keeps the tags
            // contiguous.
            String filterText = resourceCache.getLabel(Logger.ROOMS);
            addFilterSection(filterText, sessionTypeMap, trackIds, container, current);
            current += sessionTypeMap.size();

            String roomsFilterText = resourceCache.getLabel(Logger.SESSION_STYPES);
            addFilterSection(roomsFilterText, roomMap, roomIds, container, current);
            current += roomMap.size();

            String levelFilterText = resourceCache.getLabel(Logger.LEVEL);
            addFilterSection(levelFilterText, levelMap, levelIds, container, current);
            current += levelMap.size();

            String sectionFilterText = resourceCache.getLabel(Logger.SESSION_GROUPS);
            addFilterSection(sectionFilterText, sectionMap, sectionIds, container, current);

            RelativeLayout bottomSpace = new RelativeLayout(getContext());
            LinearLayout.LayoutParams bottomSpaceParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            bottomSpace.setLayoutParams(bottomSpaceParams);
            container.addView(bottomSpace);
        }

        // apply default checked filters
        for (Object checkId : checkedIds) {
            // Boxed Integer keys are used so the lookup matches the Integer tags stored by
            // addFilterSection.
            if (checkBoxes.containsKey((Integer) checkId)) {
                ((CheckBox) checkBoxes.get((Integer) checkId)).setChecked(true);
            }
        }

    }

    /**
     * Collapses the filter banner.
     */
    final void hideFilterBanner() {
        // Only animates when the banner currently has height, so calling this while it is already
        // collapsed does nothing.
        if (filterBanner.getHeight() > 0) {

            ValueAnimator anim = ValueAnimator.ofInt(AppUtils.dpToPx(50, getContext()), 0);
            anim.setDuration(400);
            anim.addUpdateListener(new ViewHeightAnimatorListener(this));
            anim.start();
        }
    }

    /**
     * Tests whether a session passes the quick filters, the search text and
     * each filter category; an empty category lets every session pass.
     */
    private boolean passesFilters(ModuleItem item, ArrayList enabledLevelIds, ArrayList enabledSectionIds, ArrayList enabledStreamIds, ArrayList enabledSessionTypeIds, String searchText) {

        boolean passesTest = true;

        // Sessions whose link 506 is 0 are treated as having defaultMask, so they still match a
        // stream filter that includes that id.
        int streamId = resourceCache.getLinkValueFor(item, 506);
        if (streamId == 0) {
            streamId = defaultMask;
        }

        // apply quick filters first

        boolean quickFiltersApplied = true;
        // With no quick filter set every session passes this stage; otherwise one matching flag is
        // enough.
        if (filterFlags != 0) {
            quickFiltersApplied = matchesFilterFlags(item);
        }
        passesTest = passesTest && quickFiltersApplied;

        // check search text

        boolean searchTextApplied = matchesSearch(item, searchText);
        // searchText is expected in lower case here, because matchesSearch only lower-cases the
        // session's strings.
        passesTest = passesTest && searchTextApplied;

        // apply each filter category separately

        boolean levelOk = true;

        boolean sessionTypeOk = true;
        // Each category follows the same rule: a null or empty list lets everything through, and a
        // non-empty one requires the session's link value to be in it. For example, with
        // enabledSessionTypeIds [7], only sessions whose link 97 is 7 pass.
        if (enabledSessionTypeIds != null && enabledSessionTypeIds.size() != 0) {
            sessionTypeOk = false;
        }
        if (!sessionTypeOk) {
            sessionTypeOk = containsId(enabledSessionTypeIds, resourceCache
                    .getLinkValueFor(item, 97));
        }
        passesTest = passesTest && sessionTypeOk;

        boolean streamOk = true;
        // Compared with streamId, i.e. link 506 after the defaultMask fallback.
        if (enabledStreamIds != null && enabledStreamIds.size() != 0) {
            streamOk = false;
        }
        if (!streamOk) {
            streamOk = containsId(enabledStreamIds,
                    streamId);
        }
        passesTest = passesTest && streamOk;

        // Compared with the session's link 505 value; a session with no level (0) passes only if 0
        // is in the list.
        if (enabledLevelIds != null && enabledLevelIds.size() != 0) {
            levelOk = false;
        }
        if (!levelOk) {
            levelOk = containsId(enabledLevelIds, resourceCache
                    .getLinkValueFor(item, 505));
        }
        passesTest = passesTest && levelOk;

        boolean sectionsOk = true;
        // Groups use matchesGroup instead of a single link value because a session can belong to
        // several groups.
        if (enabledSectionIds != null && enabledSectionIds.size() != 0) {
            sectionsOk = false;
            sectionsOk = matchesGroup(item.getModuleId(),
                    enabledSectionIds);
        }
        passesTest = passesTest && sectionsOk;

        return passesTest;

    }

    /**
     * Uses List.contains, so an autoboxed int matches an Integer element by equals, not by
     * identity.
     */
    public boolean containsId(ArrayList programData, int id) {
        return programData.contains(id);
    }

    /**
     * Adds to the map, under its title, each group id that belongs to at least one kept session
     * and is not yet in it. Just before the first such id, it also puts key 0 with the label for
     * sessions without groups. Ids already present are left alone, so repeated groups keep one
     * entry.
     */
    private void addSectionHeaders(LinkedHashMap sessionSections) {
        // iterate all ids in group map
        // check if contains id with this value
        boolean sectionsHeaderAdded = false;
        for (Object o1 : groupedIds.entrySet()) {
            Map.Entry e = (Map.Entry) o1;
            for (int o = 0; o < ((ArrayList) e.getValue()).size(); o++) {
                // A group is listed only if its owning session id is in sessionIds, i.e. survived
                // the visibility checks in populateContent.
                if (!sessionSections.containsKey(((ArrayList) e.getValue()).get(o)) && sessionIds.contains((Integer) e.getKey())) {
                    if (!sectionsHeaderAdded) {
                        // Key 0 is added only when at least one group is found, so a schedule with
                        // no grouped sessions gets no group filter section at all.
                        sessionSections.put(0, resourceCache.getLabel(Logger.SESSIONS_WITHOUT_SECTIONS));
                        sectionsHeaderAdded = true;
                    }
                    sessionSections.put((Integer)((ArrayList) e.getValue()).get(o), resourceCache.getValue(5, (Integer) ((ArrayList) e.getValue()).get(o), 1));
                }
            }
        }

    }

    /**
     * Adds one SelectableItem per enabled quick filter, then lays them out in a white grid of
     * equal-weight cells inside a card.
     */
    private void addQuickFilters(LinearLayout container) {
        // add main widget holding lists of filter entries
        if (showBookmarks) {
            headerItems.add(new SelectableItem(this, resourceCache
                    .getLabel(12), R.drawable.icon_bookmark, bookmarkFlag));
        }
        // Attended and pre-register filters also need a profile key from resourceCache; bookmarks
        // do not.
        if (showAttended && resourceCache.hasProfileKey()) {
            headerItems
                    .add(new SelectableItem(this, resourceCache.getLabel(64),
                            R.drawable.icon_attended, attendedFlag));
        }
        if (showPreRegister && resourceCache.hasProfileKey()) {
            headerItems
                    .add(new SelectableItem(this, resourceCache.getLabel(127),
                            R.drawable.icon_pre_register,
                            preRegisterFlag));
        }

        // With no quick filters, neither the title nor the card is added.
        if (headerItems.size() == 0) {
            return;
        }

        TextView recentCategoriesText = new TextView(getContext());
        recentCategoriesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.subheaderTextTitle));
        recentCategoriesText.setText(resourceCache.getLabel(Logger.QUICK_FILTER_TITLE));
        LinearLayout.LayoutParams recentCategoriesTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recentCategoriesTextParams.leftMargin = AppUtils.dpToPx(16, getContext());
        recentCategoriesTextParams.topMargin = AppUtils.dpToPx(16, getContext());
        recentCategoriesText.setLayoutParams(recentCategoriesTextParams);

        container.addView(recentCategoriesText);

        ViewGroup cl = CardLayouts.createCard(getContext(), container);

        // Picks the column count (3 or 4) that leaves the fewest empty cells, and 4 on a tie. For
        // example, 2 items give 1 empty cell with 3 columns and 2 with 4, so 3 columns; 4 items
        // give 2 and 0, so 4 columns.
        int mod3Check = headerItems.size() % 3 == 0 ? 0 : 3 - headerItems.size() % 3;
        int mod4Check = headerItems.size() % 4 == 0 ? 0 : 4 - headerItems.size() % 4;

        int gridLen = 3;
        if (mod4Check <= mod3Check) {
            gridLen = 4;
        }

        // Rounds up. For example, 5 items in 3 columns give 2 rows, with the last row holding 2
        // items and 1 filler.
        int outRows = (int) Math.ceil((double) headerItems.size() / (double) gridLen);

        for (int r = 0; r < outRows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setBackgroundColor(Color.WHITE);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setWeightSum((float) gridLen);
            for (int p = 0; p < gridLen; p++) {

                int curIndex = p + (r * gridLen);
                // Past the last item, an empty weighted RelativeLayout fills the cell so the real
                // cells in a short last row keep the same width as above.
                if (curIndex >= headerItems.size()) {
                    RelativeLayout field = new RelativeLayout(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1.0f;
                    layoutParams.leftMargin = AppUtils.dpToPx(8, getContext());
                    layoutParams.rightMargin = AppUtils.dpToPx(8, getContext());
                    layoutParams.topMargin = AppUtils.dpToPx(8, getContext());
                    field.setLayoutParams(layoutParams);

                    row.addView(field);
                    continue;
                }
                row.addView(((SelectableItem) headerItems.get(curIndex)).createView());
            }

            cl.addView(row);
        }

    }


    /**
     * Tests a session against the active quick filter flags.
     *
     * @return test result
     */
    private boolean matchesFilterFlags(ModuleItem item) {
        // these operate like a bitmask, so match if any flags are set.
        if (this.filterFlags == 0) {
            return true;
        }
        // Flags are OR-ed. For example, with filterFlags 5 (bookmark and attended), a bookmarked
        // session that was never visited still passes at the bookmark check.
        if ((this.filterFlags & preRegisterFlag) == preRegisterFlag) {
            if (pairKeys.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()))) {
                return true;
            }
        }
        if ((this.filterFlags & bookmarkFlag) == bookmarkFlag) {
            if (selectedKeys.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()))) {
                return true;
            }
        }
        if ((this.filterFlags & attendedFlag) == attendedFlag) {
            // Sessions with no status entry in sessionInfo fail the attended check.
            if (sessionInfo.containsKey(item.getModuleId())) {
                if (((ModuleStatus) sessionInfo.get(item.getModuleId())).visited) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * A session passes if any enabled group id is in its group list. A session with no list makes
     * the get return null and throw; the catch skips that attempt and the loop goes on.
     */
    public boolean matchesGroup(int mid, ArrayList enabledGroupIds) {
        for (int o = 0; o < enabledGroupIds.size(); o++) {
                try {
                    if (((ArrayList) groupedIds.get(mid))
                            .contains(enabledGroupIds.get(o))) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
        }

        // Reached when no group matched: an ungrouped session passes only if the special group 0
        // is enabled. A grouped session whose groups are all unchecked fails even when 0 is
        // checked.
        return !groupedIds.containsKey(mid) && enabledGroupIds.contains(0);
    }

    /**
     * Matches when the lower-cased string of field 1 or field 7 contains the text. A null or empty
     * text matches every session.
     */
    private boolean matchesSearch(ModuleItem item, String text) {
        return text == null || text.length() == 0 || resourceCache.getResourceStringFor(item, 1).toLowerCase().contains(text) || resourceCache.getResourceStringFor(item, 7).toLowerCase().contains(text);
    }

    /**
     * searchText must not be null, since it is lower-cased before use. The result replaces
     * filteredDays completely; rawDays is only read.
     */
    final void applyFilters(ArrayList enabledLevelIds, ArrayList enabledSectionIds, ArrayList enabledStreamIds, ArrayList enabledSessionTypeIds, String searchText) {
        // a session is shown only if it passes every active filter
        // recreate day items and add the passing sessions into them

        String searchTextLower = searchText.toLowerCase();
        boolean passesTest = true;

        // reapply source data, with filter testing
        filteredDays = new ArrayList();
        // Empty copies are created for every day first, so a day with no matching sessions still
        // keeps its page and index.
        for (int i = 0; i < rawDays.size(); i++) {
            ModuleItem newDayItem = new ModuleItem(((ModuleItem)rawDays.get(i)).getModuleId(), ((ModuleItem)rawDays.get(i)).getTemplateId());
            newDayItem.children = new ArrayList();
            filteredDays.add(newDayItem);
        }
        for (int i = 0; i < rawDays.size(); i++) {

            for (int o = 0; o < ((ModuleItem)rawDays.get(i)).children.size(); o++) {
                // Direct children of template 22 are tested and, if they pass, the same ModuleItem
                // object is added. Children of other templates besides 23 are dropped from the
                // filtered day.
                if (((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).getTemplateId() == 22) {

                    ModuleItem item = ((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o));

                    passesTest = passesFilters(item, enabledLevelIds, enabledSectionIds, enabledStreamIds, enabledSessionTypeIds, searchTextLower);
                    if (passesTest) {
                        ((ModuleItem)filteredDays.get(i)).children.add(item);
                    }
                }
                // test each section separately
                else if (((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).getTemplateId() == 23) {
                    // Sections (template 23) are rebuilt with only their passing sessions. The
                    // sessions are added as new ModuleItem objects holding just the module and
                    // template id.
                    ModuleItem newSection = new ModuleItem(((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).getModuleId(), ((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).getTemplateId());
                    newSection.children = new ArrayList();
                    for (int child = 0; child < ((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).children.size(); child++) {
                        ModuleItem item = ((ModuleItem)((ModuleItem)((ModuleItem)rawDays.get(i)).children.get(o)).children.get(child));
                        passesTest = passesFilters(item, enabledLevelIds, enabledSectionIds, enabledStreamIds, enabledSessionTypeIds, searchTextLower);
                        if (passesTest) {
                            newSection.children.add(new ModuleItem(item.getModuleId(), item.getTemplateId()));
                        }
                    }

                    // A section whose sessions all fail is left out of the day entirely.
                    if (newSection.children.size() > 0) {
                        ((ModuleItem)filteredDays.get(i)).children.add(newSection);
                    }

                }

            }
        }

        // The adapter is not replaced; its child adapters are asked to refresh from the new
        // filteredDays.
        pagerAdapter.notifyChildAdapters();

    }

    /**
     * Overwrites the item's children with the modules of the given template under this item.
     */
    private void loadChildren(ModuleItem moduleItem, int templateId) {
        moduleItem.children = ModuleQueries.loadModulesByParentAndTemplate(getActivity(),
                moduleItem.getTemplateId(),
                moduleItem.getModuleId(),
                templateId);
    }

    /**
     * Loads the days and their sessions, the statuses and the filter values,
     * then sets up the pager with one page per day.
     */
    @Override
    public void populateContent(RelativeLayout params) {

        // Start time for the elapsed-milliseconds value logged at the end of this method.
        long time = System.currentTimeMillis();
        // Statuses must be loaded before the attended filter and onResume read sessionInfo.
        loadSessionInfo();

        // Bookmarked ids of template 22, stored in preRegisterSet.
        preRegisterSet = BookmarkStore.getIds(getContext(), 22);

        // load group ids per session
        groupedIds = ResourceCache.loadChildLinks(getContext(), 22);

        // load selected session keys
        ArrayList favs = SessionRepository.loadSelected(getContext(), 22);
        // Rebuilds selectedKeys from the stored selection in "template,module" form. Keys are only
        // added, so entries left from an earlier call stay.
        for (Object aFav : favs) {
            ModuleItem item = (ModuleItem) aFav;
            selectedKeys.add(String.format(Locale.ENGLISH, "%s,%s", item.getTemplateId(), item.getModuleId()));
        }

        // required flag bits
        this.showBookmarks = resourceCache.isFlagEnabled(2);
        // These decide which quick filters addQuickFilters shows, so they have to be read before
        // the filter page is first built.
        this.showPreRegister = resourceCache.isFlagEnabled(5506);
        this.showAttended = ModuleStatusManager.isTemplateEnabled(getActivity(), 22);

        // load fallback room id and saved tab
        try {
            // If reading the fallback room throws, savedTab is not read either; both keep their
            // current values.
            defaultMask = resourceCache.getLinkValueFor(this, 506);
            savedTab = Integer.parseInt(resourceCache.getValue(506, this.savedTab, 3));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        // load display modes
        try {
            // Each stored string is used as an index into the enum's constants. For example, "1"
            // selects the second constant; a non-number or out-of-range value throws, and that
            // mode and the ones after it keep their defaults.
            displayType = ListMode.values()[Integer.parseInt(resourceCache.getResourceStringFor(this, 3))];
            expandState = PanelState.values()[Integer.parseInt(resourceCache.getResourceStringFor(this, 4))];
            sortMode = FilterType.values()[Integer.parseInt(resourceCache.getResourceStringFor(this, 6))];

        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        // load display flags
        this.showTitles = resourceCache.isResourceEnabledFor(this, 5);
        this.showRoom = resourceCache.isResourceEnabledFor(this, 8);
        this.showSpeakers = resourceCache.isResourceEnabledFor(this, 9);
        this.showDescription = resourceCache.isResourceEnabledFor(this, 10);
        this.showTags = resourceCache.isResourceEnabledFor(this, 11);

        // Values 2 and 3 of this module, stored as strings without parsing.
        this.startDate = this.resourceCache.getResourceString(getTemplateId(), getModuleId(), 2);
        this.endDate = this.resourceCache.getResourceString(getTemplateId(), getModuleId(), 3);

        try {
            // A missing leading '#' is added before parsing. If parsing fails, accentColor keeps
            // its previous value.
            accentColor = Color.parseColor(FormatUtils.ensureHashPrefix(resourceCache.getValue(getTemplateId(), getModuleId(), 7)));
        } catch (Exception ignored) {

        }

        ArrayList userLevels = new ArrayList();
        ArrayList linkItems = ProfileModuleLink.loadModuleLinks(getContext());
        // Profile links of template 22 become pre-register keys, and links of template 505 collect
        // the user's level ids used below to decide which flagged sessions stay.
        if (linkItems.size() > 0) {
            for (Object linkItem : linkItems) {
                ProfileModuleLink pml = (ProfileModuleLink) linkItem;
                String keyValue = String.format(Locale.ENGLISH, "%s,%s", pml.templateId, pml.moduleId);

                // add sessions to pre-register keys, levels to the user level list
                if (pml.templateId == 22) {
                    // The contains check keeps each key once even if the profile lists a session
                    // twice.
                    if (!pairKeys.contains(keyValue)) {
                        pairKeys.add(keyValue);
                    }
                } else if (pml.templateId == 505) {
                    if (!userLevels.contains(pml.moduleId)) {
                        userLevels.add(pml.moduleId);
                    }
                }
            }
        }

        // setup tabPageIndicator
        final TabPageIndicator tabPageIndicator = new TabPageIndicator(getActivity());
        tabPageIndicator.setTextPaintColor(resourceCache.getColor(9));
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabPageIndicator.setBackgroundColor(resourceCache.getColor(8));
        tabPageIndicator.setLayoutParams(indicatorLayoutParams);

        // The subheader's left padding moves onto each existing child, and the subheader itself is
        // left unpadded at the sides, so the tab indicator added next can span the full width.
        int indicatorSizePadding = subheaderLayout.getPaddingLeft();
        subheaderLayout.setPadding(0, subheaderLayout.getPaddingTop(), 0,
                0);
        for (int t = 0; t < subheaderLayout.getChildCount(); t++) {
            subheaderLayout.getChildAt(t).setPadding(indicatorSizePadding, 0,
                    indicatorSizePadding, 0);
        }

        subheaderLayout.addView(tabPageIndicator);

        // Holds copies of the day items whose children are only the kept sessions and sections;
        // the loaded dayItems keep all their children.
        rawDays = new ArrayList();

        // load the day modules of this schedule
        this.dayItems = ModuleQueries.loadModulesByParentAndTemplate(
                getActivity(), 20, moduleId, 21);

        this.sessionIds = new ArrayList();
        // Sessions carrying flag 256. These are the only ones that go through the level and
        // child-id checks below; all other sessions are always kept.
        ArrayList visibleSessions = ModuleQueries.loadFlaggedModules(getActivity(),
                22,
                256);
        // A flagged session is kept when its id is in this set or its level is one of userLevels.
        HashSet hiddenSessions = ResourceCache.getInstance(getActivity())
                .getChildModuleIds(22);
        HashSet visibleSessionIds = new HashSet();
        for (Object visibleSession : visibleSessions) {
            ModuleItem item = (ModuleItem) visibleSession;
            visibleSessionIds.add(item.getModuleId());
        }

        // load sessions and children for each day
        for (int day = 0; day < dayItems.size(); day++) {

            // Children are loaded into the original day item, while the copy made next receives
            // only the children that pass the checks.
            ModuleItem dayItem = (ModuleItem) dayItems.get(day);

            int weekId = ((ModuleItem) dayItems.get(day)).getModuleId();

            // load day->sessions/section objects
            dayItem.children = ModuleQueries
                    .loadVisibleChildren(getActivity(), 21,
                            weekId);

            // create copy of module item
            ModuleItem newDayItem = new ModuleItem(dayItem.getModuleId(), dayItem.getTemplateId());
            newDayItem.children = new ArrayList();
            // rawDays gets one entry per day in dayItems order, so a day's index in dayItems is
            // also its pager page.
            rawDays.add(newDayItem);
            for (int o = 0; o < dayItem.children.size(); o++) {
                int templateId = ((ModuleItem) dayItem.children.get(o)).getTemplateId();
                // Section children (template 23) have their sessions loaded and filtered one level
                // down. Any other child is treated as a session directly.
                if (templateId == 23) {

                    loadChildren((ModuleItem) dayItem.children.get(o), 22);

                    // create new child record
                    ModuleItem newSection = new ModuleItem(((ModuleItem) dayItem.children.get(o)).getModuleId(), ((ModuleItem) dayItem.children.get(o)).getTemplateId());
                    newSection.children = new ArrayList();
                    for (int child = 0; child < ((ModuleItem) dayItem.children.get(o)).children.size(); child++) {
                        ModuleItem childItem = (ModuleItem) (((ModuleItem) dayItem.children.get(o)).children.get(child));
                        // flagged sessions are only kept when listed or matching a user level
                        if (visibleSessionIds.contains(childItem.getModuleId())) {
                            // A flagged session whose level matches the user's is also added to
                            // pairKeys, so the pre-register quick filter finds it; this happens
                            // even if it is skipped afterwards.
                            int levelValue = resourceCache
                                    .getLinkValueFor(childItem, 505);
                            if (levelValue != 0 && userLevels.contains(levelValue)) {
                                if (!pairKeys
                                        .contains(String.format(Locale.ENGLISH, "%s,%s",
                                                childItem.getTemplateId(),
                                                childItem.getModuleId()))) {
                                    pairKeys.add(String.format(Locale.ENGLISH, "%s,%s",
                                            childItem.getTemplateId(),
                                            childItem.getModuleId()));
                                }
                            }
                            // Flagged sessions not in that set and not at a user level are dropped
                            // here, before they reach sessionIds or the filter value maps.
                            if (!hiddenSessions.contains(childItem
                                    .getModuleId()) && !userLevels.contains(levelValue)) {
                                continue;
                            }
                        }
                        // Only kept sessions feed sessionIds and the type, room and level title
                        // maps, so the filter page offers only values that occur among shown
                        // sessions.
                        sessionIds.add(childItem.getModuleId());
                        collectValue(childItem, 97, sessionTypeMap);
                        collectValue(childItem, 506, roomMap);
                        collectValue(childItem, 505, levelMap);
                        newSection.children.add(childItem);
                    }
                    // Sections with no kept sessions are not added to the day.
                    if (newSection.children.size() > 0) {
                        newDayItem.children.add(newSection);
                    }
                }
                else {
                    // Same checks as for sessions inside sections, applied to a session placed
                    // directly under the day.
                    ModuleItem childItem = ((ModuleItem) dayItem.children.get(o));
                    if (visibleSessionIds.contains(childItem.getModuleId())) {
                        int levelValue = resourceCache
                                .getLinkValueFor(childItem, 505);
                        if (levelValue != 0 && userLevels.contains(levelValue)) {
                            if (!pairKeys.contains(String.format(Locale.ENGLISH, "%s,%s", childItem.getTemplateId(), childItem.getModuleId()))) {
                                pairKeys.add(String.format(Locale.ENGLISH, "%s,%s", childItem.getTemplateId(), childItem.getModuleId()));
                            }
                        }
                        if (!hiddenSessions.contains(childItem
                                .getModuleId()) && !userLevels.contains(levelValue)) {
                            continue;
                        }
                    }

                    sessionIds.add(childItem.getModuleId());
                    collectValue(childItem, 97, sessionTypeMap);
                    collectValue(childItem, 506, roomMap);
                    collectValue(childItem, 505, levelMap);
                    newDayItem.children.add(childItem);
                }
            }
        }

        // if using sections, also do for section data
        addSectionHeaders(sectionMap);

        // A shallow copy: before any filtering, filteredDays holds the same day objects as
        // rawDays.
        this.filteredDays = new ArrayList(rawDays);

        // setup view pager
        pager = new ViewPager(getContext());

        // The adapter is given the number of days, which is also the number of pages.
        pagerAdapter = new ExpandableGroupPagerAdapter(this, getContext(), rawDays.size());

        pager.setAdapter(pagerAdapter);

        // The pager goes below the subheader and, when the template has a banner, above it.
        indicatorLayoutParams.addRule(RelativeLayout.BELOW, subheaderLayout.getId());

        if (template.hasBanner && bannerId != 0) {
            indicatorLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
        }

        pager.setLayoutParams(indicatorLayoutParams);

        params.addView(pager);

        // Today's date in yyyy-MM-dd form, compared below with each day's field 2 to choose the
        // opening page.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String d = sdf.format(new Date());

        // setup page change listener
        try {
            tabPageIndicator.setViewPager(pager);
            tabPageIndicator.setOnPageChangeListener(this);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        for (Object rawDay : rawDays) {
            // A scroll target set through setScrollTarget takes precedence; otherwise the page for
            // today's date is shown. If no day matches, the pager stays on its first page.
            if (scrollToId > 0) {
                if (((ModuleItem) rawDay).getModuleId() == scrollToId) {
                    pager.setCurrentItem(rawDays.indexOf((ModuleItem) rawDay));
                    break;
                }
            } else {
                // The comparison ignores case and needs an exact yyyy-MM-dd string in field 2.
                if (resourceCache.getResourceStringFor((ModuleItem) rawDay,
                        2).equalsIgnoreCase(d)) {
                    pager.setCurrentItem(rawDays.indexOf((ModuleItem) rawDay));
                    break;
                }
            }
        }

        // With no days there is nothing to filter, so the filter button is hidden and its click
        // listener removed.
        if (rawDays.size() == 0) {
            filterView.setVisibility(View.INVISIBLE);
            filterView.setOnClickListener(null);
        }
        contentLayout.addView(filterPage);

        // date picker button
        if (resourceCache.getValue(20,
                getModuleId(), 12).equals("1")) {

            // The date picker button appears only when value 12 of this schedule module is exactly
            // "1". It sits at the bottom-right corner with a 16dp margin.
            calendarFab = new FloatingActionButton(getContext());
            params.addView(calendarFab);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) calendarFab.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            rlp.bottomMargin = AppUtils.dpToPx(16, getActivity());
            rlp.rightMargin = AppUtils.dpToPx(16, getActivity());

            calendarFab.setLayoutParams(rlp);

            calendarFab.setOnClickListener(new DatePickerClickListener2(this, sdf));

            // mutate() gives this drawable its own state, so tinting it white does not change
            // other users of the same resource.
            final Drawable drawable = getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            calendarFab.setImageDrawable(drawable);
            calendarFab.setColorNormal(headerColor);
            calendarFab.setColorPressed(headerColor);

            calendarFab.setColorFilter(headerColor, PorterDuff.Mode.SRC_IN);
        }
        // Logs the milliseconds spent in populateContent.
        Logger.log(String.valueOf(System.currentTimeMillis() - time));
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Adds nothing to the base implementation.
        return super.createContentView(inflater);
    }

    /**
     * Adds the title of the item's value in the given field to the map, once per value.
     */
    private void collectValue(ModuleItem item, int i, HashMap addMap) {
        // A link value of 0 means the session has no value in that field and adds nothing. For a
        // value already present, the first stored title is kept.
        int index = this.resourceCache.getLinkValueFor(item, i);
        if (index != 0 && !addMap.containsKey(index)) {
            addMap.put(index, this.resourceCache
                    .getValue(i, index, 1));
        }
    }

    private void loadSessionInfo() {
        // Fills sessionInfo (session id to ModuleStatus), which matchesFilterFlags and onResume
        // read. The OptionsAdapter task is started only when a map comes back.
        sessionInfo = ModuleStatusManager.getModuleMapForTemplate(getContext(), 22);
        if (sessionInfo != null) {
            new OptionsAdapter(this, getContext(), sessionInfo, 22).execute();
        }
    }

    /**
     * Expands the filter banner.
     */
    final void showFilterBanner() {
        // Returns early when the banner already has height, so repeated calls do not restart the
        // animation.
        if (filterBanner.getHeight() > 0) {
            return;
        }

        // Animates from 0 to 50dp over 400 ms; the update listener receives each value.
        ValueAnimator anim = ValueAnimator.ofInt(0, AppUtils.dpToPx(50, getContext()));
        anim.setDuration(400);
        anim.addUpdateListener(new ContentHeightAnimatorListener(this));
        anim.start();
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        // Returns true only when the pager exists, has at least two pages, and the touch point
        // lies inside the rectangle built from the pager's screen position.
        if (pager != null) {
            int count = pager.getAdapter().getCount();
            if (count < 2) {
                return false;
            }
            int[] location = new int[2];
            this.pager.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // convert to screen coordinates

            RectF rectf = new RectF(x, y, x + pager.getRight(), pager.getBottom());
            // The rectangle starts at the pager's on-screen position and ends at that x plus
            // getRight() and at getBottom().
            if (!rectf.contains(motionEvent.getX(), motionEvent.getY())) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = pager;
        if (view != null) {
            // Pages tag their list views "expandList" plus the page index, so only the list on the
            // current page is searched.
            ExpandableListView listView = (ExpandableListView) view.findViewWithTag("expandList" + pager.getCurrentItem());
            if (listView != null) {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // refresh the row and status of the last selected session
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    // Only rows on screen are checked; if the selected session has scrolled out of
                    // view, nothing is refreshed.
                    if (selectedSession == listView.getItemAtPosition(i) && selectedSession != null) {
                        View childAt = listView.getChildAt(i - firstVisiblePosition);
                        listView.getAdapter().getView(i, childAt, listView);
                        // The status is reloaded from ModuleStatusManager, so the attended filter
                        // sees changes made while the fragment was paused.
                        sessionInfo.remove(Integer.valueOf(selectedSession.getModuleId()));
                        sessionInfo.put(selectedSession.getModuleId(), ModuleStatusManager.loadModule(getContext(), selectedSession));
                        String keyValue = String.format(Locale.ENGLISH, "%d,%d", selectedSession.getTemplateId(), selectedSession.getModuleId());
                        // Brings selectedKeys in line with the bookmark store: adds the key if
                        // bookmarked, removes it otherwise.
                        if (BookmarkStore.isBookmarked(getContext(), selectedSession)) {
                            if (!selectedKeys.contains(keyValue)) {
                                selectedKeys.add(keyValue);
                            }
                        } else if (selectedKeys.contains(keyValue)) {
                            selectedKeys.remove(keyValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the day module to show first.
     */
    public void setScrollTarget(int targetModuleId) {
        // Read only in populateContent, so this has to be called before content is populated to
        // change the opening page.
        scrollToId = targetModuleId;
    }

    /**
     * A value of 0 or less means there is no target, and the page for today's date is chosen
     * instead.
     */
    private int scrollToId = 0;

    @Override
    public void setPosition(int i) {
        position = i;
    }

    @Override
    public void onPageScrolled(int i, float offset, int offsetPixels) {
    }

    @Override
    protected void addSubheaderLayout() {

        // resourceCache and the colours are assigned here, and the shown code assigns them nowhere
        // else, so populateContent and buildFilterPage rely on this having run first.
        resourceCache = ResourceCache.getInstance(getContext());
        buttonColor = resourceCache.getColor(11);

        greyColor = Color.parseColor("#979797");

        headerColor = resourceCache.getColor(8);
        textColor = resourceCache.getColor(9);

        // The header layout is inflated without a parent; its subheader and filter banner are
        // taken from it and placed in the content separately.
        View sheader = getActivity().getLayoutInflater().inflate(R.layout.schedule_header, null);
        subheaderLayout = (LinearLayout) sheader.findViewById(R.id.schedule_header);
        subheaderLayout.setBackgroundColor(headerColor);

        headerTitle = (TextView)subheaderLayout.findViewById(R.id.schedule_header_title);
        headerTitle.setTextColor(textColor);
        headerTitle.setText(resourceCache.getValue(getTemplateId(), getModuleId(), 1));

        filterView = (LinearLayout) subheaderLayout.findViewById(R.id.schedule_filter_view);
        TextView filterText = (TextView)filterView.findViewById(R.id.schedule_filter_view_text);
        filterText.setTextColor(textColor);
        filterText.setText(resourceCache.getLabel(128));
        filterView.setOnClickListener(filterClickListener);

        ImageView filterIcon = (ImageView)filterView.findViewById(R.id.schedule_filter_view_icon);
        filterIcon.setImageBitmap(BitmapLoader.loadTinted(getContext(), R.drawable.icon_filter_v2, textColor));


        // The banner's clear icon and clear text share one listener, so both do the same thing.
        filterBanner = (RelativeLayout)sheader.findViewById(R.id.schedule_filter_banner);
        View clearIcon = filterBanner.findViewById(R.id.schedule_filter_banner_clear_icon);
        clearIcon.setOnClickListener(clearClickListener);

        TextView filterbannerText = (TextView)filterBanner.findViewById(R.id.schedule_filter_banner_clear_text);
        filterbannerText.setText(resourceCache.getLabel(Logger.CLEAR));
        filterbannerText.setOnClickListener(clearClickListener);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The filter page starts hidden (GONE) and is added to contentLayout later in
        // populateContent.
        filterPage = (RelativeLayout)inflater.inflate(R.layout.schedule_filter_page, null);
        filterScroll = (ScrollView)filterPage.findViewById(R.id.schedule_filter_page_scrollview);
        filterPage.setVisibility(View.GONE);

        TextView filterHeaderText = (TextView)filterPage.findViewById(R.id.schedule_filter_page_header_text);
        filterHeaderText.setText(resourceCache.getLabel(128));

        View clearView = filterPage.findViewById(R.id.schedule_filter_page_clear);
        clearView.setOnClickListener(pageClearListener);

        View searchButton = filterPage.findViewById(R.id.schedule_filter_page_search_button);
        searchButton.setOnClickListener(searchClickListener);

        TextView bannerFilterCountText = (TextView)filterBanner.findViewById(R.id.schedule_filter_banner_title);
        bannerFilterCountText.setText(resourceCache.getLabel(Logger.FILTER_BANNER_TITLE));

        // With a translucent status bar, the header and the filter page header are pushed down by
        // the status bar height so their content is not drawn under it.
        if (AppUtils.hasTranslucentStatusBar()) {
            int padding = AppUtils.dpToPx(10, getActivity());
            int topPadding = padding + AppUtils.getStatusBarHeight(getActivity());
            subheaderLayout.setPadding(0, topPadding, 0, 0);
            RelativeLayout pageHeader = (RelativeLayout)filterPage.findViewById(R.id.schedule_filter_page_header);
            pageHeader.setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, AppUtils.dpToPx(16, getContext()));
        }

        filterPage.findViewById(R.id.schedule_filter_page_header).setBackgroundColor(headerColor);
        filterPage.findViewById(R.id.schedule_filter_page_search_button).setBackgroundColor(buttonColor);
        ((TextView)filterPage.findViewById(R.id.schedule_filter_page_header_text)).setTextColor(textColor);
        TextView searchButtonText = (TextView)filterPage.findViewById(R.id.schedule_filter_page_search_button_text);
        searchButtonText.setTextColor(Color.WHITE);
        searchButtonText.setText(resourceCache.getLabel(Logger.SEARCH));
        TextView clearText = (TextView)filterPage.findViewById(R.id.schedule_filter_page_clear_text);
        clearText.setTextColor(textColor);
        clearText.setText(resourceCache.getLabel(Logger.CLEAR));
        ImageView clearPageIcon = (ImageView)filterPage.findViewById(R.id.schedule_filter_page_clear_icon);
        clearPageIcon.setImageBitmap(BitmapLoader.loadTinted(getContext(), R.drawable.remove, textColor));

        // lastSubheaderId records the subheader's id; populateContent positions the pager below
        // the subheader.
        contentLayout.addView(subheaderLayout);
        lastSubheaderId = subheaderLayout.getId();
    }

    private void addFilterSection(String filterTitle, HashMap filterMap, ArrayList filtersChecked, LinearLayout filterList, int idCount) {
        // add category title, then one checkbox row per entry sorted by title
        int count = filterMap.keySet().size();
        // An empty map adds no title and no boxes, so a category without values does not appear on
        // the filter page.
        if (count == 0) {
            return;
        }
        // Each map entry becomes an EntryItem of title and id, the id being the link value that
        // the checkbox listener adds to or removes from filtersChecked.
        ArrayList entryItems = new ArrayList();
        for (Object o : filterMap.keySet()) {
            EntryItem item = new EntryItem((String) filterMap.get(o), (Integer) o);
            entryItems.add(item);
        }

        // sort map and to list
        Collections.sort(entryItems, new TitleComparator(this));

        TextView headerText = new TextView(getContext());

        headerText.setText(filterTitle);

        // styling
        headerText.setTextSize(20.0f);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.leftMargin = AppUtils.dpToPx(16, getContext());
        headerParams.topMargin = AppUtils.dpToPx(16, getContext());

        headerText.setLayoutParams(headerParams);

        filterList.addView(headerText);

        ViewGroup category = CardLayouts.createCard(getContext(), filterList);

        // create entry line -> rowLayout, add checkbox at far left, give it tag
        for (int v = 0; v < entryItems.size(); v++) {
            final EntryItem dataItem = (EntryItem) entryItems.get(v);

            LinearLayout rowWidget = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first row gets a top margin and only the last a bottom margin, so a single
            // row gets both.
            if (v == 0) {
                rowParams.topMargin = AppUtils.dpToPx(8, getContext());
            }
            if (v == count - 1) {
                rowParams.bottomMargin = AppUtils.dpToPx(8, getContext());
            }
            rowWidget.setLayoutParams(rowParams);
            rowWidget.setOrientation(LinearLayout.HORIZONTAL);
            CheckBox checkBox = new CheckBox(getContext());

            // tag the checkbox with its running index
            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkBoxParams.leftMargin = AppUtils.dpToPx(8, getContext());
            checkBox.setLayoutParams(checkBoxParams);
            // idCount is this method's own copy; the caller advances its counter by the map size
            // to stay in step.
            checkBox.setTag(idCount);

            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, filtersChecked, dataItem, checkBox));

            rowWidget.addView(checkBox);
            idCount++;
            // Boxes are stored by tag for buildFilterPage to restore; a repeated tag would replace
            // the earlier box.
            checkBoxes.put(checkBox.getTag(), checkBox);

            TextView labelText = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;

            labelText.setLayoutParams(textParams);
            labelText.setText(dataItem.getTitle());

            // Tapping the label toggles the same checkbox, so the whole row acts as the touch
            // target.
            labelText.setOnClickListener(new CheckBoxToggleListener(this, checkBox));

            rowWidget.addView(labelText);

            // add to list
            category.addView(rowWidget);
        }

    }

    /**
     * Sets the template and module to show and loads them.
     */
    public void setFragmentData(TemplateConfig groupData, int moduleId) {
        this.template = groupData;
        this.moduleId = moduleId;
        // template must be set before loadWithIds, which is passed its templateId.
        this.loadWithIds(template.templateId, moduleId);
    }

    /**
     * Toggles the selection key of the given session.
     */
    public void toggleSelected(ModuleItem item) {
        // Same "template,module" key format as the bookmark quick filter uses. For example,
        // template 22, module 1043 gives "22,1043".
        String keyValue = String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId());
        if (selectedKeys.contains(keyValue)) {
            selectedKeys.remove(keyValue);
        } else {
            selectedKeys.add(keyValue);
        }
    }

    @Override
    public boolean handleBack() {
        // backClickListener is called with a null view, so it must not depend on the view
        // argument.
        if (clearOnBack) {
            backClickListener.onClick(null);
            return true;
        }
        return false;
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog dialog, int year, int month, int day) {
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        // Day field 2 is parsed as yyyy-MM-dd; days whose value does not parse are skipped by the
        // catch below.
        DateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        for (Object dayItem : dayItems) {
            ModuleItem item = (ModuleItem) dayItem;
            String dateValue = resourceCache.getResourceStringFor(item, 2);
            try {
                Date testDate = sdformat.parse(dateValue);
                Calendar cal = Calendar.getInstance();
                cal.setTime(testDate);
                // Calendar.MONTH is zero-based, so the month passed in is compared as a zero-based
                // value.
                if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month && cal
                        .get(Calendar.DAY_OF_MONTH) == day) {
                    // The index in dayItems is the page index, because rawDays was built one entry
                    // per day in the same order.
                    pager.setCurrentItem(dayItems.indexOf(item));
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

}
