/*
 * Builds the preference keys that hold the last applied eel file hash and ED hash, one pair per
 * project and eel module.
 */
package app.module;

import java.util.Locale;

public abstract class EelKeys
{
	public static String eelKey(String projectId, String eelModuleId)
	{
		return String.format(Locale.ENGLISH, "KEY_EEL_%s_%s", projectId, eelModuleId);
	}

	public static String edKey(String projectId, String eelModuleId)
	{
		return String.format(Locale.ENGLISH, "KEY_ED_%s_%s", projectId, eelModuleId);
	}
}
