/*
 * Base for the tests: each test gets a new SiteServer, the app database and default preferences,
 * and freshly reset GlobalVar lists, statuses and running flag. Helpers start HomeActivity, build
 * chapters, cut the network and wait while the main looper runs.
 */
package com.galtabex.piturebook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.welbeno.picturebook.dragonquest.asyntask.ChapterDownloadManager;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.welbeno.picturebook.dragonquest.model.Page;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/** The site stand-in, fresh shared state, and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {

	static final String SITE = "http://blogtruyen.com/Truyen/dau-an-rong-thieng-chuong-";
	static final String IMAGES = "http://4.bp.blogspot.com/chuong-";

	SiteServer site;
	Application app;
	ComicDatabase database;
	SharedPreferences preferences;

	@Before
	public void setUpSite() throws Exception {
		site = SiteServer.start();
		app = RuntimeEnvironment.getApplication();
		database = new ComicDatabase(app);
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// These are new list objects rather than cleared ones, so startAndLoad can detect a load
		// by the field changing identity.
		GlobalVar.pageList = new ArrayList<Page>();
		GlobalVar.chapterList = new ArrayList<Chapter>();
		GlobalVar.pendingChapters.clear();
		GlobalVar.statusDownload.clear();
		// A flag left set by an earlier test's download thread would otherwise carry over.
		ChapterDownloadManager.isrunning = false;
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/** Starts HomeActivity as the launcher does and waits for its chapter list. */
	static HomeActivity startAndLoad() throws Exception {
		// The wait ends when the field refers to a different list, not when the old list gains
		// entries.
		final ArrayList<Chapter> before = GlobalVar.chapterList;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalVar.chapterList != before;
			}
		});
		return home;
	}

	/**
	 * The day is 7 * number - 6, zero-padded to two digits: chapters 1, 2 and 3 give 01, 08 and
	 * 15.
	 */
	static Chapter chapter(int number) {
		// as the site stand-in lists it
		return new Chapter("Yakitate!! Japan Chuong " + number, SITE + number,
				String.format("%02d/05/2012", 7 * number - 6));
	}

	void offline() {
		// With no active network info, GlobalVar.isNetworkAvailable returns false while SiteServer
		// keeps running.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper, its clock along with real time, until the condition holds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of 50 ms, about ten seconds of real time; each round also advances
		// the main looper clock 50 ms, so delayed posts such as the one-second refresh fire.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		if (!condition.call())
			throw new AssertionError("timed out");
	}
}
