/*
 * Wraps a ModuleItem with a label, a detail and two dates, all resolved from ResourceCache when
 * the record is built. Label and detail come from slots 100 and 101 of the item itself. Template
 * 101 reads its start date from its own slot 102. Templates 22 and 24 take the end date through
 * the link in slot 97 and the start date from slot 2 of the nearest ancestor with template 21.
 * Every other template leaves both dates null.
 */
package app.core;

import android.content.Context;

import app.module.ModuleItem;
import app.module.ModuleQueries;

public class QueryRecord {
    private ModuleItem item;
    private String label;
    private String detail;
    private String startDate;
    private String endDate;

    public QueryRecord(Context context, ModuleItem item) {
        this.item = item;
        ResourceCache resources = ResourceCache.getInstance(context);
        this.label = resources.getResourceString(item.getTemplateId(), item.getModuleId(), 100);
        this.detail = resources.getResourceString(item.getTemplateId(), item.getModuleId(), 101);
        // Template 101 has no end date; it is stored as an empty string, not null.
        if (item.getTemplateId() == 101) {
            this.startDate = resources.getResourceString(item.getTemplateId(), item.getModuleId(), 102);
            this.endDate = "";
        } else {
            if (item.getTemplateId() == 22) {
                ModuleItem parent = ModuleQueries.findAncestorOfTemplate(context, item, 21);
                if ((parent == null) || (parent.getTemplateId() != 21)) {
                    // Without a template-21 ancestor, the start falls back to a fixed default
                    // date.
                    this.startDate = "2000-01-01";
                } else {
                    this.startDate = resources.getResourceString(parent.getTemplateId(), parent.getModuleId(), 2);
                }
                // The end date is slot 1 of template 97, looked up by the module id found in the
                // item's link 97.
                this.endDate = resources.getResourceString(97, resources.getLinkValueFor(item, 97), 1);
            } else {
                if (item.getTemplateId() == 24) {
                    ModuleItem parent = ModuleQueries.findAncestorOfTemplate(context, item, 22);
                    // For template 24 both dates come through the template-22 ancestor. The end
                    // date uses that ancestor's link 97, and the start date uses that ancestor's
                    // template-21 ancestor.
                    ModuleItem grandParent = ModuleQueries.findAncestorOfTemplate(context, parent, 21);
                    this.endDate = resources.getResourceString(97, resources.getLinkValueFor(parent, 97), 1);
                    if ((grandParent == null) || (grandParent.getTemplateId() != 21)) {
                        this.startDate = "2000-01-01";
                    } else {
                        this.startDate = resources.getResourceStringFor(grandParent, 2);
                    }
                }
            }
        }
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public ModuleItem getRecord() {
        return this.item;
    }

    public String getLabel() {
        return this.label;
    }
}
