/*
 * Shows page images: DisplayImage decodes the link's cached file at once, or else starts a thread
 * that runs DownloadImage and posts the result to the main looper. DownloadImage writes to a .part
 * file and renames it to the FileCache path only when complete. imageViews lets a late result
 * check that it still matches the view's latest link.
 */
package com.welbeno.picturebook.dragonquest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads page images through the FileCache: a cached image is shown at once, any other is
 * downloaded into the cache first.
 */
public class ImageLoader {

	FileCache fileCache;
	Handler handler = new Handler(Looper.getMainLooper());
	// the link each view was last asked to show
	Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context, String chapterName) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any decode, so a later call for the same view replaces this link even
		// while this download is still running.
		imageViews.put(imageView, url);
		Bitmap bitmap = decodeFile(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				DownloadImage(url);
				final Bitmap downloaded = decodeFile(url);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A failed download, or a view that now shows another page, is left as it is.
						if (downloaded != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(downloaded);
					}
				});
			}
		}).start();
	}

	public boolean DownloadImage(String url) {
		File file = fileCache.getFile(url);
		if (file.exists())
			return true;
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 6 * 1000 ms gives six seconds to connect and six to wait on each read; going past
			// either throws an IOException caught below.
			connection.setConnectTimeout(6 * 1000);
			connection.setReadTimeout(6 * 1000);
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = input.read(buffer)) != -1;)
					output.write(buffer, 0, n);
			} finally {
				output.close();
				input.close();
			}
			// renamed only when whole, so a broken download never counts as cached
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial file, so this returns false and a later call starts the download
			// again from nothing.
			part.delete();
			return false;
		}
	}

	Bitmap decodeFile(String url) {
		return BitmapFactory.decodeFile(fileCache.getFile(url).getPath());
	}
}
