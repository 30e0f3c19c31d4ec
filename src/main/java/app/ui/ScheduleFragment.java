/*
 * Swipe-refresh tab fragment that turns the template's content groups into a list. populateContent
 * creates the ContentListBuilder and adds the action bar, then calls addInteractiveButton. For
 * template 22 that method may put a single interactive session button first, and it then passes
 * every group to populateItems, which maps each element's type and subtype to a builder call. When
 * the view is restored, the notes button icon becomes a tinted tick if this fragment has a
 * non-empty sync entry of kind 2.
 */
package app.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.ContentListBuilder;
import app.pages.ElementDescriptor;
import app.pages.TemplateConfig;
import sync.SyncEntry;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

public class ScheduleFragment extends SwipeRefreshTabFragment {

    /**
     * Recreated in every populateContent call and null before the first one. Inside
     * addInteractiveButton and populateItems, the parameter of the same name hides this field.
     */
    protected ContentListBuilder listBuilder;

    @Override
    protected boolean allowAnimation() {
        return true;
    }

    @Override
    protected void onRestoreView() {
        super.onRestoreView();
        // Without a notes button nothing changes on restore.
        if (notesButton != null) {
            SyncManager syncManager = new SyncManager(getContext());
            SyncEntry entry = syncManager.getEntry(syncManager.keyFor(this, 2), 2);
            // A missing entry or empty data leaves the default icon in place.
            if (entry != null && !TextUtils.isEmpty(entry.data)) {
                Bitmap tick = BitmapLoader.loadTinted(getActivity(), R.drawable.icon_tick, ResourceCache.getInstance(getActivity()).getColor(11));
                // The first child of notesButton must be an ImageView, or this cast throws
                // ClassCastException.
                ImageView icon = (ImageView) notesButton.getChildAt(0);
                icon.setImageBitmap(tick);
            }
        }
    }

    public void addInteractiveButton(LayoutInflater inflater, ContentListBuilder listBuilder, TemplateConfig template, ModuleItem module) {
        ResourceCache rc = ResourceCache.getInstance(getActivity());
        if (getTemplateId() == 22) {
            // The button is added only when exactly one module of template 550 lies under this
            // module; zero or several add nothing here.
            ArrayList<ModuleItem> sessions = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), getTemplateId(), getModuleId(), 550);
            if (sessions != null && sessions.size() == 1) {
                ViewGroup view = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
                view.setTag(sessions.get(0).getModuleId());
                // The view is cached under 550 so that populateContent can later check for it with
                // getCachedView(550).
                putView(550, view);
                TextView label = (TextView) view.findViewById(R.id.is_button_header);
                label.setTextColor(rc.getColor(11));
                // Resetting, adding and showing in turn gives the button a block of its own ahead
                // of the template groups.
                listBuilder.reset();
                listBuilder.addView(view);
                listBuilder.showItems();
                // Besides setting the builder's spacer option, this flag is what populateContent
                // reads to decide on the no-data view.
                listBuilder.skipEmptySpacers = true;
            }
        }
        // Passing true makes each content group its own block.
        populateItems(inflater, listBuilder, template, rc, module, true);
    }

    /**
     * With clearOnEachGroup true, every group starts on a reset builder and is shown when its loop
     * ends. With false, items pile up across groups and the caller has to call showItems itself.
     */
    public void populateItems (LayoutInflater inflater, ContentListBuilder listBuilder, TemplateConfig template, ResourceCache rc, ModuleItem module, boolean clearOnEachGroup) {
        for (ArrayList<ElementDescriptor> group : template.contentGroups) {
            if (clearOnEachGroup) {
                listBuilder.reset();
            }
            for (ElementDescriptor elem : group) {
                // Element types not listed below are skipped. For example, a group holding a type
                // 100 subtype 100 element and then a type 105 element gives a title, the action
                // buttons and then a divider.
                switch (elem.elementType) {
                    case 101 :
                    case 110 :
                        addListItems(listBuilder, elem, inflater, module);
                        break;
                    case 102 :
                        if (elem.subType == 100) {
                            addActionButtons(listBuilder, inflater, rc, module);
                        }
                        break;
                    case 108 :
                        addMenuItem(listBuilder, elem, rc, inflater, module);
                        break;
                    case 106 :
                        addDefaultItems(listBuilder, rc, inflater, module);
                        break;
                    case 100 :
                        // The text is this module's resource at the element's resourceId. Subtypes
                        // outside 100 to 104 add no text, but subtype 100 still gets its buttons
                        // below.
                        String content = rc.getResourceString(module.getTemplateId(), module.getModuleId(), elem.resourceId);
                        switch (elem.subType) {
                            case 100 :
                                listBuilder.addTitleText(content, false, true);
                                break;
                            case 101 :
                                listBuilder.addSubtitle(content, true);
                                break;
                            case 102 :
                            case 103 :
                                listBuilder.addText(content);
                                break;
                            case 104 :
                                listBuilder.parseContent(this, content);
                                break;
                        }
                        // a title element is followed by the action buttons as well
                        if (elem.subType == 100) {
                            addActionButtons(listBuilder, inflater, rc, module);
                        }
                        break;
                    case 103 :
                        // Unlike type 100, the text here is a label looked up by resourceId rather
                        // than a module resource string.
                        listBuilder.addTitleText(rc.getLabel(elem.resourceId), false, false);
                        break;
                    case 111 :
                        addSelectableItems(listBuilder, elem, rc, inflater, module);
                        break;
                    case 104 :
                        addActionItems(listBuilder, inflater, elem, rc, module);
                        break;
                    case 105 :
                        listBuilder.addDivider();
                        break;
                }
            }
            if (clearOnEachGroup) {
                listBuilder.showItems();
            }
        }
    }

    @Override
    public void populateContent(RelativeLayout root) {
        super.populateContent(root);
        // super.populateContent must run first, because it provides the contentContainer the
        // builder writes into.
        listBuilder = new ContentListBuilder(getActivity(), contentContainer);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View actionBar = createActionBar();
        if (actionBar != null) {
            listBuilder.addToContainer(actionBar);
        }
        // The ModuleItem is built from this fragment's moduleId and template id, so every resource
        // lookup reads the current module.
        addInteractiveButton(inflater, listBuilder, template, new ModuleItem(moduleId, template.templateId));
        // Within this class the flag is set only in the branch that also stores view 550. The
        // no-data view appears only when the flag is set and no view is cached under 550.
        if (listBuilder.skipEmptySpacers && getCachedView(550) == null) {
            showNoData(root);
        }
        // The layout animation is attached only while autoLoad is true; clearing it stops later
        // rebuilds from animating again.
        if (autoLoad) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentContainer.setLayoutAnimation(controller);
            autoLoad = false;
        }
    }
}
