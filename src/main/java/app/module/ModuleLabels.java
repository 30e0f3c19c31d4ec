/*
 * Picks the label text for a template id from the resource cache; each listed id maps to its own
 * label key.
 */
package app.module;

import android.content.Context;

import app.core.Logger;
import app.core.ResourceCache;

public abstract class ModuleLabels
{
	public static String getModuleLabel(Context context, int templateId)
	{
		// Each known template id has its own label resource key.
		switch (templateId)
		{
			case 10:
				return ResourceCache.getInstance(context).getLabel(70);
			case 26:
				return ResourceCache.getInstance(context).getLabel(65);
			case 76:
				return ResourceCache.getInstance(context).getLabel(67);
			case 86:
				return ResourceCache.getInstance(context).getLabel(66);
			case 106:
				return ResourceCache.getInstance(context).getLabel(68);
			case 171:
				return ResourceCache.getInstance(context).getLabel(69);
			// Any unlisted id, for example 22, falls back to the label Logger.LABEL_DEFAULT.
			default:
				return ResourceCache.getInstance(context).getLabel(Logger.LABEL_DEFAULT);
		}
	}
}
