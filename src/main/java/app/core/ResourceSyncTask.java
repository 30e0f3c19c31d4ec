/*
 * A background task that queues missing or outdated files on a DownloadQueue, then calls the
 * subclass's onSyncComplete on the main thread. Bits of syncMask choose the passes. Bit 2 queues
 * uncached icons, required images, textures and module icons. Bit 1 queues template layouts
 * (.elf), checked against a manifest that maps file names to MD5 strings. Bit 4 queues library
 * files (.eel) whose cached copy fails the MD5 check. A floorplan script is checked last on every
 * run, and the manifest is the first map given to execute.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.task.DownloadQueue;

public abstract class ResourceSyncTask extends AsyncTask<HashMap<String, String>, Void, Void>
{
	private int syncMask;
	private ArrayList libraries;
	private Context context;
	private DownloadQueue listener;

	public ResourceSyncTask(Context context, DownloadQueue listener, ArrayList libraries, int syncMask)
	{
		this.listener = listener;
		this.context = context;
		this.syncMask = syncMask;
		this.libraries = libraries;
	}

	/**
	 * This constructor leaves libraries null, so the bit-4 pass queues nothing.
	 */
	public ResourceSyncTask(Context context, DownloadQueue listener, int syncMask)
	{
		this.listener = listener;
		this.context = context;
		this.syncMask = syncMask;
	}

	protected abstract void onSyncComplete();

	@Override
	protected Void doInBackground(HashMap<String, String>... params)
	{
		// Only the first map passed to execute is used; syncFiles reads it as the manifest.
		return syncFiles(params[0]);
	}

	@Override
	protected void onPostExecute(Void param)
	{
		finishSync(param);
	}

	/**
	 * onSyncComplete runs after the base onPostExecute, on the main thread, once the sync pass has
	 * finished.
	 */
	protected void finishSync(Void param)
	{
		super.onPostExecute(param);
		onSyncComplete();
	}

	protected Void syncFiles(HashMap<String, String>... params)
	{
		// Set when the image pass runs; selects how library ids are looked up below
		boolean checkManifest = false;
		HashMap<String, String> manifestMap = params[0];

		if ((syncMask & 2) == 2)
		{
			checkManifest = true;

			ResourceCache cache = ResourceCache.getInstance(context);

			String HDurl = cache.getMediaUrl(true);
			String SDurl = cache.getMediaUrl(false);

			ArrayList iconNames = ModuleQueries.loadIconNames(context);

			// Build type 2 adds the home icon resource to the icon list before checking, unless
			// that resource is empty.
			if(AppUtils.getIntPref(context, "KEY_BUILD_TYPE") == 2)
			{
				String homeIcon = cache.getResourceString(1, 1, 8);
				if(!TextUtils.isEmpty(homeIcon))
				{
					iconNames.add(homeIcon);
				}
			}

			for (Object o : iconNames)
			{
				String img = (String) o;
				if (!BitmapLoader.isImageCached(img, context))
				{
					// Names starting with "s_" come from the HD media URL and the rest from SD.
					if (img.startsWith("s_"))
					{
						listener.enqueue(HDurl, img);
					}
					else
					{
						listener.enqueue(SDurl, img);
					}

				}
			}

			ArrayList imageNames = ModuleQueries.loadRequiredImageNames(context);

			for (Object o : imageNames)
			{
				String img = (String) o;
				if (!BitmapLoader.isImageCached(img, context))
				{
					// Required images, textures and module icons are all fetched from
					// ApiUrls.imagesUrl rather than the HD or SD media URLs.
					SDurl = ApiUrls.imagesUrl;
					listener.enqueue(SDurl, img);
				}
			}

			String textureNames = cache.getResourceString(11, 1, 2);
			if (!TextUtils.isEmpty(textureNames))
			{
				SDurl = ApiUrls.imagesUrl;
				// The list is split on line breaks, accepting either \n or \r\n, and blank entries
				// are skipped.
				String[] split = textureNames.split("\\r?\\n");
				for (String tex : split)
				{
					if (TextUtils.isEmpty(tex)) continue;

					if (!BitmapLoader.isImageCached(tex, context))
					{
						listener.enqueue(SDurl, tex);
					}
				}
			}

			String moduleIcons = cache.getResourceString(3, 1, 27);
			if (!TextUtils.isEmpty(moduleIcons))
			{
				String[] split = moduleIcons.split("\\r?\\n");
				for (String s : split)
				{
					if (TextUtils.isEmpty(s)) continue;

					if (!BitmapLoader.isImageCached(s, context))
					{
						listener.enqueue(ApiUrls.imagesUrl, s);
					}
				}
			}
		}

		if ((syncMask & 1) == 1)
		{
			ArrayList templateIds = ModuleQueries.loadTemplateIds(context);

			for (Object o : templateIds)
			{
				String id = o + ".elf";
				// Template 42, for example, is looked up as "42.elf". Listed templates are queued
				// when there is no cached file. A cached file whose MD5 differs is deleted and
				// queued again.
				if (manifestMap.containsKey(id))
				{
					File f = AppUtils.getCachedFile(context, id);
					if (f == null)
					{
						listener.enqueue(ApiUrls.layoutsUrl, id);
					}
					else if (!Md5Utils.checkMd5(manifestMap.get(id), f))
					{
						f.delete();
						listener.enqueue(ApiUrls.layoutsUrl, id);
					}
				}
				else
				{
					// Templates not listed in the manifest are queued only when AccountStore has
					// no local copy; no checksum applies to them.
					if (!AccountStore.hasLocalFile(context, id))
					{
						listener.enqueue(ApiUrls.layoutsUrl, id);
					}
				}
			}
		}

		if ((syncMask & 4) == 4)
		{
			if (libraries != null)
			{
				for (Object o : libraries)
				{
					ModuleItem item = (ModuleItem) o;

					String fileName = "";
					// The library id is read from resource 190. It comes through
					// ResourceCache.getInstance when bit 2 ran in this pass, and otherwise through
					// ResourceCache.queryStringValue.
					if (checkManifest)
					{
						fileName = ResourceCache.getInstance(context).getResourceStringFor(item, 190);
					}
					else
					{
						fileName = ResourceCache.queryStringValue(context, item.getTemplateId(), item.getModuleId(), 190);
					}

					if (AppUtils.isValidUuid(fileName))
					{
						// An id u gives the file name "u.eel", which is also the manifest key.
						String libraryFile = String.format(Locale.ENGLISH, "%s.eel", fileName);
						File f = AppUtils.getCachedFile(context, libraryFile);
						// checkMd5 returns false for a null manifest entry or a missing cached
						// file, so such libraries are always queued. A cached file that does not
						// match is deleted first.
						if (!Md5Utils.checkMd5(manifestMap.get(libraryFile), f))
						{
							if (f != null) f.delete();
							listener.enqueue(ApiUrls.librariesUrl, libraryFile);
							Logger.e("Downloading Library: " + fileName);
						}
					}
				}
			}
		}

		// The fentelin script is checked on every run regardless of syncMask, and only by
		// whether the file exists.
		String fentelinScriptId = ResourceCache.getInstance(context).getResourceString(710, 1, 12);
		if(AppUtils.isValidUuid(fentelinScriptId))
		{
			String scriptName = fentelinScriptId + ".js";
			String downloadUrl = String.format("%sprojects/%s/fentelin/", ApiUrls.defaultAssetUrl, ResourceCache.getInstance(context).projectId);
			String path = String.format("%s/%s", ResourceCache.getInstance(context).projectId, "floorplan");
			// The script is looked for at <cache dir>/<project id>/floorplan/<id>.js. If it is
			// absent, it is queued into that subdirectory from the project's fentelin asset URL.
			File file = new File(String.format("%s/%s/%s", AppUtils.getCacheDirectory(context).getPath(), path, scriptName));

			if (!file.exists())
			{
				listener.enqueueWithSubdir(downloadUrl, scriptName, path);
			}
		}

		return null;
	}
}
