/*
 * Holds a module's module id, template id and parent id. It also decides whether a module is
 * restricted, using resource switches and the module's status flags.
 */
package app.module;

import android.content.Context;

import java.util.ArrayList;

import app.core.ResourceCache;

public class ModuleItem implements Identifiable
{
	public ArrayList children;

	private int parentId;

	private int moduleId;

	private int templateId;

	public ModuleItem(int moduleId, int templateId)
	{
		this.moduleId = moduleId;
		this.templateId = templateId;
		this.parentId = 0;
	}

	public ModuleItem(int moduleId, int templateId, int parentId)
	{
		this.moduleId = moduleId;
		this.templateId = templateId;
		this.parentId = parentId;
	}

	/**
	 * True only when the template is 22, 26, 86 or 171, that template's switch (220, 1, 10 to 13
	 * in the same order) is enabled, and flag 8 is not set. For example, template 86 with (220, 1,
	 * 12) on and no flag 8 gives true; template 10 always gives false.
	 */
	public static boolean isRestricted(Context context, Identifiable module) {
		ResourceCache resources = ResourceCache.getInstance(context);
		int templateId = module.getTemplateId();

		return ((templateId == 22) && (resources.isResourceEnabled(220, 1, 10))) || ((templateId == 26) && (resources.isResourceEnabled(220, 1, 11))) || ((templateId == 86) && (resources.isResourceEnabled(220, 1, 12))) || ((templateId == 171) && (resources.isResourceEnabled(220, 1, 13))) ? ModuleQueries.hasFlagSet(context, module, 8) ? false : true : false;
	}

	public int getModuleId()
	{
		return this.moduleId;
	}

	public int getTemplateId()
	{
		return this.templateId;
	}

	/**
	 * Returns the parent id, which is 0 when the item was built with the two-argument constructor.
	 */
	public int getRank()
	{
		return this.parentId;
	}
}
