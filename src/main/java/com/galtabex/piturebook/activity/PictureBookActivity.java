/*
 * Shows a chapter one page image at a time, with the pages taken from GlobalVar.pageList. The
 * current page's link is kept in the default shared preferences under GlobalVar.currentPage, and
 * its index is kept under "progress". The next and previous buttons and the seek bar each work out
 * a new index, write both values, commit them, and then read the link back so ImageLoader can draw
 * it into the TouchImageView. Moving past either end of the list shows a toast and replaces this
 * screen with IndexActivity. The options menu clears the file cache and the position table.
 */
package com.galtabex.piturebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.picturebook.dragonquest.FileCache;
import com.welbeno.picturebook.dragonquest.ImageLoader;
import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PictureBookActivity extends Activity {

	ImageLoader imageLoader;
	TouchImageView content;
	TextView indicator;// page indicator
	TextView page_name;
	Button btnPrevious, btnNext;
	/**
	 * Read once in onCreate, so the handlers and the seek bar range use the list size as it was at
	 * creation.
	 */
	int pagesSize;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	TextView seek_bar_indicator;// seekbar indicator
	SeekBar seekBar;
	LinearLayout seekBar_Layout;

	LinearLayout adLayout;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		pagesSize = GlobalVar.pageList.size();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		page_name = (TextView) findViewById(R.id.page_chaptername);
		seek_bar_indicator = (TextView) findViewById(R.id.seekbar_indicator);
		seekBar = (SeekBar) findViewById(R.id.page_seekbar);
		// progress is a page index, so the last valid value is pagesSize - 1
		seekBar.setMax(pagesSize - 1);
		// The saved index is restored before initListener runs, so this call does not trigger the
		// change listener's write-and-display step.
		seekBar.setProgress(preferences.getInt("progress", 0));
		seekBar_Layout = (LinearLayout) findViewById(R.id.seek_layout);
		// The chapter name is read from this preference key, with a fixed fallback when nothing is
		// stored. The same key and fallback are passed to the ImageLoader constructor.
		page_name.setText(preferences.getString("\ufffd?\ufffd?c truy\u1ec7n Cu\u1ed1n t\u1eeb \u0111i\u1ec3n k\u00ec b\u00ed chap 1",
				"http://blogtruyen.com/Truyen/cuon-tu-dien-ki-bi/chap-1"));
		imageLoader = new ImageLoader(getApplicationContext(),
				preferences.getString("\ufffd?\ufffd?c truy\u1ec7n Cu\u1ed1n t\u1eeb \u0111i\u1ec3n k\u00ec b\u00ed chap 1",
						"http://blogtruyen.com/Truyen/cuon-tu-dien-ki-bi/chap-1"));

		// One editor is shared by all handlers, and each handler commits right after writing both
		// keys.
		editor = preferences.edit();

		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);
		indicator = (TextView) findViewById(R.id.page_indicator);
		content = (TouchImageView) findViewById(R.id.content);
		// tapping the page toggles the seek bar
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(seekBar_Layout.isShown()){
					seekBar_Layout.setVisibility(View.GONE);
				}else{
					seekBar_Layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Shows the saved page, or a fixed first-page image when no link has been stored yet.
		imageLoader.DisplayImage(preferences.getString(GlobalVar.currentPage,
				"http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg"), content);
		/*******************************************************************
		 * ADs
		 ****************************************************************/
		adLayout = (LinearLayout) findViewById(R.id.adStoryLayout);
		// The banner is added to its layout here and released in onDestroy.
		adView = new AdView(this, AdSize.BANNER, GlobalVar.Publisher_ID);
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());

		initListener();
	}

	private void initListener() {
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentPageLink = preferences.getString(GlobalVar.currentPage,
						"http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg");
				// Finds the stored link by a linear search with no break. Example: with 5 pages
				// and the link at index 3, position 4 is below 5, so page 4 is saved and shown. At
				// index 4, position 5 is not below 5, so the end branch runs.
				for (int i = 0; i < pagesSize; i++) {

					if (GlobalVar.pageList.get(i).getPageLink().equals(currentPageLink)) {
						int pagePosition = i + 1;
						if (pagePosition < pagesSize) {
							indicator.setText(pagePosition + "/" + pagesSize);
							seek_bar_indicator.setText(pagePosition + "/"
									+ pagesSize);
							// Changing the seek bar progress also fires onProgressChanged, which
							// repeats the same save and display for this index.
							seekBar.setProgress(pagePosition);
							editor.putInt("progress", pagePosition);
							editor.putString(GlobalVar.currentPage,
									GlobalVar.pageList.get(pagePosition)
											.getPageLink());
							editor.commit();

							imageLoader.DisplayImage(preferences.getString(
									GlobalVar.currentPage,
									"http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg"), content);
						} else {
							// The toast shows the end-of-chapter text, then the stored chapter
							// name with the literal reading prefix removed.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(R.string.endChap)
											+ "  "
											+ preferences.getString(
													"\ufffd?\ufffd?c truy\u1ec7n Cu\u1ed1n t\u1eeb \u0111i\u1ec3n k\u00ec b\u00ed chap 1", "")
													.replace("Đọc truyện", ""),
									Toast.LENGTH_SHORT).show();
							// Closes the reader and opens IndexActivity, so the user returns to
							// the chapter index.
							finish();
							startActivity(new Intent(getApplicationContext(),
									IndexActivity.class));
						}
					}
				}
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentPageLink = preferences.getString(GlobalVar.currentPage,
						"http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg");
				for (int i = 0; i < pagesSize; i++) {

					if (GlobalVar.pageList.get(i).getPageLink().equals(currentPageLink)) {
						// Mirrors the next button. Example: a link at index 0 gives position -1,
						// which fails the check and leads to the beginning-of-chapter toast and
						// the index screen.
						int pagePosition = i - 1;
						if (pagePosition >= 0) {
							indicator.setText(pagePosition + "/" + pagesSize);
							seek_bar_indicator.setText(pagePosition + "/"
									+ pagesSize);
							seekBar.setProgress(pagePosition);
							editor.putInt("progress", pagePosition);
							editor.putString(GlobalVar.currentPage,
									GlobalVar.pageList.get(pagePosition)
											.getPageLink());
							editor.commit();

							imageLoader.DisplayImage(preferences.getString(
									GlobalVar.currentPage,
									"http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg"), content);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.beginningChap, Toast.LENGTH_SHORT)
									.show();
							finish();
							startActivity(new Intent(getApplicationContext(),
									IndexActivity.class));
						}
					}
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromUser) {
				// The progress is used directly as a pageList index, and setMax keeps it between 0
				// and pagesSize - 1. The listener runs for user drags and for the programmatic
				// setProgress calls made by the buttons.
				indicator.setText(progress + "/" + pagesSize);
				seek_bar_indicator.setText(progress + "/" + pagesSize);
				editor.putInt("progress", progress);
				editor.putString(GlobalVar.currentPage,
						GlobalVar.pageList.get(progress).getPageLink());
				editor.commit();

				// The link is read back from preferences rather than from the list, so the image
				// shown always matches the committed value.
				imageLoader.DisplayImage(preferences.getString(
						GlobalVar.currentPage, "http://4.bp.blogspot.com/-eD_DbISU3Mw/T7Wq2I_ajOI/AAAAAAAAAGI/hhZcjI3Y9LA/s0/p01_003.jpg"),
						content);
			}
		});
	}

	@Override
	public void onDestroy() {
		// The banner is destroyed only if it was created.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cache, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.cache:
			// Clears the cached image files and then drops the table of stored positions.
			// Returning true marks the menu item as handled.
			FileCache fileCache = new FileCache(this.getApplicationContext());
			fileCache.clear();
			Toast.makeText(getApplicationContext(), R.string.delete,
					Toast.LENGTH_SHORT).show();
			ComicDatabase comicDB = new ComicDatabase(getApplicationContext());
			comicDB.deletePositionTable();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
