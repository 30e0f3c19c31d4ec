/*
 * Resolves link value 6 for a module, inheriting from the module's ancestors while the value found
 * is 0. The first non-zero value is returned as it is, negative values included. A parent with
 * template id 0 or below stops the recursion and uses the value for template 2, module 1, which is
 * returned even if it is 0.
 */
package app.core;

import android.content.Context;

import app.module.ModuleItem;
import app.module.ModuleQueries;

public abstract class SponsorRepository {
    // Walks up the module parents until a non-zero link value is found; -1 when a parent is missing.
    public static int computeOrientation(Context context, int templateId, int moduleId) {
        ResourceCache resources = ResourceCache.getInstance(context);
        int value = resources.getLinkValue(templateId, moduleId, 6);
        if (value == 0) {
            ModuleItem parent = ModuleQueries.loadParentModule(context, templateId, moduleId);
            if (parent == null) {
                value = -1;
            } else {
                if (parent.getTemplateId() <= 0) {
                    value = resources.getLinkValue(2, 1, 6);
                } else {
                    value = SponsorRepository.computeOrientation(context, parent.getTemplateId(), parent.getModuleId());
                }
            }
        }
        return value;
    }
}
