/*
 * Checks the home screen's chapter load against SiteServer: a fresh load stores every site
 * chapter, a later load adds only the missing ones, and offline or failed fetches fall back to the
 * stored rows.
 */
package com.galtabex.piturebook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import site.SiteServer;

public class HomeActivityTest extends ReaderTestBase {

	/**
	 * Appends each name and date followed by a semicolon, so one string comparison checks count,
	 * order and fields at once.
	 */
	static String names(ArrayList<Chapter> chapters) {
		String names = "";
		for (Chapter chapter : chapters)
			names += chapter.getName() + " " + chapter.getDate() + "; ";
		return names;
	}

	@Test
	public void startStoresTheSiteChaptersAndReadOpensTheList() throws Exception {
		HomeActivity home = startAndLoad();
		String all = names(GlobalVar.chapterList);
		assertEquals("Yakitate!! Japan Chuong 1 01/05/2012; Yakitate!! Japan Chuong 2 08/05/2012; "
				+ "Yakitate!! Japan Chuong 3 15/05/2012; ", all);
		assertEquals(all, names(database.getAllChapters()));

		home.findViewById(R.id.readBook).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(home).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void anUpdateStoresOnlyTheNewChapterWithItsOwnDate() throws Exception {
		database.insertChapter(chapter(1));
		database.insertChapter(chapter(2));
		startAndLoad();
		// Two chapters were stored before the load, so three rows means only the third was added;
		// its day 15 comes from chapter(3), 7 * 3 - 6.
		assertEquals(3, database.countRecordInDB_Chapters());
		Chapter third = database.getAllChapters().get(2);
		assertEquals("Yakitate!! Japan Chuong 3", third.getName());
		assertEquals("15/05/2012", third.getDate());
	}

	@Test
	public void offlineTheStoredChaptersAreUsed() throws Exception {
		database.insertChapter(chapter(1));
		offline();
		startAndLoad();
		assertEquals("Yakitate!! Japan Chuong 1 01/05/2012; ", names(GlobalVar.chapterList));
	}

	@Test
	public void onAFailedFetchTheStoredChaptersAreUsed() throws Exception {
		database.insertChapter(chapter(1));
		site.stop();
		// Requests still reach a running server through the proxy, but it serves target/no-site,
		// so the load fails without the device being offline.
		site = SiteServer.start(new File("target/no-site"));
		startAndLoad();
		assertEquals("Yakitate!! Japan Chuong 1 01/05/2012; ", names(GlobalVar.chapterList));
	}
}
