/*
 * Plain record of one row of the project table in the projects database, with static helpers that
 * read or change single columns. Each method opens the database through AppUtils and closes it on
 * its normal path. Helpers without a project id parameter act on ResourceCache's current project.
 * loadProject fills the fields from a row, and the save methods write them all back with REPLACE
 * INTO.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class ProjectRecord
{
	/**
	 * These start as null and are set by loadProject or by the caller before a save.
	 */
	public String projectId, name, shortDescription, apiAddress;
	public String delegateId = "", languageCode = "";
	public int passwordAccess = 0;
	public String firstName = "", lastName = "", email = "", icon = "";

	/**
	 * Sets the column to an empty string rather than NULL; errors are ignored.
	 */
	public static void clearApiAddress(Context context, String projectId)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			db.execSQL("UPDATE project SET api_address = '' WHERE project_id = ?", new Object[] { String.valueOf(projectId) });
		}
		catch (Exception e)	 {}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	/**
	 * Gives the empty default when no row matches the current project id.
	 */
	public static String getDelegateId(Context context)
	{
		ProjectRecord rec = new ProjectRecord();
		rec.loadProject(context, ResourceCache.getInstance(context).projectId);
		return rec.delegateId;
	}
	
	public static String getDelegateIdForProject(Context context, String projectId)
	{
		ProjectRecord rec = new ProjectRecord();
		rec.loadProject(context, projectId);
		return rec.delegateId;
	}
	
	/**
	 * True only when delegateId has exactly 36 characters; the empty default gives false.
	 */
	public boolean hasPlan()
	{
		return (delegateId.length() == 36);
	}

	/**
	 * Only a stored value of 1 counts as protected; a missing row or any error gives false.
	 */
	public static boolean isPasswordProtected(Context context)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			Cursor cur = db.rawQuery("SELECT password_access FROM project WHERE project_id = ?", new String[] { String.valueOf(ResourceCache.getInstance(context).projectId) });
			if (cur != null && cur.moveToFirst())
			{
				boolean result = (cur.getInt(0) == 1) ? true : false;
				cur.close();
				return result;
			}
		}
		catch (Exception e) {
		} 
		finally
		{
			if (db != null)
				db.close();
		}
		return false;
	}

	/**
	 * Any matching row means true; errors give false.
	 */
	public static boolean projectExists(Context context, String projectId)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			Cursor cur = db.rawQuery("SELECT * FROM project WHERE project_id = ?", new String[] { String.valueOf(projectId) });
			if (cur != null && cur.moveToFirst())
				return true;
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (db != null)
				db.close();
		}
		return false;
	}
	
	public static void deleteProject(Context context, String projectId)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			db.execSQL("DELETE FROM project WHERE project_id = ?", new Object[] { String.valueOf(projectId) });
		}
		catch (Exception e) {}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	public static void enablePasswordAccess(Context context)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			db.execSQL("UPDATE project SET password_access = 1 WHERE project_id = ?", new Object[] { String.valueOf(ResourceCache.getInstance(context).projectId) });
		}
		catch (Exception e) {}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	/**
	 * projectId is set before the query. On a miss the other fields keep their earlier values and
	 * the method returns false.
	 */
	public boolean loadProject(Context context, String projectId)
	{
		this.projectId = projectId;

		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		try
		{
			// The getString and getInt indexes below follow this column order.
			Cursor cur = db.rawQuery("SELECT name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, icon FROM project WHERE project_id = ?", new String[] { String.valueOf(projectId) });
			if (cur != null && cur.moveToFirst())
			{
				name = cur.getString(0);
				shortDescription = cur.getString(1);
				apiAddress = cur.getString(2);
				delegateId = cur.getString(3);
				languageCode = cur.getString(4);
				passwordAccess = cur.getInt(5);
				firstName = cur.getString(6);
				lastName = cur.getString(7);
				email = cur.getString(8);
				icon = cur.getString(9);
				cur.close();
				return true;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (db != null)
				db.close();
		}
		return false;
	}
	
	/**
	 * Text fields go through escapeSql into quoted literals, passwordAccess is formatted as a
	 * number, and the other four values are bound. String.valueOf turns a null field into the text
	 * null, so a null apiAddress is stored as the string null. When the insert conflicts with a
	 * unique constraint, SQLite deletes the old row first, so last_access, which is not listed,
	 * takes its column default. Exceptions from execSQL reach the caller.
	 */
	public void saveProject(Context context)
	{
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		// values not escaped by escapeSql are bound as parameters
		db.execSQL(java.lang.String.format(Locale.ENGLISH,
				"REPLACE INTO project (project_id,name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, icon) VALUES (?,'%s','%s',?,?,?,%d,'%s','%s','%s','%s')",
				ProjectDatabases.escapeSql(name), 
				ProjectDatabases.escapeSql(shortDescription), 
				passwordAccess,
				ProjectDatabases.escapeSql(firstName),
				ProjectDatabases.escapeSql(lastName),
				ProjectDatabases.escapeSql(email),
				ProjectDatabases.escapeSql(icon)
				),
				new Object[] {
				String.valueOf(projectId),
				String.valueOf(apiAddress),
				String.valueOf(delegateId),
				String.valueOf(languageCode)
				});
		db.close();
	}

	/**
	 * Same write as saveProject, but also stores the current local time as last_access in
	 * yyyy-MM-dd HH:mm:ss form. That fixed-width form sorts as text in time order, which matches
	 * ProjectListLoader's ORDER BY last_access DESC.
	 */
	public void saveProjectWithLastAccess(Context context)
	{
		SQLiteDatabase db = null;
		String timestamp = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
		db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
		// values not escaped by escapeSql are bound as parameters
		db.execSQL(java.lang.String.format(Locale.ENGLISH,
				"REPLACE INTO project (project_id,name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, last_access, icon) VALUES (?,'%s','%s',?,?,?,%d,'%s','%s','%s','%s','%s')",
				ProjectDatabases.escapeSql(name), 
				ProjectDatabases.escapeSql(shortDescription), 
				passwordAccess,
				ProjectDatabases.escapeSql(firstName),
				ProjectDatabases.escapeSql(lastName),
				ProjectDatabases.escapeSql(email),
				timestamp,
				ProjectDatabases.escapeSql(icon)
				),
				new Object[] {
				String.valueOf(projectId),
				String.valueOf(apiAddress),
				String.valueOf(delegateId),
				String.valueOf(languageCode)
				});
		db.close();
	}

}
