/*
 * Exposes the template id and module id pair that identifies a module.
 */
package app.module;

public abstract interface Identifiable
{
	public abstract int getTemplateId();

	public abstract int getModuleId();
}
