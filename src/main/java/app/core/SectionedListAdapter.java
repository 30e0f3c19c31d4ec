/*
 * Feeds a sectioned list view with rows grouped into ResultGroup sections. setSections flattens
 * the sections into ItemRef pointers, each holding a section index and a row index. Every position
 * goes through its pointer back into the sections list, both for the header title and for the
 * row's QueryRecord. Each row shows a title, a subtitle and an image loaded with Picasso. Template
 * 101 builds its subtitle from two resource strings; other templates use linked content, the
 * record's times and its end date. Header colours and most text come from the shared
 * ResourceCache.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.schedule.view.ScheduleViews;
import app.ui.FilterType;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import sectionlist.SectionBaseAdapter;

import uk.co.zalravan.ibtm.R;

public class SectionedListAdapter extends SectionBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    ArrayList items;
    private int paddingLarge;
    private int paddingSmall;
    /**
     * sections, items and sectionTitles must stay in step, because every ItemRef indexes into both
     * sections and sectionTitles. setSections rebuilds all three together.
     */
    ArrayList sections;
    ArrayList sectionTitles;
    private ResourceCache settings;
    private boolean useTemplates;

    public void setSections(ArrayList sections) {
        // Example: sections with 2 and 1 rows produce items (0,0), (0,1), (1,0) and two titles,
        // each taken from its group's hash.
        this.sectionTitles = new ArrayList();
        this.items = new ArrayList();
        this.sections = sections;
        int sectionIndex = 0;
        for (ResultGroup section : (ArrayList<ResultGroup>) sections) {
            this.sectionTitles.add(section.getHash());
            int rowIndex = 0;
            for (QueryRecord row : (ArrayList<QueryRecord>) section.getItems()) {
                ItemRef ref = new ItemRef(this);
                ref.sectionIndex = sectionIndex;
                ref.rowIndex = rowIndex;
                this.items.add(ref);
                rowIndex++;
            }
            sectionIndex++;
        }
        // notifyDataSetInvalidated makes the list rebuild its views, since every position and
        // header may have changed.
        notifyDataSetInvalidated();
    }

    public void updateItems(ArrayList sections) {
        setSections(sections);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the section index, so every row in a section reports the same id.
        return (long) ((ItemRef) this.items.get(position)).sectionIndex;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the section index. setSections adds rows one section at a time, so rows
        // with the same id are always next to each other and sit under one header.
        return (long) ((ItemRef) this.items.get(position)).sectionIndex;
    }

    @Override
    public View getHeaderView(int position, View convertView) {
        if (convertView == null) {
            // A recycled header view is reused; only its text and colours are set again.
            convertView = this.inflater.inflate(R.layout.header, null);
        }
        ResourceCache resources = ResourceCache.getInstance(this.context);
        TextView headerText = (TextView) convertView.findViewById(R.id.text);
        headerText.setText((String) this.sectionTitles.get(((ItemRef) this.items.get(position)).sectionIndex));
        headerText.setTextColor(resources.getColor(9));
        convertView.setBackgroundColor(resources.getColor(8));
        return convertView;
    }

    public SectionedListAdapter(Context context, ArrayList sections) {
        super(context);
        this.sectionTitles = new ArrayList();
        this.items = new ArrayList();
        this.useTemplates = false;
        this.context = context;
        this.paddingSmall = AppUtils.dpToPx(14, context);
        this.paddingLarge = AppUtils.dpToPx(20, context);
        this.inflater = LayoutInflater.from(context);
        this.settings = ResourceCache.getInstance(context);
        // useTemplates is read from flag 7 only once, here, and setSections does not read it
        // again. A change to the flag therefore takes effect only in a new adapter.
        this.useTemplates = ResourceCache.getInstance(getContext()).isFlagEnabled(7);
        setSections(sections);
    }

    /**
     * When useTemplates is set, an ancestor module found by ModuleQueries.findAncestorWithinSteps
     * supplies the fallback image url and the filter for the session image name. With no ancestor,
     * the fallback is empty and the filter is DEFAULT. Otherwise the key is "t_" followed by the
     * image url of the linked item.
     */
    private String buildImageKey(ModuleItem currentModule) {
        String fallbackUrl;
        FilterType filter = FilterType.DEFAULT;
        if (this.useTemplates) {
            ModuleItem parentModule = ModuleQueries.findAncestorWithinSteps(getContext(), 20, currentModule, 3);
            if (parentModule != null) {
                int parentTemplateId = parentModule.getTemplateId();
                int parentModuleId = parentModule.getModuleId();
                fallbackUrl = this.settings.getImageUrl(parentTemplateId, parentModuleId, 2);
                // The stored int is used as an index into FilterType.values(); a value outside
                // that range throws ArrayIndexOutOfBoundsException.
                filter = FilterType.values()[this.settings.getResourceIntFor(parentModule, 6)];
            } else {
                fallbackUrl = "";
            }
            return ScheduleViews.getSessionImageName(currentModule, this.settings, filter, fallbackUrl, "");
        }
        int linkId = this.settings.getLinkValue(currentModule.getTemplateId(), currentModule.getModuleId(), 26);
        // Example: a linked image url of "a.jpg" gives "t_a.jpg". An empty url gives just "t_",
        // which the length check in getChildView rejects.
        return "t_" + this.settings.getImageUrl(26, linkId, 1);
    }

    @Override
    public View getChildView(int position, View convertView) {
        ItemRef ref = (ItemRef) this.items.get(position);
        ResultGroup section = (ResultGroup) this.sections.get(ref.sectionIndex);
        QueryRecord row = (QueryRecord) section.getItems().get(ref.rowIndex);
        ModuleItem module = row.getRecord();
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_t2l, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.list_image);
        // Picasso cancels any pending load on a recycled ImageView before the placeholder is set.
        // Without this, an image requested for an earlier row could arrive on this one.
        Picasso.get().cancelRequest(image);
        image.setImageResource(R.drawable.blank_schedule);
        int linkId = this.settings.getLinkValue(module.getTemplateId(), module.getModuleId(), 26);
        ((TextView) convertView.findViewById(R.id.list_title)).setText(this.settings.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
        TextView subtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
        switch (module.getTemplateId()) {
            case 101:
                String prefix = "" + this.settings.getResourceString(module.getTemplateId(), module.getModuleId(), 2);
                // A newline is added only after a non-empty prefix, so an empty resource does not
                // leave a blank first line.
                if (prefix.length() > 0) {
                    prefix = prefix + "\n";
                }
                String first = this.settings.getResourceString(module.getTemplateId(), module.getModuleId(), 102);
                String second = this.settings.getResourceString(module.getTemplateId(), module.getModuleId(), 103);
                subtitle.setText(!first.equals(second) ? prefix + SubtitleFormatter.diff(first, second) : prefix);
                break;
            default:
                StringBuilder text = new StringBuilder();
                if (linkId > 0) {
                    text.append(this.settings.getResourceString(26, linkId, 1)).append("\n");
                }
                String imageKey = buildImageKey(module);
                // Keys of two characters or fewer, such as the bare "t_", are not loaded, and the
                // placeholder stays. The tag records which key this view requested.
                if (imageKey != null && imageKey.length() > 2) {
                    image.setTag(imageKey);
                    Picasso.get().load(String.format(Locale.ENGLISH, "%s%s", ApiUrls.imagesUrl, imageKey)).placeholder(R.drawable.blank_schedule).into(image);
                }
                text.append(FormatUtils.formatStartEnd(row.getLabel(), row.getDetail()));
                if (!TextUtils.isEmpty(row.getEndDate())) {
                    text.append("\n").append(row.getEndDate());
                }
                subtitle.setText(text.toString());
                break;
        }
        // An empty subtitle is set to GONE and the row uses 20dp top and bottom padding in its
        // place. Otherwise the row uses 14dp padding on every side.
        if (subtitle.getText().length() == 0) {
            convertView.setPadding(this.paddingSmall, this.paddingLarge, this.paddingSmall, this.paddingLarge);
            subtitle.setVisibility(8);
        } else {
            convertView.setPadding(this.paddingSmall, this.paddingSmall, this.paddingSmall, this.paddingSmall);
            subtitle.setVisibility(0);
        }
        return convertView;
    }
}
