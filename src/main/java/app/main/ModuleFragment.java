/*
 * Builds the content screen of one module as an abstract Android fragment: a header image, stacked
 * subheader rows, an optional sponsor banner with a shadow, message and no-data panels, progress
 * indicators and an action bar. It also has helpers that fill a ContentListBuilder with buttons
 * and rows. setup, or the "templateId" and "moduleId" arguments it writes, supplies template and
 * moduleId, which the builders and queries here read. onCreateView loads the visit state, child
 * items and the 900-range dialog items, shows those dialogs, then calls createContentView and
 * marks the module read, in that order. lastSubheaderId and bannerId are the shared anchors that
 * each new subheader or message is placed between. createActionBar sets the button fields that
 * checkStatuses and handleResponse test for null.
 */
package app.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.CoreLayoutArguments;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.BadgeView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import badge.BadgeRefresher;
import app.core.AnalyticsTracker;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.CalendarUtils;
import app.core.EventComparator;
import app.core.FormatUtils;
import app.core.HostCallbacks;
import app.core.ImageLoadTask;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.PositionClickListener;
import app.core.ResourceCache;
import app.core.SponsorRepository;
import app.core.SubtitleFormatter;
import app.interactive.ColorMapper;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatus;
import app.module.ModuleStatusManager;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.ElementDescriptor;
import app.pages.ListItemFactory;
import app.pages.PageCoordinate;
import app.pages.TemplateConfig;
import app.ui.FeedbackScreen;
import app.ui2.MessageDialog;
import app.ui2.NotificationDialog;
import app.ui2.ParallaxItem;
import app.webbridge.BottomSheetAction;
import app.webbridge.BottomSheetTrigger;
import sync.BookmarkStore;
import sync.SyncEntry;
import sync.SyncManager;

import uk.co.zalravan.ibtm.R;

/**
 * Module Fragment is the base class for all display of the content of an event
 * It defines various methods to support the data presented from the API
 */
abstract public class ModuleFragment extends Fragment implements Identifiable {
/**
 * Root layout of the screen, created by createContentView. The header, subheaders, banner, shadow
 * and message panels are all added to it, and a null target in showMessage or showMessageView also
 * means this layout.
 */
public RelativeLayout contentLayout;
/**
 * Set to the header image only when useHeaderImage() returns false; otherwise it stays null, which
 * makes showMessageView fill from the top instead of sitting below the subheaders.
 */
public ParallaxItem headerView;
public LinearLayout subheaderLayout;
/**
 * Id of the view that the next subheader or message is placed BELOW. createContentView seeds it
 * with the header's id, and each subheader that is actually added advances it to its own id, so
 * rows stack in call order.
 */
protected int lastSubheaderId;
/**
 * Id of the sponsor banner once createContentView adds one. While it stays 0, message panels align
 * to the parent's bottom instead of ending above the banner, and no shadow is added.
 */
protected int bannerId;
/**
 * The single panel built by showMessageView. Once it is set, later calls to showMessageView only
 * make it visible again, and hideMessage hides it. Panels from showMessage are not stored here.
 */
protected RelativeLayout messageLayout;
/**
 * Created lazily by putView; until then getCachedView returns null for every key. Key 550 is the
 * view that checkStatuses and handleResponse look up.
 */
private HashMap viewCache;
/**
 * Passed on unchanged to the FeedbackScreen that dispatchAction opens for action 102.
 */
public Identifiable listener;
public TemplateConfig template;
public TemplateConfig parentTemplate;
public float imageAspect;
/**
 * Filled in onCreateView from loadModules900Range and walked by showDialogs; only entries whose
 * template id is 900 produce dialogs.
 */
protected ArrayList moduleItems;
/**
 * Last CoreLayoutArguments given to setLayoutArguments; arguments of any other type leave it
 * unchanged.
 */
protected CoreLayoutArguments layoutArguments;
/**
 * Slot of this fragment in the host's navigation. openModule passes it to AccountStore.navigate,
 * and dispatchAction replaces at this slot while giving FeedbackScreen position + 1.
 */
public int position = 0;
public int pageIndex = 0;
/**
 * Never null, since the constructor creates it. When it holds entries, loadModules loads children
 * by child ids filtered by it instead of by parent and template.
 */
public ArrayList filters;
protected ArrayList listItems;
private Context context;
/**
 * True from the constructor. While true, createContentView may take the delayed MainViewTask path
 * when animation is allowed and the host is not active.
 */
protected boolean autoLoad;

/**
 * Child modules of this module under template.childTemplateId, loaded by loadModules. It is not
 * assigned when the template has no positive child template id. refreshItems attaches a further
 * level of children to each entry.
 */
public ArrayList items;
public ArrayList pendingItems;
/** The bookmarked session whose add-to-calendar asked for the permission; null when none did. */
Identifiable calendarItem;
/**
 * View returned by onCreateView and kept, so a second onCreateView detaches and returns it rather
 * than building again. showLoading and removeProgressBar cast it to a ViewGroup.
 */
public View rootView;
/**
 * The one bar that showProgressBar replaces and removeProgressBar detaches; it is not cleared
 * after removal.
 */
private ProgressBar progressBar;
private ProgressDialog progressDialog;

/**
 * Shared listener created by initClickListener at the start of createContentView, before the
 * banner that receives it is built. Single-value buttons from addActionButtons and addActionItems
 * receive it as well.
 */
protected View.OnClickListener clickListener;

/**
 * The four action-bar buttons are assigned by createActionBar, which sets each one it removes from
 * the bar to null; checkStatuses and handleResponse use null to skip that part.
 */
protected ViewGroup trackingButton;
protected ViewGroup commentsButton;
protected ViewGroup notesButton;
public ViewGroup favouritesButton;
protected ViewGroup parentContainer;
protected ViewGroup footerContainer;

/**
 * Stored visit flags of this module. onCreateView loads it when null; markVisited and
 * markUnvisited reload it from the store before changing one flag and saving.
 */
public ModuleStatus visitState;
public int moduleId;
/**
 * Module id under template 6 of the sponsor chosen in createContentView when the template has a
 * banner; dispatchAction action 6 reads the sponsor's target from it.
 */
public int sponsorModuleId;
/**
 * View from createHeaderView, appended inside the subheader layout; null when the subclass builds
 * none.
 */
protected View customView;

/**
 * Strip drawn directly above the banner; created only when bannerId is non-zero.
 */
protected View shadowView;

/**
 * filters is created here so loadModules can call size() before any filter is set.
 */
public ModuleFragment() {
    autoLoad = true;
    filters = new ArrayList<>();
}

/**
 * When this returns false, the default, createContentView builds the header image view. Subclasses
 * that return true get no header, and headerView stays null.
 */
protected boolean useHeaderImage() {
    return false;
}

/**
 * The default hooks below do nothing; subclasses override the ones they need.
 */
public void onDataLoaded() {
}

public boolean handleTouch(MotionEvent ev) {
    return false;
}

protected void onRestoreView() {
}

private void prepareItem() {
}

protected View createHeaderView(LayoutInflater inflater) {
    return null;
}

/**
 * Sets the image at once, then posts NoDataImageRunnable 300 ms later on a Handler bound to the
 * calling thread's Looper, so this must run on a thread with a Looper, such as the main thread.
 */
final void setNoDataImage(ImageView imageView) {
    imageView.setImageResource(R.drawable.no_dataw);
    new Handler().postDelayed(new NoDataImageRunnable(this, imageView), 300L);
}

/**
 * Adds buttons chosen by element.subType; unknown subtypes add nothing. For 104 and 105 nothing is
 * added unless the item has valid coordinates. Example: subtype 105 with coordinates adds the
 * button with id 104 and then, by falling through, the one with id 103; subtype 104 adds only the
 * first; subtype 103 adds only the second.
 */
public void addActionItems(ContentListBuilder builder, LayoutInflater inflater, ElementDescriptor element, ResourceCache cache, ModuleItem i) {
    switch(element.subType) {
    case 102:
        // Checks resource 106 of this fragment's own template and module, not of item i.
        if(cache.isResourceEnabled(template.templateId, moduleId, 106)) {
            builder.addButton(inflater, cache.getLabel(16), element.subType, "bi_33.png", clickListener);
            return;
        }
        break;
    case 104:
    case 105:
        if(!FormatUtils.hasValidCoordinates(cache, i.getTemplateId(), i.getModuleId()))
            break;
        builder.addButton(inflater, cache.getLabel(24), 104, "bi_38.png", new DirectionsClickListener(this, i.getTemplateId(), i.getModuleId(), true));
        if(element.subType == 104)
            return;
        // fall through
    case 103:
        if(FormatUtils.hasValidCoordinates(cache, i.getTemplateId(), i.getModuleId()))
            builder.addButton(inflater, cache.getLabel(25), 103, "bi_12.png", new DirectionsClickListener(this, i.getTemplateId(), i.getModuleId(), false));
        break;
    case 107:
        // The button appears only when link 201 is positive; dispatchAction action 107 opens that
        // same link under template 201.
        if(cache.getLinkValue(template.templateId, moduleId, 201) > 0)
            builder.addButton(inflater, cache.getLabel(15), element.subType, "bi_11.png", clickListener);
        break;
    case 108:
        if(!TextUtils.isEmpty(cache.getResourceString(template.templateId, moduleId, 150)))
            builder.addButton(inflater, cache.getLabel(25), element.subType, "bi_17.png", clickListener);
        break;
    default:
        break;
    }
}

/**
 * Starts from the generic placeholder and picks a source by template.headerType. Types 2 and 3
 * load the header resource when its name qualifies. Type 1, or a type 2 or 3 whose name fails its
 * check, falls to the module image below. Any other type keeps only the placeholder.
 */
protected void loadHeaderImage(RelativeLayout layout, ScalableImageView headerImageView, int padding) {
    headerImageView.setImageResource(R.drawable.header_generic_2);
    ResourceCache cache = ResourceCache.getInstance(getActivity());
    boolean defaultUsed = true;
    switch(template.headerType) {
    case 1:
        break;

    case 2: {
        String headerImage = cache.getImageUrl(template.templateId, moduleId, 1);
        // Type 2 needs a name longer than three characters, and it takes the aspect ratio from the
        // cache through the context stored in onAttach.
        if(headerImage != null && headerImage.length() > 3) {
            defaultUsed = false;
            headerImageView.aspectRatio = ResourceCache.getInstance(context).getAspectRatio();
            Picasso.get().load(ApiUrls.imagesUrl + headerImage).placeholder(R.drawable.header_generic_2).into(headerImageView);
            headerImageView.setContentDescription((new StringBuilder()).append("Header Image for ").append(cache.getResourceStringFor(this, 1)).toString());
        }
        break;
    }

    case 3: {
        String headerImage = cache.getImageUrl(template.templateId, moduleId, 1);
        if(headerImage != null && headerImage.length() > 0) {
            defaultUsed = false;
            // Type 3 accepts any non-empty name and fixes the ratio at 0.5625, which is 9 / 16. It
            // loads through ImageLoadTask on the shared thread pool rather than through Picasso.
            headerImageView.aspectRatio = 0.5625F;
            headerImageView.setContentDescription((new StringBuilder()).append("Photo of ").append(cache.getResourceStringFor(this, 1)).toString());
            ImageLoadTask imageLoader = new ImageLoadTask(getActivity(), ApiUrls.imagesUrl, headerImage, headerImageView, false);
            imageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        break;
    }

    default:
        // unknown header types show no image
        defaultUsed = false;
        break;
    }
    // Reached for type 1 and for types 2 and 3 without a usable name. The module image also needs
    // more than three characters; otherwise the placeholder stays.
    if(defaultUsed) {
        headerImageView.aspectRatio = ResourceCache.getInstance(getActivity()).getAspectRatio();
        String moduleImage = ModuleQueries.resolveModuleName(getActivity(), template.templateId, moduleId);
        if(moduleImage != null && moduleImage.length() > 3)
            Picasso.get().load((new StringBuilder()).append(ApiUrls.imagesUrl).append(moduleImage).toString()).placeholder(R.drawable.header_generic_2).into(headerImageView);
    }
}

/**
 * Builds buttons from module resources 110 to 116 of item i. For 110, 111, 112, 113 and 115, a
 * value containing ';' is split into one button per trimmed non-empty part, labelled and keyed by
 * that text and given a kind-specific listener. Otherwise one button keyed by the resource number
 * uses the shared clickListener. Example: "a; b;;c" yields buttons "a", "b" and "c". Resources 114
 * and 116 always give a single button.
 */
public void addActionButtons(ContentListBuilder builder, LayoutInflater inflater, ResourceCache cache, ModuleItem i) {
    String tagString = cache.getResourceString(i.getTemplateId(), i.getModuleId(), 110);
    if(tagString.contains(";")) {
        String tags[] = tagString.split(";");
        for(int index = 0; index < tags.length; index++) {
            String tag = tags[index].trim();
            if(!TextUtils.isEmpty(tag))
                builder.addButton(inflater, tag, tag, "bi_7.png", new TagSearchClickListener(this));
        }

    } else {
        builder.addButton(inflater, tagString, 110, "bi_7.png", clickListener);
    }
    tagString = cache.getResourceString(i.getTemplateId(), i.getModuleId(), 111);
    if(tagString.contains(";")) {
        String tags[] = tagString.split(";");
        for(int index = 0; index < tags.length; index++) {
            String tag = tags[index].trim();
            if(!TextUtils.isEmpty(tag))
                builder.addButton(inflater, tag, tag, "bi_6.png", new TagOpenClickListener(this));
        }

    } else {
        builder.addButton(inflater, tagString, 111, "bi_6.png", clickListener);
    }
    tagString = cache.getResourceString(i.getTemplateId(), i.getModuleId(), 112);
    if(tagString.contains(";")) {
        String tags[] = tagString.split(";");
        for(int index = 0; index < tags.length; index++) {
            String tag = tags[index].trim();
            if(!TextUtils.isEmpty(tag))
                builder.addButton(inflater, tag, tag, "bi_5.png", new TagCopyClickListener(this));
        }

    } else {
        builder.addButton(inflater, tagString, 112, "bi_5.png", clickListener);
    }
    tagString = cache.getResourceString(i.getTemplateId(), i.getModuleId(), 113);
    if(tagString.contains(";")) {
        String tags[] = tagString.split(";");
        for(int index = 0; index < tags.length; index++) {
            String tag = tags[index].trim();
            if(!TextUtils.isEmpty(tag))
                builder.addButton(inflater, tag, tag, "bi_4.png", new TagPrimaryClickListener(this));
        }

    } else {
        builder.addButton(inflater, tagString, 113, "bi_4.png", clickListener);
    }
    builder.addButton(inflater, cache.getResourceString(i.getTemplateId(), i.getModuleId(), 114), 114, "bi_1.png", clickListener);
    tagString = cache.getResourceString(i.getTemplateId(), i.getModuleId(), 115);
    if(tagString.contains(";")) {
        String tags[] = tagString.split(";");
        for(int index = 0; index < tags.length; index++) {
            String tag = tags[index].trim();
            if(!TextUtils.isEmpty(tag))
                builder.addButton(inflater, tag, tag, "bi_3.png", new TagShareClickListener(this));
        }

    } else {
        builder.addButton(inflater, tagString, 115, "bi_3.png", clickListener);
    }
    builder.addButton(inflater, cache.getResourceString(i.getTemplateId(), i.getModuleId(), 116), 116, "bi_2.png", clickListener);
}

/**
 * Stores the template, module and listener, then writes both ids into the arguments bundle so
 * onCreateView can rebuild template from them after the fragment is recreated. setArguments is
 * refused once the fragment's state is saved, so call this before the fragment is added.
 */
public void setup(TemplateConfig t, int m, Identifiable l) {
    template = t;
    moduleId = m;
    listener = l;
    loadWithIds(t.templateId, m);
}

/**
 * Lists the template-10 modules under item i as image rows through addItems. hasItems runs the
 * same query, so it is true exactly when this adds at least one row.
 */
public void addDefaultItems(ContentListBuilder builder, ResourceCache cache, LayoutInflater inflater, ModuleItem i) {
    addItems(builder, cache, inflater, i, ModuleQueries.loadModulesByParentAndTemplate(getActivity(), i.getTemplateId(), i.getModuleId(), 10));
}

/**
 * Reloads the state before clearing visited, so the other stored flags are written back as they
 * are in the store, and replaces visitState with that fresh copy.
 */
protected void markUnvisited() {
    visitState = ModuleStatusManager.loadModule(getActivity(), this);
    visitState.visited = false;
    visitState.save(getActivity());
}

protected void markVisited() {
    visitState = ModuleStatusManager.loadModule(getActivity(), this);
    visitState.visited = true;
    visitState.save(getActivity());
}

/**
 * Uses the given context and ids rather than this fragment's, so it can be asked before this
 * fragment has a template.
 */
public boolean hasItems(Context context, int templateId, int moduleId) {
    return ModuleQueries.loadModulesByParentAndTemplate(context, templateId, moduleId, 10).size() > 0;
}

/**
 * Adds nothing for a null or empty list. Each row is named by resource 1 and gets the icon file
 * "bi_" plus resource 15, so a resource 15 of "42" gives "bi_42.png". One PositionClickListener
 * with key 10 serves all rows, which carry their module id.
 */
public void addItems(ContentListBuilder builder, ResourceCache cache, LayoutInflater inflater, ModuleItem i, ArrayList resourceList) {
    if(resourceList == null || resourceList.size() == 0)
        return;
    PositionClickListener listener = new PositionClickListener(this, 10);
    for(Iterator iterator = resourceList.iterator(); iterator.hasNext();) {
        ModuleItem item = (ModuleItem)iterator.next();
        String name = cache.getResourceString(item.getTemplateId(), item.getModuleId(), 1);
        builder.addImageRow(inflater, name, String.format(Locale.ENGLISH, "bi_%s.png", new Object[] {
            cache.getResourceString(item.getTemplateId(), item.getModuleId(), 15)
        }), item.getModuleId(), listener, null);
    }

}

/**
 * Adds this fragment's ids to the query string only when those keys are missing, so values the
 * caller already put there win. getTemplateId returns 0 before a template is set, so calling this
 * earlier records "0". Other argument types are logged and ignored.
 */
public void setLayoutArguments(Object args) {
    if(args instanceof CoreLayoutArguments) {
        layoutArguments = (CoreLayoutArguments)args;
        if(!layoutArguments.additionalQueryString.containsKey("currentTemplateId"))
            layoutArguments.additionalQueryString.put("currentTemplateId", String.valueOf(getTemplateId()));
        if(!layoutArguments.additionalQueryString.containsKey("currentModuleId"))
            layoutArguments.additionalQueryString.put("currentModuleId", String.valueOf(getModuleId()));
    } else {
        Logger.log("Error: Arguments supplied not type of CoreLayoutArguments");
    }
}

/**
 * Builds a subheader row below lastSubheaderId with a title and then each non-empty subtitle in
 * order, adds it to contentLayout and advances lastSubheaderId; contentLayout must already exist.
 * addSubheader passes no subtitles, giving a title-only row.
 */
protected void addSubheaderView(String title, String... subtitles) {
    int padding = AppUtils.dpToPx(16, getActivity());
    int localPadding = AppUtils.dpToPx(8, getActivity());
    subheaderLayout = new LinearLayout(getActivity());
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Each subheader stacks under the previous one, and lastSubheaderId is then advanced to it.
    layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
    subheaderLayout.setLayoutParams(layoutParams);
    subheaderLayout.setOrientation(LinearLayout.VERTICAL);
    subheaderLayout.setPadding(padding, localPadding, padding, localPadding);
    subheaderLayout.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
    // The first row takes the fixed def_subheader id; later rows get generated ids so that each
    // BELOW rule points at a distinct view.
    subheaderLayout.setId(contentLayout.findViewById(R.id.def_subheader) != null ? View.generateViewId() : R.id.def_subheader);
    TextView titleText = new TextView(getActivity());
    titleText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    titleText.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
    titleText.setText(title);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
    subheaderLayout.addView(titleText);
    if(subtitles != null && subtitles.length > 0) {
        for(int i = 0; i < subtitles.length; i++)
            if(!TextUtils.isEmpty(subtitles[i])) {
                TextView subtitleText = new TextView(getActivity());
                subtitleText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                subtitleText.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
                subtitleText.setText(subtitles[i]);
                subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                subheaderLayout.addView(subtitleText);
            }

    }
    contentLayout.addView(subheaderLayout);
    lastSubheaderId = subheaderLayout.getId();
}

/**
 * Same as addItemWithThumbnail, with a divider after the row.
 */
public void addMenuItem(ContentListBuilder builder, ElementDescriptor element, ResourceCache cache, LayoutInflater inflater, ModuleItem c) {
    addItemWithThumbnail(builder, element, cache, inflater, c, true);
}

/**
 * Acts only for subtype 101. The linked module id comes from link resourceId of item, and
 * resourceId also serves as its template id. A heading with label 131 comes before the row when
 * the name is non-empty. The thumbnail is the "t_" version of image 1, so "x.png" loads imagesUrl
 * + "t_x.png". A row the builder declines (null view) gets neither a divider nor an image.
 */
public void addItemWithThumbnail(ContentListBuilder builder, ElementDescriptor element, ResourceCache cache, LayoutInflater inflater, ModuleItem item, boolean needDivider) {
    if(element.subType != 101)
        return;
    ModuleItem menu = new ModuleItem(cache.getLinkValueFor(item, element.resourceId), element.resourceId);
    String name = cache.getResourceString(menu.getTemplateId(), menu.getModuleId(), 1);
    if(name != null && name.length() > 0)
        builder.addSubtitle(cache.getLabel(131), true);
    FilterTagClickListener clickListener = new FilterTagClickListener(this);
    View view = builder.addTwoLineItem(inflater, name, cache.getResourceString(menu.getTemplateId(), menu.getModuleId(), 2), clickListener, menu.getModuleId());
    if(view == null)
        return;
    if(needDivider)
        builder.addDivider();
    ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
    imageView.setImageResource(R.drawable.blank_thumbnail);
    String nameb = cache.getImageUrl(menu.getTemplateId(), menu.getModuleId(), 1);
    if(nameb != null && nameb.length() > 0) {
        Picasso thumbLoader = Picasso.get();
        String nameThumb = (new StringBuilder()).append(ApiUrls.imagesUrl).append("t_").append(nameb).toString();
        thumbLoader.load(nameThumb).into(imageView);
    }
}

/**
 * Like addSubheaderView, but driven by the template. With subheader elements, addSubheaderTexts
 * fills the row, and the row is added only if at least one text came out; otherwise
 * lastSubheaderId is unchanged. With no elements, a title from resource 1 is always added. The id
 * is always def_subheader.
 */
protected void addSubheaderLayout() {
    int padding = AppUtils.dpToPx(16, getActivity());
    int paddingBottom = AppUtils.dpToPx(8, getActivity());
    subheaderLayout = new LinearLayout(getActivity());
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
    subheaderLayout.setLayoutParams(layoutParams);
    subheaderLayout.setOrientation(LinearLayout.VERTICAL);
    subheaderLayout.setPadding(padding, paddingBottom, padding, paddingBottom);
    subheaderLayout.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
    subheaderLayout.setId(R.id.def_subheader);
    if(template.subheaderElements.size() > 0) {
        boolean hasContent = addSubheaderTexts(subheaderLayout);
        if(hasContent) {
            contentLayout.addView(subheaderLayout);
            lastSubheaderId = subheaderLayout.getId();
        }
    } else {
        TextView titleText = new TextView(getActivity());
        titleText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
        titleText.setText(ResourceCache.getInstance(getActivity()).getResourceString(template.templateId, moduleId, 1));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        subheaderLayout.addView(titleText);
        contentLayout.addView(subheaderLayout);
        lastSubheaderId = subheaderLayout.getId();
    }
}

protected void addSubheader(String text) {
    addSubheaderView(text, new String[0]);
}

/**
 * Stores the template found for template.childTemplateId in parentTemplate; it is null when the
 * lookup finds none.
 */
protected void loadTemplate() {
    parentTemplate = AccountStore.findTemplate(getActivity(), template.childTemplateId);
}

/**
 * Each entry of items gets its own children only when that child template itself names a child
 * template; items must already be loaded.
 */
protected void refreshItems() {
    loadTemplate();
    if(parentTemplate != null && parentTemplate.childTemplateId != 0) {
        for(Iterator iterator = items.iterator(); iterator.hasNext();) {
            ModuleItem parent = (ModuleItem)iterator.next();
            parent.children = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), parent.getTemplateId(), parent.getModuleId(), parentTemplate.childTemplateId);
        }
    }
}

/**
 * Lists children of this fragment's module, not of i, whose template id equals
 * elementDescriptor.resourceId. Each view is tagged with its module id as an Integer and shares
 * one PositionClickListener keyed by resourceId. Null views from ListItemFactory are skipped.
 */
public void addSelectableItems(ContentListBuilder builder, ElementDescriptor elementDescriptor, ResourceCache cache, LayoutInflater inflater, ModuleItem i) {
    View.OnClickListener clickListener = new PositionClickListener(this, elementDescriptor.resourceId);
    ArrayList childItems = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), template.templateId, moduleId, elementDescriptor.resourceId);
    for(Iterator iterator = childItems.iterator(); iterator.hasNext();) {
        ModuleItem item = (ModuleItem)iterator.next();
        View view = ListItemFactory.createItemView(getActivity(), inflater, item, elementDescriptor.subType);
        if(view != null) {
            view.setTag(Integer.valueOf(item.getModuleId()));
            view.setOnClickListener(clickListener);
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.list_selector);
            builder.addItemView(view);
        }
    }

}

/**
 * rootView must be a ViewGroup; the cast fails otherwise.
 */
public void showLoading() {
    showProgressBar((ViewGroup)rootView);
}

/**
 * The badge uses the unread colour only when hasUnread is set and count is positive, so a zero
 * count always shows the read colour. The text is the count, and BadgeRevealRunnable runs 800 ms
 * later.
 */
protected void updateCommentBadge(int count, boolean hasUnread) {
    boolean unread = hasUnread && count > 0;
    BadgeView commentsBadge = (BadgeView)commentsButton.findViewById(R.id.action_bar_comments_badge);
    commentsBadge.setColors(unread ? -2930634 : -8487298, getResources().getColor(R.color.actionBarBackground));
    commentsBadge.setText(Integer.toString(count));
    (new Handler()).postDelayed(new BadgeRevealRunnable(this, commentsBadge), 800L);
}

/**
 * Adds a transparent 32 dp strip across contentLayout, pushed down by the status-bar height when
 * AppUtils.hasStatusBarSpace() is true. The strip holds a 20 dp icon wired to the web view through
 * BottomSheetTrigger. Nothing is added unless feature 20 or feature 21 is on.
 */
public void addWebCloseButton(WebView webView, BottomSheetAction action) {
    int iconSize = 32;
    RelativeLayout r = new RelativeLayout(getContext());

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(iconSize, getContext()));
    if (AppUtils.hasStatusBarSpace()) {
        int stcount = AppUtils.getStatusBarHeight(getActivity());
        lp.setMargins(0, stcount, 0, 0);
    } else lp.setMargins(0, 0, 0, 0);
    r.setBackgroundColor(Color.TRANSPARENT);
    ResourceCache tempResource = ResourceCache.getInstance(getContext());
    if (!tempResource.isFeatureOn(20)) {
        if (!tempResource.isFeatureOn(21)) return;
    }
    View t = new ImageView(getActivity());
    t.setBackgroundDrawable(getResources().getDrawable(2131165602));

    RelativeLayout.LayoutParams l_text = new RelativeLayout.LayoutParams(AppUtils.dpToPx(20, getContext()), AppUtils.dpToPx(20, getContext()));
    // The left margin is the layout width minus 30 dp, so the 20 dp icon ends 10 dp from the right
    // edge; at 3x density on a 1080 px layout it spans 990 to 1050 px. getWidth() is 0 before
    // layout, so contentLayout must already be measured.
    l_text.setMargins(contentLayout.getWidth() - AppUtils.dpToPx(30, getContext()), AppUtils.dpToPx(10, getContext()), 0, 0);
    r.addView(t, l_text);
    new BottomSheetTrigger(getContext(), webView, t, action);

    contentLayout.addView(r, lp);
}

/**
 * Shows a NotificationDialog for each template-900 item. Once the module has been viewed, items
 * whose resource 2 is enabled are skipped. onCreateView calls this before markRead, so on the
 * first visit every template-900 item still shows.
 */
protected void showDialogs() {
    for(Iterator iterator = moduleItems.iterator(); iterator.hasNext();) {
        ModuleItem item = (ModuleItem)iterator.next();
        if(item.getTemplateId() != 900)
            continue;
        prepareItem();
        if(visitState.viewed && ResourceCache.getInstance(getActivity()).isResourceEnabledFor(item, 2))
            continue;
        // A non-zero link 216 shows the linked module, under template 216, in place of the item
        // itself.
        int link = ResourceCache.getInstance(getActivity()).getLinkValueFor(item, 216);
        if(link == 0) {
            new NotificationDialog(getActivity(), getHostActivity(), item).show();
            continue;
        }
        new NotificationDialog(getActivity(), getHostActivity(), new ModuleItem(link, 216)).show();
    }

}

private void initClickListener() {
    clickListener = new TagClickListener(this);
}

/**
 * Returns the items it listed, or null when there is nothing to show. Template 26 with resource 28
 * is suppressed entirely while flag 5508 is on. Element type 101 lists visible child links styled
 * by subtype; any other type lists parent multilinks. Unknown subtypes still return the loaded
 * list without adding rows.
 */
public ArrayList addListItems(ContentListBuilder builder, ElementDescriptor element, LayoutInflater inflater, ModuleItem module) {
    if(module.getTemplateId() == 26 && element.resourceId == 28 && ResourceCache.getInstance(getContext()).isFlagEnabled(5508)) {
        return null;
    }
    View.OnClickListener clickListener = new PositionClickListener(this, element.resourceId);
    ArrayList items;
    if(element.elementType == 101) {
        items = ModuleQueries.loadVisibleChildLinks(getActivity(), module.getTemplateId(), module.getModuleId(), element.resourceId);
        if(items == null || items.size() == 0)
            return null;
        switch(element.subType) {
        case 100:
            // Resource 32 of the module holds the colour map that addColoredItems parses.
            String labels = ResourceCache.getInstance(getContext()).getResourceStringFor(module, 32);
            addColoredItems(builder, inflater, clickListener, items, labels);
            break;

        case 101:
            addThumbnailItems(builder, inflater, clickListener, items);
            break;

        case 102:
        case 103:
            addScheduleItems(builder, inflater, clickListener, items);
            break;

        default:
            break;
        }
        return items;
    }
    items = ModuleQueries.loadParentMultilinks(getActivity(), module.getTemplateId(), module.getModuleId(), element.resourceId);
    switch(element.subType) {
    case 100:
        // Subtype 100 merges in the template-24 multilinks, whether the first query returned null
        // or a list. It returns null when the merged list is empty or when this element is itself
        // resource 24; otherwise the list is sorted with EventComparator.
        if(items == null) {
            items = ModuleQueries.loadParentMultilinks(getActivity(), module.getTemplateId(), module.getModuleId(), 24);
        } else {
            items.addAll(ModuleQueries.loadParentMultilinks(getActivity(), module.getTemplateId(), module.getModuleId(), 24));
        }
        if(items == null || items.size() == 0 || element.resourceId == 24)
            return null;
        Collections.sort(items, new EventComparator(getActivity()));
        for(Iterator iterator = items.iterator(); iterator.hasNext();) {
            ModuleItem event = (ModuleItem)iterator.next();
            String label;
            ModuleItem parent = ModuleQueries.loadParentModule(getActivity(), event.getTemplateId(), event.getModuleId());
            // The click key is the event's own module id for template-22 events and the parent's
            // module id otherwise. Events with no parent get key 0 and an empty label.
            int index = 0;
            if(parent != null) {
                if(event.getTemplateId() == 22)
                    index = event.getModuleId();
                else
                    index = parent.getModuleId();
                // walk up at most three levels to the day (template 21) for the date line
                for(int count = 0; count < 3 && parent.getTemplateId() != 21; count++)
                    parent = ModuleQueries.loadParentModule(getActivity(), parent.getTemplateId(), parent.getModuleId());

                // The label is the short date from resource 2 of the ancestor reached, then a
                // newline, then the event's time range. If three steps do not reach template 21,
                // the last ancestor reached supplies the date.
                label = (new StringBuilder()).append(FormatUtils.formatShortDate(ResourceCache.getInstance(getContext()).getResourceString(parent.getTemplateId(), parent.getModuleId(), 2), false)).append("\n").toString();
                label = (new StringBuilder()).append(label).append(FormatUtils.formatTimeRange(event.getTemplateId(), event.getModuleId(), ResourceCache.getInstance(getContext()))).toString();
            } else {
                label = "";
            }
            View view = builder.addTwoLineItem(inflater, ResourceCache.getInstance(getContext()).getResourceString(event.getTemplateId(), event.getModuleId(), 1), label, clickListener, index);
            if(view == null)
                continue;
            ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_schedule);
        }
        break;

    // Subtype 101 shows the name and description over a blank thumbnail only; unlike
    // addThumbnailItems, no image is fetched here.
    case 101:
        if(items == null || items.size() == 0)
            return null;
        for(Iterator iterator = items.iterator(); iterator.hasNext();) {
            ModuleItem item = (ModuleItem)iterator.next();
            String name = ResourceCache.getInstance(getContext()).getResourceStringFor(item, 1);
            String description = ResourceCache.getInstance(getContext()).getResourceStringFor(item, 2);
            View view = builder.addTwoLineItem(inflater, name, description, clickListener, item.getModuleId());
            if(view == null)
                continue;
            ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);
        }
        break;

    default:
        break;
    }
    return items;
}

protected void hideMessage() {
    if(messageLayout != null)
        messageLayout.setVisibility(View.GONE);
}

/**
 * Any existing bar is removed first, so repeated calls leave one bar. The bar is centred in the
 * parent, and the 200 dp top padding pushes the spinner below that centre.
 */
public void showProgressBar(ViewGroup view) {
    if(progressBar != null)
        removeProgressBar();
    android.widget.RelativeLayout.LayoutParams barParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    barParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    Context context = view.getContext();
    progressBar = new ProgressBar(context);
    progressBar.setPadding(0, AppUtils.dpToPx(200, context), 0, 0);
    // Errors while adding are logged, not thrown, and progressBar points at the new bar either
    // way.
    try {
    	view.addView(progressBar, barParams);
    } catch(Exception e) {
        Logger.log(e.getMessage());
    }
}

/**
 * Flips the bookmark of m and returns the new state. Now bookmarked gives the active colour at
 * full alpha. Unbookmarked, with some template-24 child still bookmarked, gives the active colour
 * at alpha 128. Otherwise the icon takes the inactive colour at full alpha. BadgeRefresher runs in
 * every case.
 */
public boolean updateBookmark(ImageView view, Identifiable m, int colorActive, int colorInactive) {
    ArrayList bookmarks = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), m.getTemplateId(), m.getModuleId(), 24);
    boolean bookmarked = BookmarkStore.isBookmarked(getContext(), m);
    boolean bookmarked2 = !bookmarked;
    BookmarkStore.setBookmarked(getContext(), m, bookmarked2);
    boolean highlightBadge = false;
    if(bookmarks.size() > 0) {
        Iterator iterator = bookmarks.iterator();
        do {
            if(!iterator.hasNext())
                break;
            ModuleItem c = (ModuleItem)iterator.next();
            if(BookmarkStore.isItemBookmarked(getActivity(), c)) {
                highlightBadge = true;
                break;
            }
        } while(true);
    }
    if(bookmarked2) {
        view.setColorFilter(null);
        view.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_bookmark, colorActive));
        view.setImageAlpha(255);
        // For templates 22 and 101 with flag 5 on, a yes/no dialog offers to add m to the calendar
        // through CalendarAddClickListener; the negative button has no listener.
        if(m.getTemplateId() == 22 || m.getTemplateId() == 101) {
            ResourceCache cache = ResourceCache.getInstance(getActivity());
            if(cache.isFlagEnabled(5)) {
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getActivity().getString(R.string.event_log));
                dialog.setMessage(getActivity().getString(R.string.add_event_cal));
                dialog.setNegativeButton(getContext().getString(R.string.no), null);
                dialog.setPositiveButton(getContext().getString(R.string.yes), new CalendarAddClickListener(this, dialog, m));
                dialog.show();
            }
        }
    } else if(highlightBadge) {
        view.setColorFilter(null);
        view.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_bookmark, colorActive));
        view.setImageAlpha(128);
    } else {
        view.setColorFilter(null);
        view.setImageResource(R.drawable.actionbar_bookmark);
        view.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_bookmark, colorInactive));
        view.setImageAlpha(255);
    }
    BadgeRefresher.refresh(getActivity());
    return bookmarked2;
}

/**
 * trackingButton must be non-null; its first child is taken as the icon.
 */
protected void showTickIcon() {
    ImageView icon = (ImageView)trackingButton.getChildAt(0);
    icon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_tick, ResourceCache.getInstance(getActivity()).getColor(11)));
}

/**
 * A null message uses label 7. Each call creates a new dialog and replaces the field, so only the
 * latest dialog can be closed by dismissProgressDialog.
 */
public void showProgressDialog(String message) {
    if(message == null)
        message = ResourceCache.getInstance(getActivity()).getLabel(7);
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(message);
    progressDialog.show();
}

/**
 * Adds one TextView per template subheader element whose subType is non-zero, keeps only views
 * that end up with text, and returns whether any was added. Element type 100 shows this module's
 * resource, type 102 a computed time or subtitle, and type 109 a resource of the parent module.
 * Unknown combinations produce empty text and are dropped.
 */
public boolean addSubheaderTexts(LinearLayout subheaderLayout) {
    ResourceCache cache = ResourceCache.getInstance(getActivity());
    boolean needToAddToLayout = false;
    Iterator iterator = template.subheaderElements.iterator();
    do {
        if(!iterator.hasNext())
            break;
        ElementDescriptor element = (ElementDescriptor)iterator.next();
        if(element.subType == 0)
            continue;
        TextView newTextView = new TextView(getActivity());
        newTextView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newTextView.setTextColor(cache.getColor(9));
        switch(element.elementType) {
        case 100: 
            switch(element.subType) {
            case 100: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                newTextView.setText(cache.getResourceString(template.templateId, moduleId, element.resourceId));
                break;

            case 101: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                newTextView.setText(cache.getResourceString(template.templateId, moduleId, element.resourceId));
                break;

            case 102: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                newTextView.setTypeface(null, Typeface.ITALIC);
                newTextView.setText(cache.getResourceString(template.templateId, moduleId, element.resourceId));
                break;

            case 103: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                newTextView.setText(cache.getResourceString(template.templateId, moduleId, element.resourceId));
                break;

            case 201: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                // Subtypes 201 and 202 differ only in the flag passed to FormatUtils.formatDate.
                newTextView.setText(FormatUtils.formatDate(cache.getResourceString(template.templateId, moduleId, element.resourceId), false));
                break;

            case 202: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                newTextView.setText(FormatUtils.formatDate(cache.getResourceString(template.templateId, moduleId, element.resourceId), true));
                break;
            }
            break;

        case 102: 
            switch(element.subType) {
            case 101: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                newTextView.setText(FormatUtils.formatTimeRange(template.templateId, moduleId, cache));
                // Screen readers get the range with "-" replaced by "until", so "9:00 - 10:00" is
                // read as "9:00 until 10:00".
                newTextView.setContentDescription(newTextView.getText().toString().replace("-", "until"));
                break;

            case 104: 
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                // Subtype 104 ignores resourceId and combines resources 102 and 103 of this
                // module.
                newTextView.setText(SubtitleFormatter.format(cache.getResourceString(template.templateId, moduleId, 102), cache.getResourceString(template.templateId, moduleId, 103)));
                break;
            }
            break;

        case 109: 
            // With no parent module the text stays empty, and the view is dropped below.
            ModuleItem parentForSubheader = ModuleQueries.loadParentModule(getActivity(), template.templateId, moduleId);
            if(parentForSubheader != null) {
                switch(element.subType) {
                case 100: 
                    newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                    break;

                case 101: 
                    newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                    break;
                }
                newTextView.setText(cache.getResourceString(parentForSubheader.getTemplateId(), parentForSubheader.getModuleId(), element.resourceId));
            }
            break;

        default:
            break;
        }
        if(newTextView.getText().length() > 0) {
            subheaderLayout.addView(newTextView);
            needToAddToLayout = true;
        }
    } while(true);
    return needToAddToLayout;
}

/**
 * The message fills the space between the last subheader and the banner, or the bottom edge when
 * there is no banner. A null view means contentLayout. This returns null when the add fails.
 */
public RelativeLayout showMessage(ViewGroup view, String message, int imageId) {
    // Builds a new panel on every call and does not store it, so hideMessage cannot hide it; only
    // the returned layout reaches the caller.
    RelativeLayout layout = new RelativeLayout(getActivity());
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
    if(bannerId > 0)
        layoutParams.addRule(RelativeLayout.ABOVE, bannerId);
    else
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layout.setLayoutParams(layoutParams);
    ImageView imageView = new ImageView(getActivity());
    imageView.setImageResource(imageId);
    imageView.setId(R.id.def_message_image);
    int imageSize = AppUtils.dpToPx(100, getActivity());
    int padding = AppUtils.dpToPx(24, getActivity());
    int innerPadding = AppUtils.dpToPx(16, getActivity());
    android.widget.RelativeLayout.LayoutParams imageLayoutParams = new android.widget.RelativeLayout.LayoutParams(imageSize, imageSize);
    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    imageView.setLayoutParams(imageLayoutParams);
    layout.addView(imageView);
    TextView textView = new TextView(getActivity());
    textView.setPadding(padding, innerPadding, padding, innerPadding);
    textView.setText(message);
    android.widget.RelativeLayout.LayoutParams textLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
    textView.setGravity(1);
    textView.setLayoutParams(textLayoutParams);
    textView.setTextSize(15F);
    textView.setTextColor(-2960686);
    layout.addView(textView);
    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
    layout.startAnimation(fadeIn);
    try{
	    if(view == null)
	    	contentLayout.addView(layout);
	    else
	    	view.addView(layout);
	    return layout;
    } catch(Exception e) {
    	return null;
    }
}

public void setPosition(int position) {
    this.position = position;
}

/**
 * Shows the single reusable message panel, building it on the first call. An existing panel keeps
 * its first text and image, so the message and image passed to later calls are ignored while it
 * exists.
 */
protected void showMessageView(ViewGroup view, String message, int imageId, int imageSize) {
    if(messageLayout != null) {
        messageLayout.setVisibility(View.VISIBLE);
        return;
    }
    messageLayout = new RelativeLayout(getActivity());
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The panel sits below the subheaders only when there is a header that is either not fading or
    // fully opaque; otherwise it fills from the top.
    if(headerView != null && (!AppUtils.isHeaderFadeEnabled() || headerView.getView().getAlpha() == 1.0F))
        layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
    if(bannerId > 0)
        layoutParams.addRule(RelativeLayout.ABOVE, bannerId);
    else
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    messageLayout.setLayoutParams(layoutParams);
    // imageSize is in dp and sets the image width; showNoDataMessage passes 100.
    int dp = AppUtils.dpToPx(imageSize, getActivity());
    ImageView imageView = new ImageView(getActivity());
    imageView.setImageResource(imageId);
    imageView.setId(R.id.def_message_image);
    android.widget.RelativeLayout.LayoutParams imageLayoutParams = new android.widget.RelativeLayout.LayoutParams(dp, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    imageView.setLayoutParams(imageLayoutParams);
    messageLayout.addView(imageView);
    // Only the no_data image gets a FilterCountClickListener.
    if(imageId == R.drawable.no_data)
        imageView.setOnClickListener(new FilterCountClickListener(this, imageView));
    TextView textView = new TextView(getActivity());
    textView.setText(message);
    android.widget.RelativeLayout.LayoutParams textLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
    textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    textView.setLayoutParams(textLayoutParams);
    textView.setTextSize(15F);
    textView.setTextColor(-3881788);
    messageLayout.addView(textView);
    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
    messageLayout.startAnimation(fadeIn);
    // messageLayout is already set at this point, so after a failed add, which shows label 6 as a
    // toast, later calls only change its visibility.
    try{
	    if(view == null)
	    	contentLayout.addView(messageLayout);
	    else
	    	view.addView(messageLayout);
    }catch(Exception e) {
    	Toast.makeText(getActivity(), ResourceCache.getInstance(getActivity()).getLabel(6), Toast.LENGTH_LONG).show();
    }
}

/**
 * showNoData and showNoDataMessage default to label 6, with the no_data image at 100 dp.
 */
protected void showNoData(ViewGroup parent) {
    showNoDataMessage(parent, null);
}

/**
 * Toggles the bookmark like updateBookmark, using colour 11 when active and -1, the int for opaque
 * white, when inactive.
 */
protected boolean setBookmarkIcon(ImageView view, Identifiable c) {
    return updateBookmark(view, c, ResourceCache.getInstance(getActivity()).getColor(11), -1);
}

protected void showNoDataMessage(ViewGroup parent, String message) {
    if(message == null)
        message = ResourceCache.getInstance(getActivity()).getLabel(6);
    showMessageView(parent, message, R.drawable.no_data, 100);
}

/**
 * Replaces any earlier arguments with a bundle holding just the two ids that onCreateView reads
 * back.
 */
public void loadWithIds(int templateId, int moduleId) {
    Bundle b = new Bundle();
    b.putInt("templateId", templateId);
    b.putInt("moduleId", moduleId);
    setArguments(b);
}

/**
 * Only headerImageView and this module's name decide the result: the placeholder stays unless the
 * name is longer than three characters, in which case BitmapLoader loads it.
 */
protected void setHeaderImage(RelativeLayout container, ScalableImageView headerImageView, int padding, String headerOverlay) {
    ResourceCache.getInstance(getActivity());
    headerImageView.setImageResource(R.drawable.header_generic_2);
    String moduleImage = ModuleQueries.resolveModuleName(getActivity(), template.templateId, moduleId);
    if(moduleImage != null && moduleImage.length() > 3)
        BitmapLoader.load(getActivity(), headerImageView, moduleImage, true);
}

/**
 * Each row shows resource 1 over resource 2 with a blank thumbnail, which the "t_" image replaces
 * when image 1 is non-empty. Rows the builder returns as null are skipped.
 */
public void addThumbnailItems(ContentListBuilder builder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList list) {
    ResourceCache cache = ResourceCache.getInstance(getContext());
    ModuleItem item;
    for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        item = (ModuleItem)iterator.next();
        View view = builder.addTwoLineItem(inflater, cache.getResourceString(item.getTemplateId(), item.getModuleId(), 1), cache.getResourceString(item.getTemplateId(), item.getModuleId(), 2), clickListener, item.getModuleId());
        if(view == null)
            continue;
	    ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
	    imageView.setImageResource(R.drawable.blank_thumbnail);
	    String name = cache.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);
	    if(name == null || name.length() <= 0)
	        continue;
        Picasso thumbLoader = Picasso.get();
        String nameThumb = (new StringBuilder()).append(ApiUrls.imagesUrl).append("t_").append(name).toString();
	    thumbLoader.load(nameThumb).into(imageView);
    }
}

/**
 * Each concrete subclass fills the given layout with its content.
 */
public abstract void populateContent(RelativeLayout relativelayout);

/**
 * The second line is the parent's name and then, after a newline, the item's time range; with no
 * parent it is empty. The schedule placeholder stays unless image 1 is non-empty.
 */
public void addScheduleItems(ContentListBuilder builder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList list) {
    ResourceCache cache = ResourceCache.getInstance(getContext());
    ModuleItem item;
    for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        item = (ModuleItem)iterator.next();
        ModuleItem parent = ModuleQueries.loadParentModule(getActivity(), item.getTemplateId(), item.getModuleId());
        String description = "";
        if(parent != null) {
            description = (new StringBuilder()).append(cache.getResourceString(parent.getTemplateId(), parent.getModuleId(), 1)).append("\n").toString();
            description = (new StringBuilder()).append(description).append(FormatUtils.formatTimeRange(item.getTemplateId(), item.getModuleId(), cache)).toString();
        }
        View view = builder.addTwoLineItem(inflater, cache.getResourceString(item.getTemplateId(), item.getModuleId(), 1), description, clickListener, item.getModuleId());
        if(view == null)
            continue;
	    ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
	    imageView.setImageResource(R.drawable.blank_schedule);
	    String name = cache.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);
	    if(name == null || name.length() <= 0)
	        continue;
        Picasso thumbLoader = Picasso.get();
        String nameThumb = (new StringBuilder()).append(ApiUrls.imagesUrl).append("t_").append(name).toString();
	    thumbLoader.load(nameThumb).into(imageView);
    }
}

/**
 * Does nothing unless "response" is 200. Any exception, such as a missing key, ends processing
 * silently and leaves the later parts unapplied.
 */
protected void handleResponse(JSONObject response) {
    try{
	    if(response.getInt("response") != 200)
	        return;
        // The tick and the stored flag follow the server: a visited reply marks the module
        // visited, and an unvisited reply clears a locally visited flag.
        if(trackingButton != null && response.has("visited") && response.getBoolean("visited")) {
            markVisited();
            showTickIcon();
        } else if(response.has("visited") && !response.getBoolean("visited") && visitState.visited) {
            markUnvisited();
            showTickIcon();
        }
        if(commentsButton != null && response.has("numComments")) {
            // Comments count as new when there is no state, no stored latest time, or a stored
            // time that sorts before the server's. The comparison is on strings, so both values
            // must share one fixed-width format for string order to match time order.
            boolean newComments = visitState == null;
            if(!newComments) {
                String latestCommentTime = response.getString("latestCommentTime");
                newComments = visitState == null || TextUtils.isEmpty(visitState.latestComment) || visitState.latestComment.compareTo(latestCommentTime) < 0;
            }
            updateCommentBadge(response.getInt("numComments"), newComments);
        }
        View interactiveView = getCachedView(550);
        if(response.has("interactiveSessionStatus") && interactiveView != null) {
            // Statuses 0 to 4 pick labels 90 to 94, so status 2 shows label 92. Other statuses
            // leave the text as it was but still colour the indicator.
            int status = response.getInt("interactiveSessionStatus");
        	switch (status) {
            case 0: {
                ((TextView)(interactiveView.findViewById(R.id.is_button_subheader))).setText(ResourceCache.getInstance(getActivity()).getLabel(90));
                break;
            }
         	case 1: {
          		((TextView)(interactiveView.findViewById(R.id.is_button_subheader))).setText(ResourceCache.getInstance(getActivity()).getLabel(91));
            	break;
            }
            case 2: {
                ((TextView)(interactiveView.findViewById(R.id.is_button_subheader))).setText(ResourceCache.getInstance(getActivity()).getLabel(92));
                break;
            }
            case 3: {
                ((TextView)(interactiveView.findViewById(R.id.is_button_subheader))).setText(ResourceCache.getInstance(getActivity()).getLabel(93));
                break;
            }

            case 4: {
                ((TextView)(interactiveView.findViewById(R.id.is_button_subheader))).setText(ResourceCache.getInstance(getActivity()).getLabel(94));
                break;
            }

            default: {
                break;
            }
            }
            View indicator = interactiveView.findViewById(R.id.is_button_indicator);
            indicator.setBackgroundColor(ColorMapper.colorFor(status));
            // Statuses 1 and 2 make the view open voting, and status 3 results sharing. Other
            // statuses attach no new listener, so one set by an earlier reply stays.
            if(status == 1 || status == 2) {
	          interactiveView.setClickable(true);
	          interactiveView.setOnClickListener(new VoteClickListener(this));
            }
            if(status == 3) {
	          interactiveView.setClickable(true);
	          interactiveView.setOnClickListener(new ResultsShareClickListener(this));
            }
            ((TextView)(interactiveView.findViewById(R.id.is_button_header))).setText(ResourceCache.getInstance(getActivity()).getLabel(89));
        }
    }catch(Exception ex) {
    }
    
}

/**
 * Runs the action for an id. Id 6 is the tag set on the sponsor banner in createContentView. The
 * ids 102, 107, 108 and 110 to 116 match ids that addActionItems and addActionButtons give their
 * buttons. Unknown ids do nothing.
 */
final void dispatchAction(int actionId) {
	
    ResourceCache cache = ResourceCache.getInstance(getActivity());
    switch(actionId) {
    case 6:
        // The access is recorded even when the sponsor has no target; the module opens only when
        // both target ids are non-zero.
        int targetTemplateId = cache.getResourceInt(6, sponsorModuleId, 131);
        int targetModuleId = cache.getResourceInt(6, sponsorModuleId, 132);
        AnalyticsTracker.recordAccess(getActivity(), 6, sponsorModuleId);
        if(targetTemplateId != 0 && targetModuleId != 0)
            openModule(targetTemplateId, targetModuleId, null);
        break;

    case 102: 
	    // Replaces the fragment at position, giving the feedback screen position + 1 and this
	    // module as its subject.
	    final FeedbackScreen instance = new FeedbackScreen();
	    instance.setup(AccountStore.getDefault(), 0, listener);
	    instance.setPosition(position+1);
	    instance.setModuleInfo(new ModuleItem(moduleId, template.templateId));
	    getHostActivity().replaceFragment(instance, position, Boolean.TRUE);
        break;

    case 107: 
        openModule(201, cache.getLinkValue(template.templateId, moduleId, 201), new ModuleItem(moduleId, template.templateId));
        break;           

    case 108:
        // With element 8192 present, module 1 of template 96 opens with an end key built from 86
        // and this module id; otherwise module 0 opens with this module as the argument.
        if(ResourceCache.getInstance(getContext()).hasElement(8192)) {
            CoreLayoutArguments arguments = new CoreLayoutArguments();
            arguments.floorplanArguments.endKey = new PageCoordinate(86, moduleId);
            openModule(96, 1, arguments);
        } else {
            openModule(96, 0, new ModuleItem(moduleId, template.templateId));
        }
        break;

    // Actions 110 to 116 each pass this module's resource with the same number to the matching
    // IntentHelper call.
    case 110:
        IntentHelper.showConfirmDialog(getActivity(), cache.getResourceString(template.templateId, moduleId, 110));
        break;

    case 111:
        IntentHelper.sendEmail(getActivity(), cache.getResourceString(template.templateId, moduleId, 111));
        break;

    case 112:
        IntentHelper.openFile(getActivity(), cache.getResourceString(template.templateId, moduleId, 112));
        break;

    case 113: 
        IntentHelper.openMapsQuery(getActivity(), cache.getResourceString(template.templateId, moduleId, 113));
        break;

    case 114: 
        IntentHelper.openFacebook(getActivity(), cache.getResourceString(template.templateId, moduleId, 114));
        break;

    case 115: 
        IntentHelper.openTwitter(getActivity(), cache.getResourceString(template.templateId, moduleId, 115));
        break;

    case 116: 
        IntentHelper.openLinkedIn(getActivity(), cache.getResourceString(template.templateId, moduleId, 116));
        break;

    default:
        break;
    }
}

/**
 * Returning false makes createContentView skip the delayed MainViewTask reveal.
 */
protected boolean allowAnimation() {
    return true; 
}

/**
 * Only the first permission in the result is examined, and a WRITE_CALENDAR result forwards its
 * first grant code to addToCalendar. grantResults must hold a value whenever permissions does.
 */
@Override
public void onRequestPermissionsResult(int requestCode,
                                       String[] permissions,
                                       int[] grantResults) {
    if (permissions != null && permissions.length > 0)
    {
    	switch (permissions[0]) {
    	case Manifest.permission.WRITE_CALENDAR:
            addToCalendar(grantResults[0]);
            break;
    	}
		
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
}

/**
 * The pending calendarItem, or this fragment when none is pending, is cleared before the add so a
 * later grant cannot reuse it. A SecurityException and a denial show the same toast, and a denial
 * leaves calendarItem set.
 */
public void addToCalendar(int resultGranted) {
    if (resultGranted == 0)//permission granted
    {
      Identifiable asked = calendarItem != null ? calendarItem : this;
      calendarItem = null;
      try {
            CalendarUtils.addToCalendar(getActivity(), asked.getTemplateId(), asked.getModuleId());
        }catch(SecurityException sec)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
        }
    }else {
        Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
    }
}

/**
 * Parses colorMap into module-id-to-colour-id pairs. Mapped modules get a three-line row with the
 * colour's name, and the rest get a two-line row. Every row gets a thumbnail, as in
 * addThumbnailItems.
 */
public void addColoredItems(ContentListBuilder builder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList list, String colorMap) {
    ResourceCache cache = ResourceCache.getInstance(getContext());
    HashMap colorLookup = new HashMap<>();
    try{
        // entries look like "moduleId,colourId|moduleId,colourId"
        String mapEntries[] = colorMap.split("\\|");
        for(int index = 0; index < mapEntries.length; index++){
            String idEntries[] = mapEntries[index].split(",");
            colorLookup.put(Integer.parseInt(idEntries[0]), Integer.parseInt(idEntries[1]));
        }
    }
 catch(Exception exception) { }
    ModuleItem item;
    for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        item = (ModuleItem)iterator.next();
        String colorCategory = null;
        // The category text is resource 1 of template 32 under the mapped colour id; an empty
        // result falls back to the two-line row.
        if(colorLookup.containsKey(item.getModuleId()))
            colorCategory = cache.getResourceString(32, ((Integer)colorLookup.get(item.getModuleId())).intValue(), 1);
        View view;
        if(TextUtils.isEmpty(colorCategory))
        	view = builder.addTwoLineItem(inflater, cache.getResourceString(item.getTemplateId(), item.getModuleId(), 1), cache.getResourceString(item.getTemplateId(), item.getModuleId(), 2), clickListener, item.getModuleId());
        else
        	view = builder.addThreeLineItem(inflater, cache.getResourceString(item.getTemplateId(), item.getModuleId(), 1), cache.getResourceString(item.getTemplateId(), item.getModuleId(), 2), colorCategory, 3, clickListener, item.getModuleId());
        if(view == null)
            continue;
	    ImageView imageView = (ImageView)view.findViewById(R.id.list_image);
	    imageView.setImageResource(R.drawable.blank_thumbnail);
	    String name = cache.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);
	    if(name == null || name.length() <= 0)
	        continue;
        Picasso thumbLoader = Picasso.get();
        String nameThumb = (new StringBuilder()).append(ApiUrls.imagesUrl).append("t_").append(name).toString();
	    thumbLoader.load(nameThumb).into(imageView);
    }
}

/**
 * Builds the screen in a fixed order: click listener, optional header, subheader row, custom
 * header view, sponsor banner, then shadow. The header's id must seed lastSubheaderId before
 * addSubheaderLayout runs, and bannerId must be known before the shadow is placed.
 */
protected View createContentView(LayoutInflater inflater) {
    ScalableImageView header;
    ResourceCache cache = ResourceCache.getInstance(getActivity());
    initClickListener();
    int padding = AppUtils.dpToPx(10, getActivity());
    contentLayout = new RelativeLayout(getActivity());
    contentLayout.setTag("");
    contentLayout.setBackgroundColor(-1);
    contentLayout.setId(R.id.def_main_content);
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentLayout.setLayoutParams(layoutParams);
    if(!useHeaderImage()) {
        header = new ScalableImageView(getActivity());
    	android.widget.RelativeLayout.LayoutParams headerLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	header.setLayoutParams(headerLayoutParams);
    	header.setImageResource(R.drawable.header_generic_2);
    	header.setId(R.id.def_header);
    	lastSubheaderId = header.getId();
    	contentLayout.addView(header);
    	loadHeaderImage(contentLayout, header, padding);
    	headerView = header;
    }
    addSubheaderLayout();
    customView = createHeaderView(inflater);
    if(customView != null) {
        // The custom view sits inside the subheader row, whose bottom padding is removed so that
        // the view reaches its edge.
        subheaderLayout.setPadding(subheaderLayout.getPaddingLeft(), subheaderLayout.getPaddingTop(), subheaderLayout.getPaddingRight(), 0);
        subheaderLayout.addView(customView);
    }
    if(template.hasBanner) {
	    // A banner is added only when the sponsor module is positive and has a non-empty image
	    // name. The banner is tagged 6 and shares clickListener.
	    sponsorModuleId = SponsorRepository.computeOrientation(getActivity(), template.templateId, moduleId);
	    if(sponsorModuleId > 0) {
	        String imageName = cache.getImageUrl(6, sponsorModuleId, 1);
	        if(imageName != null && imageName.length() > 0) {
                ScalableImageView banner = new ScalableImageView(getActivity());
		        android.widget.RelativeLayout.LayoutParams bannerLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        banner.setLayoutParams(bannerLayoutParams);
		        banner.setImageResource(R.drawable.sponsor_banner_blank);
		        banner.setId(R.id.def_banner);
		        bannerId = banner.getId();
		        banner.setTag(Integer.valueOf(6));
		        banner.setOnClickListener(clickListener);
		        contentLayout.addView(banner);
		        Picasso.get().load((new StringBuilder()).append(ApiUrls.imagesUrl).append(imageName).toString()).placeholder(R.drawable.sponsor_banner_blank).into(banner);
	        }
	    }
    }
    if(bannerId != 0) {
        shadowView = new View(getActivity());
	    // The shadow is one third of the 10 dp padding tall; for example, 30 px of padding gives a
	    // 10 px shadow, placed directly over the banner.
	    android.widget.RelativeLayout.LayoutParams shadowLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding / 3);
	    shadowLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
	    shadowView.setLayoutParams(shadowLayoutParams);
	    shadowView.setBackgroundResource(R.drawable.above_shadow);
        contentLayout.addView(shadowView);
    }
    // On the animated path, with circular reveal on, the header and subheader start invisible and
    // MainViewTask runs after 210 ms; checkStatuses is not called here. Otherwise rootView is set
    // at once when the host is active, TabViewTask runs after 210 ms and the status check starts
    // now.
    if(autoLoad && allowAnimation() && !getHostActivity().isActive()) {
        if(headerView != null && AppUtils.useCircularReveal())
            headerView.getView().setVisibility(View.INVISIBLE);
        if(subheaderLayout != null && AppUtils.useCircularReveal())
            subheaderLayout.setVisibility(View.INVISIBLE);
        (new Handler()).postDelayed(new MainViewTask(this), 210L);
    } else {
        if(getHostActivity().isActive())
            rootView = contentLayout;
        (new Handler()).postDelayed(new TabViewTask(this), 210L);
        checkStatuses();
    }
    return contentLayout;
}

protected void onStartLoad(int position) {
}

protected void onItemClicked(int position) {
}

@Override
public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for loadHeaderImage, which reads the aspect ratio through it.
    this.context = context;
}

/**
 * visitState must be loaded; onCreateView calls this once per build while the module is unread.
 */
public void markRead() {
    visitState.viewed = true;
    visitState.save(getActivity());
}

@Override
public int getTemplateId() {
	// Returns 0 until setup or onCreateView supplies a template.
	return (template == null) ? 0 : template.templateId;
}

@Override
public int getModuleId() {
	return moduleId;
}

public void onResumeSetup() {
}

/**
 * Returns null when notes are off, favourites are off, ModuleStatusManager.isTemplateEnabled is
 * false for this template and the module is not restricted. Otherwise it inflates the bar and
 * removes each button whose condition fails, setting its field to null. Each kept button gets its
 * label and a listener, and its icon is highlighted where the stored state calls for it.
 */
public View createActionBar() {
    ResourceCache cache = ResourceCache.getInstance(getActivity());
    boolean showNotes = cache.isFlagEnabled(3);
    boolean showFavourites = cache.isFlagEnabled(2);
    boolean isRestricted = ModuleItem.isRestricted(getActivity(), this);
    if((template.notesType == 0 || !showNotes) && ((template.favType == 0 || !showFavourites) && !ModuleStatusManager.isTemplateEnabled(getActivity(), template.templateId)) && !isRestricted)
        return null;
    ViewGroup view = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
    notesButton = (ViewGroup)view.findViewById(R.id.action_bar_notes);
    favouritesButton = (ViewGroup)view.findViewById(R.id.action_bar_favourites);
    trackingButton = (ViewGroup)view.findViewById(R.id.action_bar_tracking);
    commentsButton = (ViewGroup)view.findViewById(R.id.action_bar_comments);
    // The comments button is kept only for restricted modules.
    if(isRestricted) {
        commentsButton.setOnClickListener(new CreateFragmentClickListener(this));
        ImageView icon = (ImageView)commentsButton.getChildAt(0);
        icon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.actionbar_comments, ResourceCache.getInstance(getActivity()).getColor(11)));
        TextView text = (TextView)view.findViewById(R.id.action_bar_comments_text);
        text.setText(cache.getLabel(82));
    } else {
        view.removeView(commentsButton);
        commentsButton = null;
    }
    // The tracking button needs a loaded visitState and an enabled child or own template; the tick
    // is drawn when the module is already visited.
    if(visitState != null && (ModuleStatusManager.isTemplateEnabled(getActivity(), template.childTemplateId) || ModuleStatusManager.isTemplateEnabled(getActivity(), template.templateId))) {
        if(visitState.visited) {
            ImageView icon = (ImageView)trackingButton.getChildAt(0);
            icon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_tick, ResourceCache.getInstance(getActivity()).getColor(11)));
        }
        TextView text = (TextView)view.findViewById(R.id.action_bar_tracking_text);
        text.setText(cache.getLabel(64));
    } else {
        view.removeView(trackingButton);
        trackingButton = null;
    }
    if(template.favType != 0 && showFavourites) {
        if(BookmarkStore.isBookmarked(getContext(), this)) {
            ImageView icon = (ImageView)favouritesButton.getChildAt(0);
            icon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.actionbar_bookmark, ResourceCache.getInstance(getActivity()).getColor(11)));
        }
        TextView text = (TextView)view.findViewById(R.id.action_bar_favourites_text);
        text.setText(cache.getLabel(12));
        favouritesButton.setOnClickListener(new ImageClickListener(this));
    } else {
        view.removeView(favouritesButton);
        favouritesButton = null;
    }
    if(template.notesType != 0 && showNotes) {
        // Notes show highlighted when the sync entry keyed for this module under type 2 holds
        // non-empty data.
        SyncManager manager = new SyncManager(getContext());
        SyncEntry entry = manager.getEntry(SyncManager.keyFor(this, 2), 2);
        if(entry != null && !TextUtils.isEmpty(entry.data)) {
            ImageView icon = (ImageView)notesButton.getChildAt(0);
            icon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.actionbar_notes, ResourceCache.getInstance(getActivity()).getColor(11)));
        }
        TextView text = (TextView)view.findViewById(R.id.action_bar_notes_text);
        text.setText(cache.getLabel(14));
        notesButton.setOnClickListener(new CalendarExportClickListener(this));
    } else {
        view.removeView(notesButton);
        notesButton = null;
    }
    return view;
}

/**
 * The host activity must implement HostCallbacks; otherwise the cast throws ClassCastException.
 */
public HostCallbacks getHostActivity() {
    return (HostCallbacks)getActivity();
}

/** Same as getActivity(). */
public FragmentActivity getHostContext() {
    return getActivity();
}

/** Same as getContext(). */
public Context getAppContext() {
    return getContext();
}

/**
 * Sends a request only when there is something to check. Scans are checked while tracking exists
 * and the module is unvisited, comments while the comments button exists, and the session while
 * view 550 is cached. The request goes out on the shared thread pool. Any exception is swallowed,
 * and then nothing is sent.
 */
protected void checkStatuses() {
    try {
	    boolean checkScans = trackingButton != null && visitState != null && !visitState.visited;
	    boolean checkComments = commentsButton != null;
	    View interactiveView = getCachedView(550);
	    boolean checkInteractiveSession = interactiveView != null;
	    if(!checkScans && !checkComments && !checkInteractiveSession)
	        return;
	    JSONObject request = ResourceCache.buildRequestJson(getActivity());
	    request.put("checkScans", checkScans);
	    request.put("checkComments", checkComments);
	    request.put("checkInteractiveSession", checkInteractiveSession);
	    request.put("templateId", template.templateId);
	    request.put("moduleId", moduleId);
	    ResponseDataHandler responseDataHandler = new ResponseDataHandler(this, ApiUrls.getPageDetailsUrl());
	    responseDataHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[] {
	        request
	    });
    } catch(Exception ex) {
    }
}

protected View getCachedView(int listKey) {
    if(viewCache == null)
        return null;
    return (View)viewCache.get(listKey);
}

/**
 * Returns the view previously stored under the key, or null.
 */
protected View putView(int listKey, View view) {
    if(viewCache == null)
        viewCache = new HashMap();
    return (View)viewCache.put(listKey, view);
}

/**
 * Hides the keyboard first, which needs parentContainer, set in onCreateView, to be non-null.
 */
public void openModule(int templateId, int moduleId, Object layoutArguments) {
    hideKeyboard();
    AccountStore.navigate(getActivity(), getHostActivity(), templateId, moduleId, layoutArguments, this, position, 0);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view can have only one parent, so a kept rootView is detached from its old parent and from
    // container, then onRestoreView runs before the view is returned again.
    if(rootView != null) {
        if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        if(container != null)
            container.removeView(rootView);
        onRestoreView();
        return rootView;
    }
    // When setup was not used, as after recreation, the ids come from the arguments bundle, which
    // must exist.
    if(template == null) {
        Bundle args = getArguments();
        moduleId = args.getInt("moduleId");
        template = AccountStore.findTemplate(getActivity(), args.getInt("templateId"));
    }
    if(visitState == null)
        visitState = ModuleStatusManager.loadModule(getActivity(), new ModuleItem(moduleId, template.templateId));
    parentContainer = container;
    loadModules(false);
    // moduleItems must be loaded here, before showDialogs iterates them.
    moduleItems = ModuleQueries.loadModules900Range(getActivity(), template.templateId, moduleId);
    showDialogs();
    rootView = createContentView(inflater);
    if(!visitState.viewed)
        markRead();
    return rootView;
}

/**
 * Leaves items unchanged when there is no template or no positive child template id; a non-empty
 * filters list selects the filtered query.
 */
public void loadModules(boolean forceNetwork) {
	if(template != null && template.childTemplateId > 0)
        if(filters.size() > 0)
            items = ModuleQueries.loadModulesByChildIds(getActivity(), template.childTemplateId, template.templateId, moduleId, filters);
        else
            items = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), template.templateId, moduleId, template.childTemplateId);
}

/**
 * Detaches the bar from rootView only, and keeps the progressBar reference.
 */
public void removeProgressBar() {
    if(progressBar != null)
    	try {
    		((ViewGroup)rootView).removeView(progressBar);
    	} catch(Exception e) {
    		Logger.log(e.getMessage());
    	}
}

public void hideKeyboard() {
    // Uses parentContainer's window token, so onCreateView must already have run.
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(parentContainer.getWindowToken(), 0);
}

/**
 * Clears the field after dismissing, so a second call does nothing.
 */
public void dismissProgressDialog() {
    if(progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
    }
}

}
