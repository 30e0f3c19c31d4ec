/*
 * Pairs two modules. One constructor derives the second module from resources 132 (module id) and
 * 131 (template id) of the first.
 */
package app.module;

import app.core.ResourceCache;

public class ModulePair
{
	public ModuleItem first;
	public ModuleItem second;

	public ModulePair(ModuleItem question, ResourceCache resources)
	{
		this.first = question;
		this.second = new ModuleItem(resources.getResourceInt(question.getTemplateId(), question.getModuleId(), 132), resources.getResourceInt(
				question.getTemplateId(), question.getModuleId(), 131));
	}

	public ModulePair(ModuleItem q, ModuleItem a)
	{
		this.first = q;
		this.second = a;
	}
}
