/*
 * Process-wide static state read and written by the screens and the download thread, along with
 * preference key names and a connectivity check.
 */
package com.welbeno.picturebook.dragonquest.infrastructure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welbeno.picturebook.dragonquest.asyntask.ChapterDownloadManager;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.welbeno.picturebook.dragonquest.model.Page;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the screens and the download thread, and the preference keys.
 */
public class GlobalVar {

	public static ArrayList<Page> pageList = new ArrayList<Page>();
	public static ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
	public static ArrayList<Chapter> pendingChapters = new ArrayList<Chapter>();
	/**
	 * Keyed by Chapter instance, since Chapter has no equals or hashCode; rows show 0 as pending,
	 * 100 as complete and no entry as blank.
	 */
	public static HashMap<Chapter, Integer> statusDownload = new HashMap<Chapter, Integer>();
	public static ChapterDownloadManager downloader;

	// preference keys
	public static final String currentPage = "currentPage";
	public static final String currentChapter = "currentChapter";

	// placeholder: the ad stand-in in stubs/ takes any id
	public static final String Publisher_ID = "publisher-id-placeholder";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, where getActiveNetworkInfo gives null, or when
		// that network is not connected.
		return info != null && info.isConnected();
	}
}
