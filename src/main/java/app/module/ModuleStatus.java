/*
 * Mirrors one row of the module_status table in the default user database, keyed by template id
 * and module id. load reads a module's row into the fields, and readFrom and readFromNoComment
 * copy the fields from a cursor. save writes the fields back using the REPLACE statement built by
 * toInsertSql. Each database call opens and closes its own connection.
 */
package app.module;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ProjectDatabases;

public class ModuleStatus
{
	public int templateId;
	public int moduleId;
	public boolean viewed;
	public String latestComment;
	public int rating;
	public boolean bookmarked;
	public String notes;
	public int flags;
	public boolean visited;

	/**
	 * REPLACE INTO replaces a row that conflicts on a unique key, so saving the same status twice
	 * leaves a single row. Booleans are written as 1 or 0, and text values are escaped by
	 * ProjectDatabases.escapeSql and placed inside single quotes.
	 */
	public String toInsertSql()
	{
		return String.format(Locale.ENGLISH,
				"REPLACE INTO module_status (template_id, module_id, viewed, latest_comment, rating, bookmarked, notes, flags, visited) VALUES(%d, %d, %d, '%s', %d, %d, '%s', %d, %d);",
				new Object[] { Integer.valueOf(this.templateId), Integer.valueOf(this.moduleId), Integer.valueOf(this.viewed ? 1 : 0), (this.latestComment == null) ? null : ProjectDatabases.escapeSql(this.latestComment), Integer.valueOf(this.rating), Integer.valueOf(this.bookmarked ? 1 : 0), ProjectDatabases.escapeSql(this.notes), Integer.valueOf(this.flags), Integer.valueOf(this.visited ? 1 : 0) });
	}

	/**
	 * Returns true only when a row exists. With no row, the ids are taken from the module and
	 * notes and comment become empty, while the other fields keep their previous values. Any error
	 * is logged and returns false.
	 */
	public boolean load(Context context, Identifiable module)
	{
		SQLiteDatabase db = null;
		try {
			boolean exists = false;
			String query = String.format(Locale.ENGLISH, "SELECT * FROM module_status WHERE template_id = %d AND module_id = %d", new Object[] { Integer.valueOf(module.getTemplateId()), Integer.valueOf(module.getModuleId()) });

			try {
				db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));
				Cursor dr = db.rawQuery(query, null);

				if ((dr != null) && (dr.moveToFirst())) {
					readFrom(dr);
					exists = true;
				}
				else {
					this.templateId = module.getTemplateId();
					this.moduleId = module.getModuleId();
					exists = false;
					this.notes = "";
					this.latestComment = "";
				}
				dr.close();
			}
			catch (Exception ex) {
				Logger.error("ModuleStatusManager.getMapForTemplate: " + ex.getMessage());
				return false;
			}
			return exists;
		}
		finally {
			// The finally block closes the database on every path, including the early return from
			// the catch.
			if (db != null)
				db.close();
		}
	}

	public void readFrom(Cursor dr)
	{
		this.templateId = dr.getInt(dr.getColumnIndex("template_id"));

		this.moduleId = dr.getInt(dr.getColumnIndex("module_id"));

		this.viewed = (dr.getInt(dr.getColumnIndex("viewed")) != 0);

		this.latestComment = dr.getString(dr.getColumnIndex("latest_comment"));

		this.rating = dr.getInt(dr.getColumnIndex("rating"));

		this.bookmarked = (dr.getInt(dr.getColumnIndex("bookmarked")) != 0);

		this.notes = dr.getString(dr.getColumnIndex("notes"));

		this.flags = dr.getInt(dr.getColumnIndex("flags"));

		this.visited = (dr.getInt(dr.getColumnIndex("visited")) != 0);
	}

	/**
	 * Works like readFrom but never reads latest_comment and leaves it empty, so it also works
	 * with a cursor that omits that column.
	 */
	public void readFromNoComment(Cursor dr)
	{
		this.templateId = dr.getInt(dr.getColumnIndex("template_id"));

		this.moduleId = dr.getInt(dr.getColumnIndex("module_id"));

		this.viewed = (dr.getInt(dr.getColumnIndex("viewed")) != 0);

		this.latestComment = "";

		this.rating = dr.getInt(dr.getColumnIndex("rating"));

		this.bookmarked = (dr.getInt(dr.getColumnIndex("bookmarked")) != 0);

		this.notes = dr.getString(dr.getColumnIndex("notes"));

		this.flags = dr.getInt(dr.getColumnIndex("flags"));

		this.visited = (dr.getInt(dr.getColumnIndex("visited")) != 0);
	}

	/**
	 * Returns false with the error logged if opening the database or executing the statement
	 * fails; the database is closed either way.
	 */
	public boolean save(Context context)
	{
		String query = toInsertSql();
		SQLiteDatabase db = null;

		try {
			try {
				db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));
				db.execSQL(query);
			}
			catch (Exception ex) {
				Logger.error("ModuleStatusManager.save: " + ex.getMessage());
				return false;
			}
			return true;
		} finally {
			if (db != null)
				db.close();
		}
	}
}
