/*
 * Maps an image link to a file in an images folder under the app cache directory and can empty
 * that folder; all FileCache objects from one context share it.
 */
package com.welbeno.picturebook.dragonquest;

import android.content.Context;

import java.io.File;

/**
 * The folder of cached page images, inside the app's cache folder. A file is named after the
 * hash of its image link.
 */
public class FileCache {

	File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File file : files)
			file.delete();
	}
}
