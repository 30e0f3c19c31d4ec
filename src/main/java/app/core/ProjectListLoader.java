/*
 * Reads every row of the projects database's project table, most recently accessed first, into
 * EventItem objects. The returned list is empty or partial if reading fails.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public abstract class ProjectListLoader
{
	public static ArrayList loadAvailableApps(Context context)
	{
		String query = java.lang.String.format(Locale.ENGLISH, "SELECT project_id, name, short_description, icon FROM project ORDER BY last_access DESC");
		ArrayList<EventItem> itemList = new ArrayList<EventItem>();
		SQLiteDatabase db = null;
		try
		{
			db = AppUtils.openDatabase(ProjectDatabases.getProjectsDbPath(context));
			Cursor cur = db.rawQuery(query, null);
			if (cur != null && cur.moveToFirst())
			{
				do
				{
					EventItem tempItem = new EventItem();
					// EventItem fields are filled by position: project_id goes to title, name to
					// subtitle, short_description to venue and icon to suburb.
					tempItem.title = cur.getString(0);
					tempItem.subtitle = cur.getString(1);
					tempItem.venue = cur.getString(2);
					tempItem.suburb = cur.getString(3);

					itemList.add(tempItem);
				}
				while (cur.moveToNext());
			}
			cur.close();
		}
		catch (Exception e)
		{
			Log.i("LOAD", "getAllAvailableApps: " + e.getMessage());
		}
		finally
		{
			// The database is closed on every path, including after an exception.
			if (db != null)
				db.close();
		}
		return itemList;
	}
}
