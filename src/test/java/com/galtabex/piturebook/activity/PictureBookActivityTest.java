/*
 * Checks the reader on chapter 1, with three pages in GlobalVar.pageList and the first saved as
 * the current page. The tests cover Next and Previous, the seek bar shown by tapping the page, and
 * the clear-cache menu item.
 */
package com.galtabex.piturebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welbeno.picturebook.dragonquest.FileCache;
import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Page;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PictureBookActivityTest extends ReaderTestBase {

	PictureBookActivity reader;

	@Before
	public void openChapterOne() {
		for (int i = 1; i <= 3; i++)
			GlobalVar.pageList.add(new Page(SITE + 1, IMAGES + "1/p" + i + ".jpg"));
		preferences.edit().putString(GlobalVar.currentPage, IMAGES + "1/p1.jpg").commit();
		reader = Robolectric.buildActivity(PictureBookActivity.class).setup().get();
	}

	String text(int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	String savedPage() {
		return preferences.getString(GlobalVar.currentPage, null);
	}

	@Test
	public void nextAndPreviousStepPagesThenLeaveAtTheEnd() throws Exception {
		// Waits until the first page image is shown before paging.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reader.content.getDrawable() != null;
			}
		});
		reader.findViewById(R.id.btnNext).performClick();
		reader.findViewById(R.id.btnNext).performClick();
		// Two Nexts from p1 reach p3, index 2 of 3 pages, so the indicator counts from zero while
		// the saved link is the page shown.
		assertEquals("2/3", text(R.id.page_indicator));
		assertEquals(IMAGES + "1/p3.jpg", savedPage());
		reader.findViewById(R.id.btnPrevious).performClick();
		assertEquals("1/3", text(R.id.page_indicator));
		assertEquals(IMAGES + "1/p2.jpg", savedPage());

		reader.findViewById(R.id.btnNext).performClick();
		reader.findViewById(R.id.btnNext).performClick();
		// From p2 one Next reaches p3 and the next one runs past the end, which shows a toast and
		// starts the list.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("End of chapter"));
		assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void previousOnTheFirstPageLeavesTheChapter() {
		reader.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Beginning of the chapter", ShadowToast.getTextOfLatestToast());
		// Leaving from the first page does not change the saved page.
		assertEquals(IMAGES + "1/p1.jpg", savedPage());
		assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void tappingThePageTogglesTheSeekBarWhichSeeksAndSaves() {
		View seekLayout = reader.findViewById(R.id.seek_layout);
		// A tap on the page image shows the seek bar layout; the second tap below hides it again.
		reader.content.performClick();
		assertEquals(View.VISIBLE, seekLayout.getVisibility());
		((SeekBar) reader.findViewById(R.id.page_seekbar)).setProgress(2);
		// Progress 2 seeks to the third page, p3, shows 2/3 like the page indicator, and saves the
		// progress under its own key.
		assertEquals("2/3", text(R.id.seekbar_indicator));
		assertEquals(IMAGES + "1/p3.jpg", savedPage());
		assertEquals(2, preferences.getInt("progress", 0));
		reader.content.performClick();
		assertEquals(View.GONE, seekLayout.getVisibility());
	}

	@Test
	public void clearCacheDeletesImagesAndDownloadPositions() throws Exception {
		File cached = new FileCache(app).getFile(IMAGES + "1/p1.jpg");
		// An empty file is enough, since clearing deletes every file in the images folder whatever
		// its content.
		cached.createNewFile();
		database.insertPosition(0);
		shadowOf(reader).clickMenuItem(R.id.cache);
		assertFalse(cached.exists());
		assertFalse(database.isPositionExist(0));
		assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
	}
}
