/*
 * Adds a filter bar to a module list, with a category picker and a text search over the loaded
 * items, plus an optional parallax header that scrolls away with the list. createHeaderView builds
 * the bar from a configured header type. Category choices come back through CategoryPickerTask
 * into applyCategoryFilter, which stores them as filters and forces a reload, and every forced
 * reload reapplies the current search term. populateContent creates the list, then adds a spacer
 * header and the pre-draw and scroll listeners, which keep the spacer, the status-bar backdrop and
 * the subheader in step with scrolling. searchQuery and inSearch outlive content rebuilds, so
 * search mode is restored.
 */
package app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;
import app.module.ModuleItem;
import app.module.ModuleNode;
import app.module.ModuleQueries;
import app.pages.SectionAdapter;
import app.ui2.DividerDrawable;
import app.ui2.FilterDialog;
import app.ui2.ScrollListView;

public abstract class CategoryFilterListFragment extends ModuleFragment {

	protected FilterDialog categoryDialog;
	protected View categoriesRow;
	/**
	 * Holds the last search term, which every forced reload applies again. It starts empty rather
	 * than null because applySearchFilter calls toString on it and may run before the user types.
	 */
	protected CharSequence searchQuery = "";
	/**
	 * Set once search mode is entered; no method in this class clears it. populateContent reads it
	 * to restore search mode after the list is rebuilt.
	 */
	protected boolean inSearch = false;
	
	public ScrollListView listView;
	
	public SectionAdapter adapter;
	/**
	 * A list header that starts at zero height and is later sized to make room for the overlaid
	 * header and subheader. It is created only when parallax is enabled.
	 */
	protected View spacerView;
	/**
	 * A backdrop behind the status bar that fades in as the header scrolls away. It is null when
	 * there is no status-bar room.
	 */
	protected View headerSpacer;

	boolean searchPending = false;
	
	/**
	 * Receives the categories chosen in the dialog. An empty list shows the default label;
	 * otherwise the bar shows the joined category names. The choice then replaces the filters and
	 * forces a reload.
	 */
	final void applyCategoryFilter(ArrayList arrayList){
		
		TextView categoryText = (TextView) customView.findViewById(uk.co.zalravan.ibtm.R.id.filter_categories_text);
		
		if (arrayList.size() == 0){
			categoryText.setText(ResourceCache.getInstance(getActivity()).getLabel(44));
			
		}else{
			String selected = "";
			
			ModuleNode node;
			// The loop's update clause appends each node's name after the body has fetched that
			// node, always with a leading comma and space. For nodes A and B this builds ", A, B",
			// and the leading separator is trimmed below to give "A, B".
			for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); selected += ", " + ResourceCache.getInstance(getActivity()).getResourceString(5, node.rootId, 1)){
				node = (ModuleNode) iterator.next();
			}
			
			if (selected.startsWith(", ")){
				selected = selected.substring(2, selected.length());
			}
			
			// Long labels are cut to their first 30 characters followed by an ellipsis; a
			// 40-character list shows 30 characters and then the ellipsis.
			categoryText.setText(selected.length() > 30 ? selected.substring(0, 30) + "\u2026" : selected);    					
		}
				
		filters = arrayList;
		loadModules(true);
		
	}
	
	@Override
	public void loadModules(boolean force){
		
		// A forced reload replaces items, so the current search is run again to keep the shown
		// list filtered.
		super.loadModules(force);
		if (force) applySearchFilter(searchQuery);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Makes the list rebind its rows when the page comes back into view.
		if (adapter != null) adapter.notifyDataSetInvalidated();
	}
	
	@Override
	protected View createHeaderView(LayoutInflater inflater){

		if (template.pageType != 300){
			return null;
		}
		
		ResourceCache cfg = ResourceCache.getInstance(getActivity());
		int headerType = cfg.getResourceInt(template.templateId, moduleId, 105); 
		
		if (headerType == 0){
			return null;
		}
		
		if (headerType == 2 || headerType == 3){
			// category filter - so make sure we have at least one category
			if (template.categoryType == 1){
				// Category type 1 loads the category tree directly. Type 3 loads it only when a
				// parent module exists; otherwise listItems keeps whatever it already held.
				listItems = ModuleNode.loadTree(getActivity(), template.templateId, moduleId); 
			}
			
			if (template.categoryType == 3){
				if (ModuleQueries.loadParentModule(getActivity(), template.templateId, moduleId) != null){
					listItems = ModuleNode.loadTree(getActivity(), template.templateId, moduleId);
				}
			}
		}
			
		if (headerType == 2){
			// Categories only, so there is nothing to show without categories
			if (listItems == null || listItems.size() == 0){
				return null;
			}
		}
		
		View view = inflater.inflate(uk.co.zalravan.ibtm.R.layout.filter_bar, null);
		view.setBackgroundColor(cfg.getColor(8));
		
		int textColor = cfg.getColor(9);
		// A light bar background keeps the default icons; a dark one swaps in the dark-variant
		// icons below.
		boolean light = !AppUtils.isDarkColor(cfg.getColor(8));
		
		categoriesRow = view.findViewById(uk.co.zalravan.ibtm.R.id.filter_categories);
			
		if (headerType != 1 && listItems != null && listItems.size() > 0){
			TextView textView = (TextView) view.findViewById(uk.co.zalravan.ibtm.R.id.filter_categories_text);
			textView.setText(ResourceCache.getInstance(getActivity()).getLabel(44));
			textView.setTextColor(textColor);
			if (!light) ((ImageView) view.findViewById(uk.co.zalravan.ibtm.R.id.filter_categories_icon)).setImageResource(uk.co.zalravan.ibtm.R.drawable.icon_categories_dark);
			
			categoriesRow.setOnClickListener(new ShowCategoriesClickListener(this));
		}else{
			categoriesRow.setVisibility(View.GONE);
		}
			
		if (headerType == 2){	
			view.findViewById(uk.co.zalravan.ibtm.R.id.filter_search).setVisibility(View.GONE);
		}else{
			EditText searchText = (EditText) view.findViewById(uk.co.zalravan.ibtm.R.id.filter_search_text);
			searchText.setHint(cfg.getLabel(45));
			searchText.setTextColor(textColor);
			searchText.setHintTextColor(textColor);
			if (!light) ((ImageView) view.findViewById(uk.co.zalravan.ibtm.R.id.filter_search_icon)).setImageResource(uk.co.zalravan.ibtm.R.drawable.icon_search_dark);
		
			searchText.addTextChangedListener(new SearchTextWatcher(this));
		}
			
		return view;
	}
	
	/**
	 * Lowercases the term and keeps each item whose resource string 1, 2 or 7, also lowercased,
	 * contains it. For example, "Key" matches an item whose string 2 holds "keynote". An empty
	 * term restores the full items list and clears pendingItems.
	 */
	protected void applySearchFilter(CharSequence term){
		
		searchQuery = term;
		String lowerTerm = term.toString().toLowerCase();
		
		if (lowerTerm.length() == 0){
			adapter.setItems(items);
			pendingItems = null;
			hideMessage();
			return;
		}
		
		pendingItems = new ArrayList();
		ResourceCache cfg = ResourceCache.getInstance(getActivity());
		
		Iterator iterator1 = items.iterator();
		
		// Runs until the iterator is exhausted. An item with no match in any of the three strings
		// is skipped.
		do {
			if (!iterator1.hasNext()){
				break;
			}
			
			ModuleItem o = (ModuleItem) iterator1.next();
			if (!cfg.getResourceString(o.getTemplateId(), o.getModuleId(), 1).toLowerCase().contains(lowerTerm) 
					&& !cfg.getResourceString(o.getTemplateId(), o.getModuleId(), 2).toLowerCase().contains(lowerTerm) 
					&& !cfg.getResourceString(o.getTemplateId(), o.getModuleId(), 7).toLowerCase().contains(lowerTerm) ){
				continue;
			}
			
			pendingItems.add(o);
		}while (true);
		
		adapter.setItems(pendingItems);
		if (pendingItems.size() > 0){
			hideMessage();
		}else{
			// With zero matches, a no-results message is shown over the empty list.
			showNoDataMessage(null, "No Search Results");
		}
	}
		
	/**
	 * Returns null, meaning no divider, for any page style listed in noDividerStyles. Styles 199
	 * and 200 get a DividerDrawable built from 16dp twice, style 400 one built from 54dp, and
	 * every other style one built from 92dp.
	 */
	public DividerDrawable createDivider()
	{
		int j;
		for (j = 0; j < Logger.noDividerStyles.length; j++)
		{
			if (template.pageStyle != Logger.noDividerStyles[j])
			{
				continue;
			}
			return null;
		}

		if (template.pageStyle == 199 || template.pageStyle == 200){
			j = AppUtils.dpToPx(16, getActivity());
			return new DividerDrawable(j, j);

		}else if (template.pageStyle != 400){
			return new DividerDrawable(AppUtils.dpToPx(92, getActivity()));
		
		}else{
			return new DividerDrawable(AppUtils.dpToPx(54, getActivity()));
		}
	}

	@Override
	public void populateContent(RelativeLayout relativelayout){
		// create the list view for this page
		createListView(relativelayout);
		
		// bind the header view to the list
		
		setupScrollHeader();
		
		Logger.log(inSearch ? "In search" : "Not in search");
		if (inSearch) setSearchMode(true);
	}
	
	/**
	 * Enters search mode. With footerMode false it animates over 200ms: the header fades out, the
	 * backdrop fades in, the subheader slides up by the header height less the offset, and the
	 * spacer shrinks to the offset plus the subheader height; a repeat call returns early once
	 * search is on. With footerMode true it applies the end state at once, hiding the header and
	 * pinning the subheader to the top.
	 */
	public void setSearchMode(boolean footerMode){
		if (inSearch && !footerMode) return;
		// The status-bar height counts only when a backdrop exists and there is status-bar space.
		// For example, with a 24px status bar and a backdrop, the subheader settles 24px below the
		// top.
		int offset = headerSpacer == null || !AppUtils.hasStatusBarSpace() ? 0
				: AppUtils.getStatusBarHeight(getActivity());
		inSearch = true;
		// Detaching the scroll listener stops scrolling from moving the header back while
		// searching.
		listView.setOnScrollListener(null);
		if (footerMode){
			headerView.getView().setVisibility(View.INVISIBLE);
			if (headerSpacer != null) headerSpacer.setAlpha(1f);
			if (subheaderLayout != null){
				if (footerMode){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subheaderLayout.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					subheaderLayout.setLayoutParams(params);
					if (headerSpacer == null){
						subheaderLayout.setTranslationY(0);
					}else{
						Logger.logFormat("SETTINGS TRANS! %d", offset);
						subheaderLayout.setTranslationY(offset);
					}
				
				}else{
					subheaderLayout.setTranslationY(-headerView.getView().getHeight() + offset);
				}
			}
		}else{
			if (headerSpacer != null) headerSpacer.animate().alpha(1f).setDuration(200).start();
			headerView.getView().animate().alpha(0).setDuration(200).start();
			if (subheaderLayout != null) subheaderLayout.animate().translationY(-headerView.getView().getHeight() + offset).setDuration(200).start();
			
			ViewGroup.LayoutParams params = spacerView.getLayoutParams();
			// Leaves room only for the status bar and subheader; a missing subheader takes no
			// room on this path.
			params.height = offset + (subheaderLayout != null ? subheaderLayout.getHeight() : 0);
			spacerView.setLayoutParams(params);
		}
	}
	
	/**
	 * Does nothing unless parallax is enabled. Otherwise it adds the spacer as the list's first
	 * header and brings the subheader above the list. It sizes the spacer on the first draw, adds
	 * a status-bar backdrop when there is room and the host activity is not active, and finally
	 * binds the scroll listener.
	 */
	protected void setupScrollHeader(){
	
		if (!AppUtils.isParallaxEnabled())
		{
			return;
		}
		
		spacerView = new View(getActivity());
		AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		spacerView.setLayoutParams(params1);
		// The spacer starts at zero height; ListLayoutPreDrawListener sets its real height once
		// the header sizes are known.
		listView.addHeaderView(spacerView);
		
		if (subheaderLayout != null){
			contentLayout.bringChildToFront(subheaderLayout);
		}
		
		listView.getViewTreeObserver().addOnPreDrawListener(new ListLayoutPreDrawListener(this)
		);
		int offset = AppUtils.hasStatusBarSpace()
				&& !getHostActivity().isActive() ? AppUtils
				.getStatusBarHeight(getActivity()) : 0;
		
		// add a backdrop behind the status bar if there is room for one
		if (offset > 0){
			headerSpacer = new View(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					offset);
			headerSpacer.setLayoutParams(params);
			headerSpacer.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
			// Starts transparent; the scroll listener raises its alpha as the header scrolls away.
			headerSpacer.setAlpha(0);
			contentLayout.addView(headerSpacer);
		}
		
		// bind the scroll listener for the header views
		listView.setOnScrollListener(new ListScrollListener(this));
	}
	
	/**
	 * Builds a ScrollListView that fills the page, ending above the banner when bannerId is
	 * positive. It is inserted at index 0 so it sits beneath the header views.
	 */
	protected void createListView(RelativeLayout relativelayout)
	{
		listView = new ScrollListView(getActivity());
		DividerDrawable divider;
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setCacheColorHint(0);
		listView.setDrawSelectorOnTop(true);

		if (bannerId > 0){
			layoutparams.addRule(RelativeLayout.ABOVE, bannerId);
		}else{
			layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		listView.setLayoutParams(layoutparams);
		
		// The entry animation plays on the first build only; clearing autoLoad stops it replaying
		// on rebuilds.
		if (autoLoad)
		{
			listView.setLayoutAnimation(
				AnimationUtils.loadLayoutAnimation(getActivity(),
							uk.co.zalravan.ibtm.R.anim.table_layout));
				
			autoLoad = false;
		}
		
		if (relativelayout != null){
			relativelayout.addView(listView, 0);
		}
		
		divider = createDivider();

		// With no divider its height is also set to zero; otherwise a 1dp divider is used.
		if (divider == null){
			listView.setDividerHeight(0);
			listView.setDivider(null);
		}
		else
		{
			listView.setDivider(divider);
			listView.setDividerHeight(AppUtils.dpToPx(1, getActivity()));
		}
	}
	
	/**
	 * The dialog is built once and reused, so earlier choices stay in it. Its items are listItems
	 * as they stood on first open.
	 */
	public void showCategoryDialog(){
		if (categoryDialog == null){
			categoryDialog = new CategoryPickerTask(this, getActivity(), listItems, ResourceCache.getInstance(getActivity()).getLabel(44));
		}
		
		categoryDialog.show();
	}
	
}
