/*
 * Finds, creates and migrates the app's SQLite files in the databases directory, naming them by
 * project id. Missing databases are created by copying a bundled asset. An old user database is
 * migrated into a freshly copied V3 one. Profile sync databases are also keyed by the profile key,
 * and a fixed placeholder id stands in when the key is not a valid UUID. Once a profile sync
 * database is in place, restoreLocalState copies favourites, bookmarks and notes from the user
 * database into the sync stores and then starts a sync.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import app.migration.UserDbMigrator;
import sync.BookmarkStore;
import sync.SyncManager;

public abstract class ProjectDatabases
{
	public static String escapeSql(String text)
	{
		// Doubles single quotes so the text can sit inside an SQL string literal; for example,
		// it's becomes it''s, and null becomes an empty string.
		return text != null ? text.replace("'", "''") : "";
	}

	public static void ensureUserDb(Context context, String path)
	{
		if (path != null && path.length() > 0)
		{
			File file = new File(path);

			if (!file.exists())
			{
				// The asset is copied only when the file is absent, so an existing database and
				// its data are never overwritten.
				if (!AppUtils.copyAssetToPath(context, "project_v2.sqlite", path))
					Logger.e("Failed to copy user database");
			} else
			{
				Logger.e("Project Db Valid");
			}
		} else
		{
			Logger.e("user dbPath is null or empty");
		}
	}
	public static void ensureLegacyDb(Context context, String dbPath)
	{
		if (dbPath != null && dbPath.length() > 0)
		{
			File file = new File(dbPath);

			if (!file.exists())
			{
				if (!AppUtils.copyAssetToPath(context, "projects.sqlite", dbPath))
					Log.e("EVENTAPP", "Failed to copy user database");
			}
		} else
		{
			Log.e("EVENTAPP", "user dbPath is null or empty");
		}
	}
	/**
	 * Work happens only while the V3 file is missing. The blank V3 asset is copied first, and the
	 * old data is migrated in only if that copy succeeds and the old file exists. After the V3
	 * file exists, later calls only log.
	 */
	public static void migrateV3Db(Context context, String oldDbFilename, String newDbFilename)
	{
		if (oldDbFilename != null && oldDbFilename.length() > 0)
		{
			File newDbFile = new File(newDbFilename);

			if (!newDbFile.exists())
			{
				Logger.e("No V3");
				if (!AppUtils.copyAssetToPath(context, "user_v3.sqlite", newDbFilename))
				{
					Log.e("EVENTAPP", "Failed to copy user database");
					return;
				}

				File oldDbFile = new File(oldDbFilename);
				if (oldDbFile.exists())
				{
					UserDbMigrator.migrate(oldDbFilename, newDbFilename);
				}
			} else
			{
				Logger.e("V3 Valid");
			}
		} else
		{
			Logger.e("user dbPath is null or empty");
		}
	}

	public static String getProjectV2Path(Context context)
	{
		// The directory string and the file name are joined directly. For example, project id p
		// gives "<databases dir>project_v2_p.sqlite".
		return AppUtils.getDatabasesDir(context) + String.format(Locale.ENGLISH, "project_v2_%s.sqlite", AppUtils.getProjectId(context));
	}

	public static SQLiteDatabase openProfileSyncDb(Context context)
	{
		SQLiteDatabase db = null;
		String projectId = AppUtils.getProjectId(context);
		String syncId = ResourceCache.getInstance(context).profileKey;

		// If the profile key is not a valid UUID, the placeholder id is used, so a sync database
		// can exist before a profile is known.
		if (!AppUtils.isValidUuid(syncId)) syncId = "00000000-0000-0000-0000-000000000000";

		String syncPath = getProfileSyncPath(context, projectId, syncId);
		db = AppUtils.openDatabase(syncPath);
		// If opening fails, ensureProfileSyncDb creates the file or takes it over and the open is
		// tried once more; the returned database can still be null.
		if (db == null)
		{
			Logger.debug("Creating Profile Sync Db");
			ensureProfileSyncDb(context, projectId, syncId);
			db = AppUtils.openDatabase(syncPath);
		}

		return db;
	}

	private static String getProfileSyncPath(Context context, String projectId, String syncId)
	{
		if (!AppUtils.isValidUuid(syncId)) syncId = "00000000-0000-0000-0000-000000000000";

		if(!AppUtils.isValidUuid(projectId))
		{
			// A project id that is not a valid UUID gives a null path, which ensureProfileSyncDb
			// treats as an error.
			return null;
		}

		return String.format(Locale.ENGLISH, "%sprofile_sync_%s_%s.sqlite", AppUtils.getDatabasesDir(context), projectId, syncId);
	}

	public static String getProjectsDbPath(Context context)
	{
		return AppUtils.getDatabasesDir(context) + "projects.sqlite";
	}

	public static String getDefaultUserDbPath(Context context)
	{
		return getUserDbPath(context, 3);
	}

	public static String getUserDbPath(Context context, int version)
	{
		// Version 3 adds a "db" infix. For project p, version 3 gives "userdb_v3_p.sqlite" and
		// version 2 gives "user_v2_p.sqlite".
		return AppUtils.getDatabasesDir(context) + String.format(Locale.ENGLISH, "user%s_v%d_%s.sqlite",
			(version == 3?"db":""), version, AppUtils.getProjectId(context));
	}

	public static void ensureProfileSyncDb(Context context, String projectId, String syncId)
	{
		// The placeholder branch creates the placeholder database from the asset when it is
		// absent; openProfileSyncDb passes this same literal.
		if (syncId == "00000000-0000-0000-0000-000000000000")
		{
			String syncPath = getProfileSyncPath(context, projectId, syncId);
			if (syncPath == null || syncPath.length() <= 0)
			{
				Log.e("EVENTAPP", "Profile Sync dbPath is null or empty");
				return;
			}

			File testFile = new File(syncPath);
			if (!testFile.exists())
			{
				if (!AppUtils.copyAssetToPath(context, "profile_sync.sqlite", syncPath))
				{
					Log.e("EVENTAPP", "Failed to copy Profile Sync database");
					return;
				}
			}
		}
		else
		{
			// For a real profile id, an existing placeholder database is moved to the profile's
			// path. Otherwise a fresh copy of the asset is made when the profile's file is
			// missing.
			if (!AppUtils.isValidUuid(syncId)) return;

			String unassignedPath = getProfileSyncPath(context, projectId, "00000000-0000-0000-0000-000000000000");
			if (unassignedPath == null || unassignedPath.length() <= 0)
			{
				Log.e("EVENTAPP", "Profile Sync base dbPath is null or empty");
				return;
			}

			File unassignedFile = new File(unassignedPath);
			if (unassignedFile.exists())
			{
				// Take over the blank database that was created without a profile id
				String syncPath = getProfileSyncPath(context, projectId, syncId);
				File syncFile = new File(syncPath);
				// The rename is refused when the profile database already exists, which keeps that
				// database's data. In that case, or when the rename fails, the method returns
				// before restoreLocalState.
				if (syncFile.exists() || !unassignedFile.renameTo(syncFile))
				{
					Log.e("EVENTAPP", "Unable to rename blank Sync database");
					return;
				}
			}
			else
			{
				String syncPath = getProfileSyncPath(context, projectId, syncId);
				File syncFile = new File(syncPath);
				if (!syncFile.exists())
				{
					if (!AppUtils.copyAssetToPath(context, "profile_sync.sqlite", syncPath))
					{
						Log.e("EVENTAPP", "Failed to copy Profile Sync database");
						return;
					}
				}
			}
		}

		// This point is reached only when the sync file already existed, was renamed into place or
		// was just copied; every failure above returns first.
		restoreLocalState(context);
	}

	// Copies favourite attendees, bookmarks and notes from the user database into the sync stores
	private static void restoreLocalState(Context context)
	{
		// Each query below sits in its own try block, so a failing table or query skips just that
		// copy. If the user database cannot be opened, all three blocks fail and are only logged,
		// and the sync still starts.
		SQLiteDatabase db = AppUtils.openDatabase(getDefaultUserDbPath(context));

		try
		{
			Cursor c = db.rawQuery("SELECT attendee_id FROM fav_attendee", null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					SessionRepository.setAttendeeFavourite(context, c.getString(0), true);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e)
		{
			Logger.debug(e.getMessage());
		}

		try
		{
			Cursor c = db.rawQuery("SELECT template_id, module_id FROM module_status WHERE bookmarked = 1", null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					BookmarkStore.setBookmarked(context, c.getInt(0), c.getInt(1), true);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e)
		{
			Logger.debug(e.getMessage());
		}

		try
		{
			// Only rows with non-empty notes are copied, each through
			// NotesFeedbackDb.saveNoteReminder with its template and module ids.
			Cursor c = db.rawQuery("SELECT template_id, module_id, notes FROM module_status WHERE length(notes) > 0 ORDER BY template_id", null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					NotesFeedbackDb.saveNoteReminder(context, c.getString(2), c.getInt(0), c.getInt(1));
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e)
		{
			Logger.debug(e.getMessage());
		}

		if (db != null) db.close();

		// The sync starts after all three copies have run and the user database is closed.
		SyncManager.syncNow(context);
	}
}
