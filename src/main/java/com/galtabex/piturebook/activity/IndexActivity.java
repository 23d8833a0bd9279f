/*
 * Chapter list screen that builds an IndexAdapter over GlobalVar.chapterList and, between onResume
 * and onPause, reposts a one-second refresh on the main looper so the rows are redrawn from shared
 * state.
 */
package com.galtabex.piturebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.adapter.IndexAdapter;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;

/**
 * The chapter list. While it is in front the rows are redrawn every second, so that the
 * download status of each row follows the download thread.
 */
public class IndexActivity extends Activity {

	ListView indexListView;
	IndexAdapter adapter;
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable refresh = new Runnable() {

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		indexListView = (ListView) findViewById(R.id.indexListView);
		// The adapter keeps the list object that GlobalVar.chapterList names at this moment; if
		// that field is later given a new list, this screen does not see it.
		adapter = new IndexAdapter(GlobalVar.chapterList, this);
		indexListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(refresh, 1000);
	}

	@Override
	protected void onPause() {
		// Removed before pausing, so no redraw runs while the screen is hidden.
		handler.removeCallbacks(refresh);
		super.onPause();
	}
}
