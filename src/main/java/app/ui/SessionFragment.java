/*
 * Builds a session detail page: a coloured subheader, a grid of action tiles, an optional
 * interactive button, status and tag chips, content sections, and an embedded read-only feedback
 * form for star-only forms. addSubheaderLayout must run before populateContent, since it sets
 * strings, colours, paddings, the inflater and the header views that later steps read.
 * populateContent chooses between the page's own sections and, when child sessions exist, a shared
 * header card plus one card per child. Tiles in sectionItems and icons in bookmarkIcons are
 * collected while building and redrawn later. Mark and unmark results show a dialog and set
 * refreshing.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.CardLayouts;
import app.core.FormatUtils;
import app.core.Logger;
import app.core.PositionClickListener;
import app.core.ResourceCache;
import app.widget.FlowLayout;
import app.widget.FlowLayoutParams;
import app.main.SwipeRefreshTabFragment;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatusManager;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.ElementDescriptor;
import app.pages.TemplateConfig;
import app.ui2.MessageDialog;
import badge.BadgeRefresher;
import sync.BookmarkStore;
import uk.co.zalravan.ibtm.R;

public class SessionFragment extends SwipeRefreshTabFragment {
    /**
     * Tile holders for the action grid. buildItemGrid replaces the list on each build, and
     * handleResponse, onResume and the mark results call refreshIcon on every entry.
     */
    ArrayList sectionItems;
    /**
     * Parent of this page, set by bindHeader and lifted one more level when the first parent has
     * template 23. Its title starts the date line in the header.
     */
    private ModuleItem session;
    /**
     * Set by addFeedbackCard to whether feedbackId is positive.
     */
    private boolean hasFeedback;
    private boolean aaqEnabled;
    /**
     * Child modules with template 24. It is null until populateContent loads them, and
     * refreshBookmarkIcons checks for that case.
     */
    ArrayList sessions;
    /**
     * Room link read by bindHeader. A value of 0 means no room, which hides the header row and
     * skips the room tile.
     */
    int roomId;
    private int speakerId;
    /**
     * Feedback form link. Any nonzero value adds the feedback tile, but the embedded card needs a
     * positive value.
     */
    int feedbackId;
    /**
     * Shared ResourceCache, assigned in addSubheaderLayout. Methods that read it fail with a null
     * reference if they run before that.
     */
    ResourceCache strings;
    /**
     * Colour 8, used behind the subheader and the session header. textColor is colour 9 and tints
     * the header texts and icons.
     */
    private int headerBackground;
    private int textColor;
    private TextView subtitleView;
    private LayoutInflater inflater;
    /**
     * Tint for a bookmarked icon; greyColor tints an unbookmarked one.
     */
    int accentColor;
    int greyColor;
    private View headerView3;
    /**
     * Both values are stored by updateCommentBadge and reach the comments tile only on the next
     * handleResponse.
     */
    private boolean commentLoading;
    int commentTotal;
    /**
     * Card hosting the embedded feedback form, created by addFeedbackCard.
     */
    LinearLayout feedbackHolder;
    /**
     * Builder writing straight into contentContainer, created in populateContent before
     * buildItemGrid. addInteractiveButton and addFeedbackCard use it, so they must run after it
     * exists.
     */
    ContentListBuilder sectionBuilder;
    /**
     * Becomes true after a successful mark or unmark, so the overridden markVisited and
     * markUnvisited skip the base behaviour.
     */
    private AtomicBoolean refreshing;
    /**
     * Bookmark ImageViews tagged with an Integer: 0 for the page's own tile icon, and a child
     * session's module id for each session row icon.
     */
    private List bookmarkIcons;
    /**
     * 16 dp in pixels; smallPadding is 8 dp. Both are set in addSubheaderLayout.
     */
    private int padding;
    int smallPadding;
    /**
     * Display switches read in populateContent from module 2/1, keys 5500 to 5505 and 5004.
     */
    private boolean hideSubtitle;
    private boolean hideStatus;
    private boolean hideTags;
    private boolean hideRoom;
    private boolean hideSpeaker;
    private boolean showFeedback;
    boolean allowFlag;

    /**
     * The defaults show everything and allow flagging: the hide flags start false and showFeedback
     * and allowFlag start true. They hold until populateContent reads the configured switches.
     */
    public SessionFragment() {
        sectionItems = new ArrayList<>();
        hasFeedback = false;
        aaqEnabled = false;
        roomId = 0;
        speakerId = 0;
        feedbackId = 0;
        commentLoading = false;
        commentTotal = 0;
        refreshing = new AtomicBoolean(false);
        bookmarkIcons = new ArrayList<>();
        hideSubtitle = false;
        hideStatus = false;
        hideTags = false;
        hideRoom = false;
        hideSpeaker = false;
        showFeedback = true;
        allowFlag = true;
    }

    /**
     * Adds the notes tile when flag 3 is on. Tiles appear in the grid in the order addHeaderItems
     * adds them.
     */
    private void addNotesItem() {
        if (strings.isFlagEnabled(3)) {
            final SessionRowHolder sRow = new SessionRowHolder(this, strings.getLabel(14), R.drawable.icon_notes_v2,
                    SessionItemType.NOTES, new NotesItemBinder(this));
            sectionItems.add(sRow);
        }
    }

    /**
     * Adds the room tile only for a linked room whose image slot 1 has a URL. A room without an
     * image gets no tile, though the header may still name it.
     */
    private void addRoomItem() {
        if (roomId != 0) {
            final ModuleItem room = ModuleQueries.loadParentModule(getContext(), 97, roomId);
            final String imageUrl = strings.getImageUrlFor(room, 1);
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            final SessionRowHolder sRow = new SessionRowHolder(this, strings.getLabel(126), R.drawable.icon_location,
                    SessionItemType.ROOM, new SessionLocationCallback(this));
            sectionItems.add(sRow);
        }
    }

    /**
     * Lists modules multilinked with key 28 under label 134. When the merged-schedule flag is on,
     * these go into addScheduleSection instead, so this returns early.
     */
    private void addSessionsSection(ContentListBuilder builder) {
        if (isScheduleMerged()) {
            return;
        }
        final ArrayList subSessions = ModuleQueries.loadParentMultilinks(getContext(), getTemplateId(),
                getModuleId(), 28);
        if (subSessions.size() <= 0) {
            return;
        }
        // A null builder means the caller wants a card of its own. A passed builder keeps the
        // section inside the caller's shared card.
        final ContentListBuilder b = builder == null ? new ContentListBuilder(getContext(), CardLayouts.createCard(getContext(),
                        contentContainer)) : builder;
        b.reset();
        b.addDivider();
        b.addSubtitle(strings.getLabel(134), true);
        addThumbnailItems(b, inflater, new PositionClickListener(this, 28), subSessions);
        b.showItems();
    }

    /**
     * Puts all five sections into one card in this fixed order. Each section returns without
     * adding anything when its data is empty.
     */
    private void buildHeaderSections() {
        final LinearLayout card = CardLayouts.createCard(getContext(), contentContainer);
        final ContentListBuilder builder = new ContentListBuilder(getContext(), card);
        addSummarySection(builder);
        addSpeakerSection(builder);
        addAttendeeSection(builder);
        addSessionsSection(builder);
        addScheduleSection(builder);
    }

    /**
     * The summary is resource 5 of this page. Null or empty text skips the section; otherwise
     * parseContent renders it under label 130.
     */
    private void addSummarySection(ContentListBuilder builder) {
        final String summary = this.strings.getResourceString(getTemplateId(), getModuleId(), 5);
        if (summary == null || summary.length() == 0) {
            return;
        }
        final ContentListBuilder b = builder == null ? new ContentListBuilder(getContext(), CardLayouts
                        .createCard(getContext(), this.contentContainer)) : builder;
        b.reset();
        b.addSubtitle(this.strings.getLabel(130), true);
        b.parseContent(this, summary);
        b.showItems();
    }

    /**
     * Collects the template-10 children of this page. When schedules are merged, it also collects
     * those of every module multilinked with key 28, so one list shows them all.
     */
    private void addScheduleSection(ContentListBuilder builder) {
        final ArrayList schedules = ModuleQueries.loadModulesByParentAndTemplate(this.getActivity(),
                getTemplateId(), getModuleId(), 10);
        if (isScheduleMerged()) {
            final ArrayList subSessions = ModuleQueries.loadParentMultilinks(getContext(),
                    getTemplateId(), getModuleId(), 28);
            for (final ModuleItem group : (ArrayList<ModuleItem>) subSessions) {
                schedules.addAll(ModuleQueries.loadModulesByParentAndTemplate(getContext(), group.getTemplateId(),
                        group.getModuleId(), 10));
            }
        }
        // With no schedules at all, the section is omitted.
        if (schedules == null || schedules.size() == 0) {
            return;
        }
        if (schedules.size() > 0) {
            addListWithHeader(new ModuleItem(getModuleId(), getTemplateId()), schedules, builder);
        }
    }

    /**
     * Lists items without a divider or subtitle, because buildSessionRows has already shown the
     * subtitle.
     */
    private void addScheduleItems(ContentListBuilder builder, ModuleItem parent, ArrayList childArray) {
        builder.reset();
        addItems(builder, strings, inflater, parent, childArray);
        builder.showItems();
    }

    /**
     * Shows a divider and label 3 above the items. An empty list adds nothing.
     */
    private void addListWithHeader(ModuleItem parent, ArrayList childArray, ContentListBuilder builder) {
        if (childArray.size() <= 0) {
            return;
        }
        final ContentListBuilder b = builder == null ? new ContentListBuilder(getContext(), CardLayouts.createCard(getContext(),
                contentContainer)) : builder;
        b.reset();
        b.addDivider();
        b.addSubtitle(strings.getLabel(3), true);
        addItems(b, strings, inflater, parent, childArray);
        b.showItems();
    }

    /**
     * Builds one card per child session: the bookmark time row, title and description, then the
     * attendee, sub-session and schedule blocks. Nothing is built when there are no sessions or no
     * template config for template 24.
     */
    private void buildSessionRows() {
        if (sessions == null || sessions.size() <= 0) {
            return;
        }
        final TemplateConfig sessionLayout = AccountStore.getTemplateConfig(getActivity(), 24);
        if (sessionLayout == null) {
            return;
        }
        final ItemClickListener clickListener = new ItemClickListener(this);
        for (final ModuleItem session : (ArrayList<ModuleItem>) sessions) {
            final LinearLayout card = CardLayouts.createCard(getContext(), contentContainer);
            final ContentListBuilder builder = new ContentListBuilder(getContext(), card);
            builder.reset();
            boolean sectionAdded = false;
            ElementDescriptor tmpResource = null;
            // Finds the first element with type 101 and resource 26 across all content groups. It
            // is passed to addListItems for the attendee list and stays null when no element
            // matches.
            for (int i = 0; i < sessionLayout.contentGroups.size(); ++i) {
                for (int j = 0; j < sessionLayout.contentGroups.get(i).size(); ++j) {
                    if (sessionLayout.contentGroups.get(i).get(j).elementType == 101 && sessionLayout.contentGroups
                            .get(i).get(j).resourceId == 26) {
                        tmpResource = sessionLayout.contentGroups.get(i).get(j);
                        break;
                    }
                }
                // The inner break leaves only the inner loop, so this check stops the outer loop
                // after a match.
                if (tmpResource != null) {
                    break;
                }
            }
            final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // The row's first ImageView gets the child's module id as its tag, so
            // refreshBookmarkIcons can look up that session's bookmark state.
            final ViewGroup timeRow = builder.addBookmarkRow(FormatUtils.formatTimeRange(session.getTemplateId(),
                            session.getModuleId(), strings), true, session, true, layoutInflater, clickListener);
            if (timeRow != null) {
                for (int j = 0; j < timeRow.getChildCount(); ++j) {
                    final View child = timeRow.getChildAt(j);
                    if (child instanceof ImageView) {
                        child.setTag(session.getModuleId());
                        bookmarkIcons.add((ImageView) child);
                        break;
                    }
                }
            }
            builder.addTitleText(strings.getResourceString(session.getTemplateId(),
                    session.getModuleId(), 1), true, true);
            builder.parseContent(this, strings.getResourceString(session.getTemplateId(),
                    session.getModuleId(), 2));
            builder.showItems();
            final ArrayList childArray = ModuleQueries.loadVisibleChildLinks(getActivity(),
                    session.getTemplateId(), session.getModuleId(), 26);
            // Attendees are the visible children linked with key 26. An empty list skips the block
            // and leaves sectionAdded false.
            if (childArray.size() > 0) {
                builder.reset();
                builder.addDivider();
                builder.addSubtitle(strings.getLabel(132), true);
                addListItems(builder, tmpResource, layoutInflater, session);
                builder.showItems();
                sectionAdded = true;
            }
            final ArrayList subSessions = ModuleQueries.loadParentMultilinks(getContext(), session.getTemplateId(),
                    session.getModuleId(), 28);
            final ArrayList subScheduleList = ModuleQueries.loadModulesByParentAndTemplate(getActivity(),
                    session.getTemplateId(), session.getModuleId(), 10);
            // When schedules are merged, each sub-session's template-10 children join this
            // session's schedule list. Otherwise the sub-sessions are listed as thumbnails under
            // label 134.
            if (subSessions.size() > 0) {
                if (isScheduleMerged()) {
                    for (final ModuleItem group : (ArrayList<ModuleItem>) subSessions) {
                        subScheduleList.addAll(ModuleQueries.loadModulesByParentAndTemplate(getContext(),
                                group.getTemplateId(), group.getModuleId(), 10));
                    }
                } else {
                    builder.reset();
                    builder.addDivider();
                    builder.addSubtitle(strings.getLabel(134), true);
                    addThumbnailItems(builder, layoutInflater, new PositionClickListener(this, 28), subSessions);
                    builder.showItems();
                    sectionAdded = true;
                }
            }
            if (subScheduleList.size() > 0) {
                builder.reset();
                // A divider opens the schedule block only when no attendee or sub-session block
                // was added above it in this card.
                if (!sectionAdded) {
                    builder.addDivider();
                }
                builder.addSubtitle(strings.getLabel(3), true);
                // The subtitle is shown before addScheduleItems resets the builder for the item
                // list.
                builder.showItems();
                addScheduleItems(builder, session, subScheduleList);
                // A 16 dp high spacer is added as its own item after the schedule list.
                final View spacer = new View(getContext());
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        AppUtils.dpToPx(16, getContext()));
                spacer.setLayoutParams(layoutParams);
                builder.reset();
                builder.addItem(spacer);
                builder.showItems();
            }
        }
    }

    /**
     * Flag 5507 chooses between listing sub-sessions separately and folding their schedules into
     * the schedule list.
     */
    private boolean isScheduleMerged() {
        return ResourceCache.getInstance(getContext()).isFlagEnabled(5507);
    }

    /**
     * Shows the speaker linked under key 26 as a thumbnail item. A zero link means there is no
     * speaker and no section.
     */
    private void addSpeakerSection(ContentListBuilder builder) {
        final int speaker = strings.getLinkValue(getTemplateId(), getModuleId(), 26);
        if (speaker == 0) {
            return;
        }
        final ContentListBuilder b = builder == null ? new ContentListBuilder(getContext(), CardLayouts.createCard(getContext(),
                contentContainer)) : builder;
        // The descriptor is built here rather than taken from a template config, with type 108,
        // sub type 101 and resource 26.
        final ElementDescriptor thirdOption = new ElementDescriptor();
        thirdOption.elementType = 108;
        thirdOption.subType = 101;
        thirdOption.resourceId = 26;
        b.reset();
        b.addDivider();
        addItemWithThumbnail(b, thirdOption, strings, inflater, new ModuleItem(getModuleId(),
                getTemplateId()), false);
        b.showItems();
    }

    /**
     * Lists visible children linked under key 26 with label 132 and this page's colour string,
     * resource 32. An empty list adds nothing.
     */
    private void addAttendeeSection(ContentListBuilder builder) {
        final ArrayList childArray = ModuleQueries.loadVisibleChildLinks(this.getActivity(),
                getTemplateId(), getModuleId(), 26);
        if (childArray.size() == 0) {
            return;
        }
        final PositionClickListener clickListener = new PositionClickListener(this, 26);
        final ContentListBuilder b;
        if (builder == null) {
            final LinearLayout card = CardLayouts.createCard(this.getContext(), this.contentContainer);
            b = new ContentListBuilder(this.getContext(), card);
        } else {
            b = builder;
        }
        b.reset();
        b.addDivider();
        if (childArray.size() > 0) {
            b.addSubtitle(this.strings.getLabel(132), true);
            addColoredItems(b, inflater, clickListener, childArray, strings.getResourceStringFor(this, 32));
        }
        b.showItems();
    }

    /**
     * Embeds a read-only feedback form below a heading when a positive form link exists and
     * showFeedback is on. It is skipped when the form's resource 3 is on and the page isn't
     * visited, when the form has flag 32 and no profile key exists, or when the form is not
     * star-only.
     */
    private void addFeedbackCard() {
        hasFeedback = feedbackId > 0;
        if (!hasFeedback||!showFeedback) {
            return;
        }
        final ModuleItem formSettings = new ModuleItem(feedbackId, 201);
        formSettings.children = ModuleQueries.loadVisibleChildren(getContext(), 201, feedbackId);
        if (strings.isResourceEnabledFor(formSettings, 3) && !visitState.visited) {
            return;
        }
        if (ModuleQueries.hasFlag32(getContext(), formSettings.getTemplateId(), formSettings.getModuleId()) && !strings.hasProfileKey()) {
            return;
        }
        // Star-only means one question whose resource 3 is 1, or two questions where the first is
        // 1 and the second is 5 or 3. For example, values 1 and 3 embed the form; 1 and 2, or any
        // three questions, do not.
        boolean onlyStars = false;
        if (formSettings.children.size() == 1) {
            if (strings.getResourceIntFor((Identifiable) formSettings.children.get(0), 3) == 1) {
                onlyStars = true;
            }
        }
        else if (formSettings.children.size() == 2) {
            if (strings.getResourceIntFor((Identifiable) formSettings.children.get(0), 3) == 1) {
                if (strings.getResourceIntFor((Identifiable) formSettings.children.get(1), 3) == 5 || strings.getResourceIntFor((Identifiable) formSettings.children.get(1), 3) == 3) {
                    onlyStars = true;
                }
            }
        }
        if (!onlyStars) {
            return;
        }
        final ContentListBuilder builder = new ContentListBuilder(this.getContext(), contentContainer);
        builder.reset();
        builder.addHeading(strings.getLabel(125), true);
        builder.showItems();
        // feedbackHolder holds the form, while the heading above it went through a separate
        // builder on contentContainer.
        this.feedbackHolder = CardLayouts.createCard(this.getContext(), contentContainer);
        final ContentListBuilder b = new ContentListBuilder(this.getContext(), this.feedbackHolder);
        final RelativeLayout resultHolder = new RelativeLayout(this.getContext());
        // The fragment transaction finds its container by this id, so the holder needs one before
        // the form is added.
        resultHolder.setId(R.id.session_feedback_holder);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultHolder.setLayoutParams(layoutParams);
        final FeedbackFormFragment feedbackForm = new FeedbackFormFragment();
        // The form gets the template-201 config, this fragment as host and position + 1. It is
        // then set read-only and tied to this page as its reference module.
        feedbackForm.setup(AccountStore.getTemplateConfig(this.getContext(), 201), formSettings.getModuleId(), this);
        feedbackForm.setPosition(position + 1);
        feedbackForm.setReadOnly();
        feedbackForm.setReferenceModule(new ModuleItem(getModuleId(),getTemplateId()));
        // commit() schedules the transaction rather than running it at once, so the holder is
        // placed in the card below within this same call.
        this.getChildFragmentManager().beginTransaction().add(resultHolder.getId(), feedbackForm).commit();
        b.reset();
        b.addItem(resultHolder);
        b.showItems();
        // sectionBuilder adds a spacer after the feedback card.
        this.sectionBuilder.addSpacer();
    }

    /**
     * Lays the tiles out in rows of 3 or 4 inside one card. sectionItems and bookmarkIcons are
     * reset first, so a rebuild does not duplicate tiles or keep stale icons.
     */
    private void buildItemGrid() {
        final ViewGroup group = CardLayouts.createCardWithMargins(getContext(), contentContainer,
                new int[]{padding, padding, padding, smallPadding});
        sectionItems = new ArrayList<>();
        bookmarkIcons.clear();
        addHeaderItems();
        // Use 3 or 4 columns, whichever leaves fewer empty cells (4 on a tie)
        final int previous = sectionItems.size() % 3 == 0 ? 0 : 3 - sectionItems.size() % 3;
        // For 5 tiles, previous is 1 and next is 3, so the grid uses 3 columns. For 7 tiles,
        // previous is 2 and next is 1, so it uses 4. Six tiles give 3 columns and eight give 4.
        final int next = sectionItems.size() % 4 == 0 ? 0 : 4 - sectionItems.size() % 4;
        final int bestLength = next > previous ? 3 : 4;
        // With 5 tiles in 3 columns, ceil(5 / 3.0) gives 2 rows and one filler cell. With no tiles
        // there are 0 rows and the card stays empty.
        final int rows = (int) Math.ceil(sectionItems.size() / (double) bestLength);
        for (int i = 0; i < rows; ++i) {
            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setWeightSum((float) bestLength);
            for (int j = 0; j < bestLength; ++j) {
                final int itemIndex = i * bestLength + j;
                // Filler cells take weight 1 like real tiles, so a short last row keeps the same
                // tile width as full rows.
                if (itemIndex >= sectionItems.size()) {
                    final View v = new RelativeLayout(getContext());
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1.0f;
                    lp.leftMargin = AppUtils.dpToPx(8, getContext());
                    lp.rightMargin = AppUtils.dpToPx(8, getContext());
                    lp.topMargin = smallPadding;
                    v.setLayoutParams(lp);
                    linearLayout.addView(v);
                } else {
                    // Each holder creates a fresh view here. Only the bookmark tile's icon is
                    // registered for later refreshes.
                    final ViewGroup cell = (ViewGroup) ((SessionRowHolder) sectionItems.get(itemIndex)).createView();
                    if (((SessionRowHolder) sectionItems.get(itemIndex)).type == SessionItemType.BOOKMARK) {
                        for (int k = 0; k < cell.getChildCount(); ++k) {
                            final View child = cell.getChildAt(k);
                            if (child instanceof ImageView) {
                                // Tag 0 marks the page's own bookmark icon
                                child.setTag(0);
                                bookmarkIcons.add((ImageView) child);
                                break;
                            }
                        }
                    }
                    linearLayout.addView(cell);
                }
            }
            group.addView(linearLayout);
        }
    }

    /**
     * Adds the interactive session button only when exactly one template-550 child exists. The
     * view is cached under key 550 and reused, keeping its tag with that child's module id.
     * checkStatuses asks about interactive sessions based on whether this cache entry exists.
     */
    private void addInteractiveButton() {
        final ArrayList sessions = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), getTemplateId(),
                getModuleId(), 550);
        if (sessions == null || sessions.size() != 1) {
            return;
        }
        View actionButton = getCachedView(550);
        if (actionButton == null) {
            actionButton = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
            actionButton.setPadding(padding, smallPadding, padding, smallPadding);
            actionButton.setTag(((ModuleItem) sessions.get(0)).getModuleId());
            putView(550, actionButton);
            final TextView t = actionButton.findViewById(R.id.is_button_header);
            // The header text uses colour 11, the same value as accentColor.
            t.setTextColor(strings.getColor(11));
        }
        sectionBuilder.reset();
        sectionBuilder.addItem(actionButton);
        sectionBuilder.showItems();
        // Set after the button is shown, so it affects later spacer calls on sectionBuilder.
        sectionBuilder.skipEmptySpacers = true;
    }

    /**
     * Tile order is bookmark, notes, feedback, comments, attended, AAQ, room. Because the bookmark
     * tile comes first and buildItemGrid runs before buildSessionRows, the page's own icon (tag 0)
     * lands at index 0 of bookmarkIcons, which refreshBookmarkIcons relies on.
     */
    private void addHeaderItems() {
        addBookmarkItem();
        addNotesItem();
        addFeedbackItem();
        addCommentsItem();
        addAttendedItem();
        addAaqItem();
        addRoomItem();
    }

    /**
     * Flips the bookmark of child session moduleId (template 24), then redraws the icons and
     * refreshes the badge. While the whole page is bookmarked, it returns without changing
     * anything.
     */
    final void toggleBookmark(int moduleId) {
        if (BookmarkStore.isPageBookmarked(getContext(), this)) {
            return;
        }
        final ModuleItem session = new ModuleItem(moduleId, 24);
        final boolean bookmarkValue = BookmarkStore.isBookmarked(getContext(), session);
        BookmarkStore.setBookmarked(getContext(), session, !bookmarkValue);
        refreshBookmarkIcons();
        BadgeRefresher.refresh(getActivity());
    }

    /**
     * With no child sessions, an icon is only updated when exactly one is registered. With child
     * sessions, index 0 is read as the primary icon at the end only when it is the page's own
     * icon (tag 0).
     */
    final void refreshBookmarkIcons() {
        // The page-level state sets the primary icon and, when true, every child icon.
        final boolean bookmarkValue = BookmarkStore.isPageBookmarked(getContext(), this);
        if (sessions == null || sessions.size() == 0) {
            // Here the single registered icon is treated as the page's own.
            if (bookmarkIcons.size() == 1) {
                final ImageView ibv = (ImageView) bookmarkIcons.get(0);
                ibv.setAlpha(1.0f);
                ibv.setImageBitmap(BitmapLoader.getTintedIcon(getContext(), R.drawable.icon_bookmark, bookmarkValue ? accentColor
                        : greyColor));
            }
            return;
        }
        boolean hasChecked = false;
        // Tags of 0 or below belong to the page icon and are skipped. Every other tag is a child
        // module id.
        for (final ImageView ibv : (List<ImageView>) bookmarkIcons) {
            final int childId = (int) ibv.getTag();
            if (childId <= 0) {
                continue;
            }
            // When the page is bookmarked, each child icon shows accent at 0.4 alpha and
            // hasChecked stays false.
            if (bookmarkValue) {
                ibv.setImageBitmap(BitmapLoader.getTintedIcon(getContext(), R.drawable.icon_bookmark, accentColor));
                ibv.setAlpha(0.4f);
            } else {
                ModuleItem sessionMatch = null;
                // A linear search by module id. A tag with no matching session counts as not
                // bookmarked.
                for (final ModuleItem session2 : (ArrayList<ModuleItem>) sessions) {
                    if (session2.getModuleId() == childId) {
                        sessionMatch = session2;
                        break;
                    }
                }
                boolean sessionBookmarked = false;
                if (sessionMatch != null) {
                    sessionBookmarked = BookmarkStore.isBookmarked(getContext(), sessionMatch);
                }
                // hasChecked becomes true once any child is bookmarked and stays true for the rest
                // of the loop.
                if (sessionBookmarked || hasChecked) {
                    hasChecked = true;
                }
                ibv.setImageBitmap(BitmapLoader.getTintedIcon(getContext(), R.drawable.icon_bookmark,
                        sessionBookmarked ? accentColor : greyColor));
                ibv.setAlpha(1.0f);
            }
        }
        // Without the page's own bookmark icon there is no primary icon to update.
        if (bookmarkIcons.isEmpty() || (int) ((ImageView) bookmarkIcons.get(0)).getTag() != 0) {
            return;
        }
        // Example: the page is not bookmarked, child 11 is bookmarked and child 12 is not. Icon 11
        // turns accent, icon 12 grey, and the primary becomes accent at 0.4 alpha.
        if (hasChecked) {
            final ImageView iPrimary = (ImageView) bookmarkIcons.get(0);
            iPrimary.setAlpha(0.4f);
            iPrimary.setImageBitmap(BitmapLoader.getTintedIcon(getContext(), R.drawable.icon_bookmark, accentColor));
            return;
        }
        // Reached when no child is bookmarked or when the page is bookmarked. The primary shows at
        // full alpha, accent if the page is bookmarked and grey otherwise.
        final ImageView iPrimary = (ImageView) bookmarkIcons.get(0);
        iPrimary.setAlpha(1.0f);
        iPrimary.setImageBitmap(BitmapLoader.getTintedIcon(getContext(), R.drawable.icon_bookmark, bookmarkValue ? accentColor
                : greyColor));
    }

    /**
     * The attended tile needs template 22 enabled and a profile key.
     */
    private void addAttendedItem() {
        if (ModuleStatusManager.isTemplateEnabled(getActivity(), 22) && strings.hasProfileKey()) {
            final SessionRowHolder fRow = new SessionRowHolder(this, strings.getLabel(64),
                    R.drawable.icon_attended, SessionItemType.ATTENDED, new SessionItemListener(this));
            this.sectionItems.add(fRow);
        }
    }

    /**
     * Adds the AAQ tile when resource 106 of this page is on, as read by bindHeader.
     */
    private void addAaqItem() {
        if (aaqEnabled) {
            final SessionRowHolder aaqRow = new SessionRowHolder(this, strings.getLabel(16), R.drawable.icon_aaq_v2,
                    SessionItemType.AAQ, new SessionItemListener2(this));
            this.sectionItems.add(aaqRow);
        }
    }

    /**
     * Adds the feedback tile for any nonzero feedbackId, whether or not addFeedbackCard embeds the
     * form.
     */
    private void addFeedbackItem() {
        if (feedbackId != 0) {
            final SessionRowHolder fRow = new SessionRowHolder(this, strings.getLabel(125), R.drawable.icon_feedback_v2,
                    SessionItemType.FEEDBACK, new FeedbackRowBinder(this));
            this.sectionItems.add(fRow);
        }
    }

    /**
     * Adds the bookmark tile when flag 2 is on. Without it, no tag-0 icon is registered.
     */
    private void addBookmarkItem() {
        if (strings.isFlagEnabled(2)) {
            final SessionRowHolder bRow = new SessionRowHolder(this, strings.getLabel(12), R.drawable.icon_bookmark,
                    SessionItemType.BOOKMARK, new SessionIconClickListener(this));
            this.sectionItems.add(bRow);
        }
    }

    /**
     * Adds the comments tile when ModuleItem.isRestricted returns true for this page.
     * populateContent uses the same test to create commentsButton.
     */
    private void addCommentsItem() {
        if (ModuleItem.isRestricted(this.getActivity(), this)) {
            final SessionRowHolder cRow = new SessionRowHolder(this, this.strings.getLabel(82),
                    R.drawable.icon_comment, SessionItemType.COMMENTS, new CommentItemBinder(this));
            this.sectionItems.add(cRow);
        }
    }

    @Override
    protected boolean useHeaderImage() {
        return true;
    }

    /**
     * While refreshing is true, the base visit marking is skipped; markUnvisited follows the same
     * rule.
     */
    @Override
    protected void markVisited() {
        if (!refreshing.get()) {
            super.markVisited();
        }
    }

    @Override
    protected void markUnvisited() {
        if (!refreshing.get()) {
            super.markUnvisited();
        }
    }

    @Override
    protected void showTickIcon() {
    }

    /**
     * After the base handling, every tile redraws its icon and the comments tile gets the values
     * stored by updateCommentBadge.
     */
    @Override
    protected void handleResponse(JSONObject result) {
        super.handleResponse(result);
        for (final SessionRowHolder sRow : (ArrayList<SessionRowHolder>) sectionItems) {
            sRow.refreshIcon();
            sRow.updateBadge(SessionItemType.COMMENTS, commentTotal, commentLoading);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tiles redraw on resume, so state changed while the fragment was paused shows up.
        for (final SessionRowHolder sRow : (ArrayList<SessionRowHolder>) sectionItems) {
            sRow.refreshIcon();
        }
    }

    /**
     * Only stores the values; no view changes until handleResponse runs.
     */
    @Override
    protected void updateCommentBadge(int count, boolean tileOnly) {
        commentLoading = tileOnly;
        commentTotal = count;
    }

    /**
     * Sets up the strings, colours, paddings and inflater used by the rest of the class. It then
     * builds the subheader with the title (resource 1), the italic subtitle (resource 7) and the
     * session header layout.
     */
    @Override
    protected void addSubheaderLayout() {
        strings = ResourceCache.getInstance(getContext());
        accentColor = strings.getColor(11);
        headerBackground = strings.getColor(8);
        textColor = strings.getColor(9);
        greyColor = getResources().getColor(R.color.schedule_dark_grey);
        padding = AppUtils.dpToPx(16, getActivity());
        smallPadding = AppUtils.dpToPx(8, getActivity());
        subheaderLayout = new LinearLayout(getActivity());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The subheader is placed below the view whose id is lastSubheaderId.
        layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(layoutParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding adds the status bar height to the normal padding.
        subheaderLayout.setPadding(padding, padding + AppUtils.getStatusBarHeight(getActivity()),
                padding, padding);
        subheaderLayout.setBackgroundColor(headerBackground);
        subheaderLayout.setId(R.id.def_subheader);
        final TextView titleBox = new TextView(getActivity());
        titleBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBox.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
        titleBox.setText(ResourceCache.getInstance(getActivity()).getResourceString(template.templateId, moduleId, 1));
        titleBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        subheaderLayout.addView(titleBox);
        subtitleView = new TextView(getActivity());
        final LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleView.setLayoutParams(layoutParamsText);
        subtitleView.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
        subtitleView.setText(ResourceCache.getInstance(getActivity()).getResourceString(template.templateId, moduleId, 7));
        subtitleView.setTypeface(null, Typeface.ITALIC);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(R.dimen.subheaderTextSessionSubtitle));
        subheaderLayout.addView(subtitleView);
        // Kept in the field for the section builders and the interactive button.
        inflater = getActivity().getLayoutInflater();
        (headerView3 = inflater.inflate(R.layout.session_header, null))
                .setBackgroundColor(headerBackground);
        subheaderLayout.addView(headerView3);
        contentLayout.addView(subheaderLayout);
    }

    /**
     * Order matters here. bindHeader sets roomId, feedbackId and aaqEnabled before buildItemGrid
     * reads them, and sectionBuilder exists before addInteractiveButton and addFeedbackCard use
     * it.
     */
    @Override
    public void populateContent(RelativeLayout view) {
        super.populateContent(view);
        listView.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        contentContainer.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        // Child sessions with template 24 decide the layout below and which row bookmark icons
        // exist.
        sessions = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), getTemplateId(), getModuleId(), 24);
        if (ModuleItem.isRestricted(getActivity(), this)) {
            // These layouts are created only when the comment test or template 22 applies.
            commentsButton = new LinearLayout(getContext());
        }
        if (ModuleStatusManager.isTemplateEnabled(getActivity(), 22)) {
            trackingButton = new LinearLayout(getContext());
        }
        hideSubtitle = strings.isResourceEnabled(2,1,5500);
        hideStatus = strings.isResourceEnabled(2,1,5501);
        hideTags = strings.isResourceEnabled(2,1,5502);
        hideRoom = strings.isResourceEnabled(2,1,5503);
        hideSpeaker = strings.isResourceEnabled(2,1,5504);
        showFeedback = strings.isResourceEnabled(2,1,5505);
        allowFlag = strings.isResourceEnabled(2,1,5004);
        bindHeader();
        sectionBuilder = new ContentListBuilder(getContext(), contentContainer);
        buildItemGrid();
        addInteractiveButton();
        buildTagsBar();
        // Without child sessions, each section gets its own card through a null builder. With
        // them, buildHeaderSections shares one card and buildSessionRows adds a card per child.
        if (sessions.size() <= 0) {
            addSummarySection(null);
            addSpeakerSection(null);
            addAttendeeSection(null);
            addSessionsSection(null);
            addScheduleSection(null);
        } else {
            buildHeaderSections();
            buildSessionRows();
        }
        // The feedback card and the bookmark refresh run last, after every bookmark icon has been
        // registered.
        addFeedbackCard();
        refreshBookmarkIcons();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return super.createContentView(inflater);
    }

    /**
     * Shows a card of chips: one coloured chip for the status link 505, then one grey chip per
     * visible tag child linked with key 5.
     */
    private void buildTagsBar() {
        final int sessionStatus = strings.getLinkValue(getTemplateId(), getModuleId(), 505);
        final List tags = ModuleQueries.loadVisibleChildLinks(getContext(), getTemplateId(), getModuleId(), 5);
        // Returns when no chip would be shown. For example, status 0 with two tags but hideTags on
        // fails the first test and matches the second.
        if (sessionStatus == 0 && tags.size() == 0) {
            return;
        } else if ((hideStatus||sessionStatus == 0) && (hideTags ||tags.size() == 0)) {
            return;
        }
        final LinearLayout postBox = CardLayouts.createCard(getContext(), contentContainer);
        final ContentListBuilder builder = new ContentListBuilder(getContext(), postBox);
        final FlowLayout track = new FlowLayout(getContext());
        track.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, 0, padding, smallPadding);
        track.setLayoutParams(lp);
        if (!hideStatus && sessionStatus > 0) {
            int color = Color.BLACK;
            try {
                // The status colour is resource 2 of the status module, with a hash prefix
                // ensured. A missing or unparseable value leaves it black.
                color = Color.parseColor(FormatUtils.ensureHashPrefix(strings.getResourceString(505, sessionStatus, 2)));
            } catch (Exception e) {

            }
            final RelativeLayout chipLayout = new RelativeLayout(getContext());
            final FlowLayoutParams crowParams = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            crowParams.rightMargin = padding;
            crowParams.topMargin = smallPadding;
            chipLayout.setLayoutParams(crowParams);
            chipLayout.setBackgroundResource(R.drawable.schedule_stream_capsule);
            try {
                // mutate() gives this chip its own drawable state, so setting its colour does not
                // recolour other views using the same capsule resource.
                final GradientDrawable sd = (GradientDrawable) chipLayout.getBackground().mutate();
                sd.setColor(color);
                sd.invalidateSelf();
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
            final TextView tv = new TextView(getContext());
            // The label is resource 1 of the status module, in white on the coloured capsule.
            final String text = strings.getResourceString(505,sessionStatus,1);
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            final RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(smallPadding,AppUtils.dpToPx(2, getContext()),smallPadding,AppUtils.dpToPx(2, getContext()));
            tv.setLayoutParams(tvParams);
            chipLayout.addView(tv);
            track.addView(chipLayout);
        }
        if (!hideTags&&tags.size() > 0) {
            for (final Object o : tags) {
                final RelativeLayout chipLayout = new RelativeLayout(getContext());
                final FlowLayoutParams crowParams = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                crowParams.rightMargin = padding;
                crowParams.topMargin = smallPadding;
                chipLayout.setLayoutParams(crowParams);
                chipLayout.setBackgroundResource(R.drawable.schedule_stream_capsule);
                try {
                    final GradientDrawable sd = (GradientDrawable) chipLayout.getBackground().mutate();
                    sd.setColor(greyColor);
                    sd.invalidateSelf();
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
                final ModuleItem tag = (ModuleItem) o;
                final TextView tv = new TextView(getContext());
                // Each tag chip shows the tag module's resource 1.
                final String text = strings.getResourceStringFor(tag, 1);
                tv.setText(text);
                tv.setTextColor(Color.WHITE);
                final RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(smallPadding,AppUtils.dpToPx(2, getContext()),smallPadding,AppUtils.dpToPx(2, getContext()));
                tv.setLayoutParams(tvParams);
                chipLayout.addView(tv);
                track.addView(chipLayout);
            }
        }
        builder.reset();
        builder.addItem(track);
        builder.showItems();
    }

    /**
     * Reads the room, speaker and feedback links and the AAQ switch, then fills the header rows.
     * Rows with no link, or switched off, are hidden.
     */
    private void bindHeader() {
        roomId = strings.getLinkValueFor(this, 97);
        speakerId = strings.getLinkValueFor(this, 26);
        feedbackId = strings.getLinkValue(template.templateId, moduleId, 201);
        aaqEnabled = strings.isResourceEnabled(getTemplateId(), getModuleId(), 106);
        session = ModuleQueries.loadParentModule(getContext(), getTemplateId(), getModuleId());
        // When the parent has template 23, the header uses that parent's own parent instead.
        if (session.getTemplateId() == 23) {
            session = ModuleQueries.loadParentModule(getContext(), session.getTemplateId(), session.getModuleId());
        }
        final TextView timeBox = (TextView) headerView3.findViewById(R.id.session_text_date);
        timeBox.setTextColor(textColor);
        // The date line is the parent's title, a comma, then this page's formatted time range.
        timeBox.setText(strings.getResourceStringFor(session, 1) + ", " + FormatUtils
                .formatTimeRange(getTemplateId(), getModuleId(), strings));
        ((ImageView) headerView3.findViewById(R.id.session_icon_date)).setImageBitmap(BitmapLoader
                .getTintedIcon(getContext(), R.drawable.icon_calendar, textColor));
        if (roomId != 0 && !hideRoom) {
            final TextView roomBox = (TextView) headerView3.findViewById(R.id.session_text_room);
            roomBox.setTextColor(textColor);
            roomBox.setText(strings.getResourceString(97, roomId, 1));
            ((ImageView) headerView3.findViewById(R.id.session_icon_room)).setImageBitmap(BitmapLoader
                    .getTintedIcon(getContext(), R.drawable.icon_location, textColor));
        } else {
            headerView3.findViewById(R.id.session_room_container).setVisibility(View.GONE);
        }
        if (speakerId != 0 && !hideSpeaker) {
            final TextView speakerBox = (TextView) headerView3.findViewById(R.id.session_text_speaker);
            speakerBox.setTextColor(textColor);
            speakerBox.setText(strings.getResourceString(26, speakerId, 1));
            ((ImageView) headerView3.findViewById(R.id.session_icon_speaker)).setImageBitmap(BitmapLoader
                    .getTintedIcon(getContext(), R.drawable.icon_speaker, textColor));
        } else {
            headerView3.findViewById(R.id.session_speaker_container).setVisibility(View.GONE);
        }
        // The subtitle is hidden when resource 7 is empty or hideSubtitle is on.
        if (TextUtils.isEmpty(ResourceCache.getInstance(getContext()).getResourceString(template.templateId, moduleId, 7))||hideSubtitle) {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the mark result, where i is the status: 200 is success, 0 is no response, and
     * anything else a failure. On success the page is saved as visited, refreshing is set, and the
     * tiles redraw before the dialog shows.
     */
    @Override
    protected void onStartLoad(int i) {
        final ResourceCache strings = ResourceCache.getInstance(getContext());
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setButton(strings.getLabel(34),new DialogDismissListener3(this,dialog));
        if (i == 200) {
            // Set before saving, so any later markVisited or markUnvisited calls skip the base
            // logic.
            refreshing.set(true);
            dialog.setTitle(strings.getLabel(Logger.LABEL_SUCCESS));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_MARKED));
            visitState.visited = true;
            visitState.save(getContext());
            for (final SessionRowHolder holder : (ArrayList<SessionRowHolder>) sectionItems) {
                holder.refreshIcon();
            }
        } else if (i == 0) {
            dialog.setTitle(strings.getLabel(301));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_NO_RESPONSE));
        } else {
            dialog.setTitle(strings.getLabel(301));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_REQUEST_FAILED));
        }
        dialog.applyLayout();
        dialog.show();
    }

    /**
     * Mirrors onStartLoad for unmarking: on 200, the page is saved as not visited and the unmarked
     * label is shown.
     */
    @Override
    public void onItemClicked(int i) {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setButton(strings.getLabel(34),new DismissListener(this,dialog));
        if (i == 200) {
            refreshing.set(true);
            dialog.setTitle(strings.getLabel(Logger.LABEL_SUCCESS));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_UNMARKED));
            visitState.visited = false;
            visitState.save(getContext());
            for (final SessionRowHolder holder : (ArrayList<SessionRowHolder>) sectionItems) {
                holder.refreshIcon();
            }
        } else if (i == 0) {
            dialog.setTitle(strings.getLabel(301));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_NO_RESPONSE));
        } else {
            dialog.setTitle(strings.getLabel(301));
            dialog.setMessageText(strings.getLabel(Logger.LABEL_REQUEST_FAILED));
        }
        dialog.applyLayout();
        dialog.show();
    }

    @Override
    protected void checkStatuses() {
        // Any exception while building or starting the request is caught and ignored, and then no
        // request is sent.
        try {
            final JSONObject url = ResourceCache.buildRequestJson(getActivity());
            url.put("checkScans", true);
            url.put("checkComments", true);
            url.put("checkInteractiveSession",getCachedView(550)!=null);
            url.put("templateId", template.templateId);
            url.put("moduleId", moduleId);
            // Runs on the thread-pool executor, so it can run alongside other AsyncTasks instead
            // of queuing on the serial one.
            new SessionsCallback(this, ApiUrls.getPageDetailsUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{url});
        } catch (Exception ex) {
        }
    }

    /** The embedded feedback form's location request (LocationHelper, code 7) is answered to the form. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Base handling runs first. For code 7 the result is then passed to every child fragment,
        // not just the form.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                child.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
