/*
 * List adapter over an untyped list of ModuleItem rows whose views come from ScheduleViews, styled
 * by the template's page style. An optional map keyed by module id supplies ModuleStatus values,
 * and each row receives its visited flag. Both setters refresh the list.
 */
package app.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleStatus;
import app.schedule.view.ScheduleViews;

public class SectionAdapter extends BaseAdapter {
    ArrayList items;
    TemplateConfig template;
    /**
     * Keys are module ids and values are ModuleStatus objects.
     */
    HashMap statusMap;

    private int gutterTop;
    private int gutterLeft;
    private String baseUrl;
    /**
     * Set true by the first non-null map and never cleared. After a later null map, rows stay in
     * status mode but every status reads false.
     */
    private boolean hasStatus = false;

    Context context;
    ResourceCache settings;

    public SectionAdapter(Context context, TemplateConfig template, ArrayList items) {
        super();

        this.items = items;
        this.template = template;
        this.context = context;

        this.settings = ResourceCache.getInstance(context);

        // Both gutters are 16 dp converted to pixels; getView passes gutterLeft.
        this.gutterLeft = AppUtils.dpToPx(16, context);
        this.gutterTop = AppUtils.dpToPx(16, context);

        this.baseUrl = ApiUrls.imagesUrl;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setStatusMap(HashMap map) {
        if (map != null) {
            this.hasStatus = true;
        }
        this.statusMap = map;
        this.notifyDataSetChanged();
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleItem module = (ModuleItem) this.items.get(position);
        boolean status = false;

        // Modules missing from the map show as not visited.
        if (this.hasStatus && this.statusMap != null && this.statusMap.containsKey(module.getModuleId())) {
            ModuleStatus state = (ModuleStatus) this.statusMap.get(module.getModuleId());
            status = state.visited;
        }

        return ScheduleViews.getListRowView(this.context, module, this.template.pageStyle, this.gutterLeft, this.hasStatus, status, convertView, parent);
    }
}
