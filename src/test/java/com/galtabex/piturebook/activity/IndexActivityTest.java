/*
 * Checks the chapter list against SiteServer, with three chapters placed in GlobalVar.chapterList
 * before the activity is built. The tests cover how rows reflect statusDownload, the positions
 * table and the saved item. They also cover what tapping a name or the download button stores in
 * the database, preferences, GlobalVar and the image cache, whether online, offline or with the
 * site down.
 */
package com.galtabex.piturebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbeno.picturebook.dragonquest.FileCache;
import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.asyntask.ChapterDownloadManager;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Page;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

public class IndexActivityTest extends ReaderTestBase {

	IndexActivity index;

	/**
	 * Filled before buildActivity because the adapter is created in onCreate over the list present
	 * then.
	 */
	@Before
	public void openTheList() {
		for (int i = 1; i <= 3; i++)
			GlobalVar.chapterList.add(chapter(i));
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/**
	 * Asks the adapter for a new row with no recycled view, so it shows the shared state at the
	 * time of the call, not what the list drew.
	 */
	View row(int position) {
		ListView list = (ListView) index.findViewById(R.id.indexListView);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * peek waits without consuming the intent; the final get consumes it, so each call returns the
	 * next activity started.
	 */
	Intent waitForStart() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rowsShowCleanedNamesDatesStatusesAndTheLastOpenedRow() {
		// Position 1 is queued and item 2 saved: row 1 hides its download button, row 0 keeps it,
		// and only row 2 gets the green background.
		database.insertPosition(1);
		preferences.edit().putInt("item", 2).commit();
		GlobalVar.statusDownload.put(GlobalVar.chapterList.get(0), 0);
		GlobalVar.statusDownload.put(GlobalVar.chapterList.get(1), 95);
		GlobalVar.statusDownload.put(GlobalVar.chapterList.get(2), 100);
		assertEquals(" chap 1", text(row(0), R.id.index_row));
		assertEquals("01/05/2012", text(row(0), R.id.date));
		assertEquals("pending", text(row(0), R.id.percent));
		assertEquals("95 % ", text(row(1), R.id.percent));
		assertEquals("complete", text(row(2), R.id.percent));
		GlobalVar.statusDownload.clear();
		assertEquals("", text(row(0), R.id.percent));

		assertEquals(View.VISIBLE, row(0).findViewById(R.id.download).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.download).getVisibility());
		assertNull(row(0).getBackground());
		assertEquals(Color.GREEN, ((ColorDrawable) row(2).getBackground()).getColor());
	}

	@Test
	public void tappingANameStoresItsPagesAndOpensTheReaderAtPageOne() throws Exception {
		row(2).findViewById(R.id.index_row).performClick();
		Intent reader = waitForStart();
		assertEquals(PictureBookActivity.class.getName(), reader.getComponent().getClassName());
		// Chapter 3 has two pages on SiteServer: both are stored and loaded into pageList, the
		// first becomes the saved current page, and the tapped position 2 is saved as item.
		assertEquals(2, database.getPagesByChapter(SITE + 3).size());
		assertEquals(2, GlobalVar.pageList.size());
		assertEquals(IMAGES + "3/p1.jpg", preferences.getString(GlobalVar.currentPage, null));
		assertEquals(SITE + 3, preferences.getString(GlobalVar.currentChapter, null));
		assertEquals(2, preferences.getInt("item", 0));
		// Built from the captured intent, the reader titles itself with the tapped chapter's name.
		PictureBookActivity book = Robolectric.buildActivity(PictureBookActivity.class, reader)
				.setup().get();
		assertEquals("Yakitate!! Japan Chuong 3",
				((TextView) book.findViewById(R.id.page_chaptername)).getText().toString());
	}

	@Test
	public void offlineTheStoredPagesAreUsed() throws Exception {
		// Only one page is stored for chapter 1, so while offline the one-page list comes from the
		// database, not from the site.
		database.insertPages(new Page(SITE + 1, IMAGES + "1/p2.jpg"));
		offline();
		row(0).findViewById(R.id.index_row).performClick();
		waitForStart();
		assertEquals(1, GlobalVar.pageList.size());
		assertEquals(IMAGES + "1/p2.jpg", preferences.getString(GlobalVar.currentPage, null));
	}

	@Test
	public void withNoPagesAToastAndTheReaderStillOpens() throws Exception {
		preferences.edit().putString(GlobalVar.currentPage, "saved").commit();
		offline();
		row(0).findViewById(R.id.index_row).performClick();
		waitForStart();
		assertEquals("Turn on Wi-Fi or 3G to load the story", ShadowToast.getTextOfLatestToast());
		// The saved page stays as it was, since there is no first page to store.
		assertEquals("saved", preferences.getString(GlobalVar.currentPage, null));
	}

	@Test
	public void downloadQueuesTheChapterAndSavesItsImagesForOfflineReading() throws Exception {
		View row = row(0);
		row.findViewById(R.id.download).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
		assertTrue(database.isPositionExist(0));
		// the row on screen, redrawn by the list while the thread works
		final ListView list = (ListView) index.findViewById(R.id.indexListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Passes only once IndexActivity's one-second refresh has run, which waitUntil
				// allows by advancing the main looper clock 50 ms each round.
				return "complete".equals(text(list.getChildAt(0), R.id.percent));
			}
		});
		assertEquals(3, database.getPagesByChapter(SITE + 1).size());
		FileCache cache = new FileCache(app);
		for (int i = 1; i <= 3; i++)
			assertTrue(cache.getFile(IMAGES + "1/p" + i + ".jpg").exists());

		// With the site replaced and the network off, the reader can get chapter 1's first image
		// only from the files just cached.
		site.stop();
		site = SiteServer.start(new File("target/no-site"));
		offline();
		row(0).findViewById(R.id.index_row).performClick();
		PictureBookActivity reader = Robolectric
				.buildActivity(PictureBookActivity.class, waitForStart()).setup().get();
		assertNotNull(reader.content.getDrawable());
	}

	@Test
	public void aFailedDownloadIsNotRecordedAndCanBeTriedAgain() throws Exception {
		// With the server stopped but the proxy properties still set, every request is refused on
		// this machine.
		site.stop();
		row(0).findViewById(R.id.download).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ChapterDownloadManager.getRunning();
			}
		});
		assertFalse(database.isPositionExist(0));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.download).getVisibility());
	}

	@Test
	public void downloadOfflineOnlyToasts() {
		offline();
		row(0).findViewById(R.id.download).performClick();
		assertEquals("Turn on Wi-Fi or 3G to load the story", ShadowToast.getTextOfLatestToast());
		assertTrue(GlobalVar.pendingChapters.isEmpty());
		assertFalse(database.isPositionExist(0));
	}
}
