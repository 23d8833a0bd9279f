/*
 * Backs the chapter list screen: each row shows a chapter's name, date and download status and
 * carries two click actions. Reading a chapter runs ParsePageAysnTask and saves the row position
 * in the default shared preferences under "item", which getView uses to paint that row green.
 * Downloading records the position in ComicDatabase, which hides that row's download button from
 * then on, and queues the chapter in GlobalVar.pendingChapters for ChapterDownloadManager.
 * Progress is read from GlobalVar.statusDownload, so a row shows it only when the list is redrawn.
 */
package com.welbeno.picturebook.dragonquest.adapter;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.asyntask.ChapterDownloadManager;
import com.welbeno.picturebook.dragonquest.asyntask.ParsePageAysnTask;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.galtabex.piturebook.activity.IndexActivity;

import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {

	ArrayList<Chapter> list;
	IndexActivity activity;
	ParsePageAysnTask pageAysnTask;
	private class ViewHolder {
		TextView chapter_name;
		TextView date_time;
		TextView percent;
		Button download;
	}

	ComicDatabase database;
	
	SharedPreferences preferences;
	Editor editor;
	ChapterDownloadManager downloadManager;
	TextView percent;

	public IndexAdapter(ArrayList<Chapter> list, IndexActivity activity) {

		this.list = list;
		this.activity = activity;
		database = new ComicDatabase(activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		editor = preferences.edit();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call without reusing convertView, so listeners and state
		// are always set on a fresh view.
		View view = activity.getLayoutInflater().inflate(R.layout.index_row,
				null);
		final ViewHolder holder = new ViewHolder();
		holder.chapter_name = (TextView) view
				.findViewById(R.id.index_row);
		holder.date_time = (TextView) view.findViewById(R.id.date);
		holder.percent = (TextView) view.findViewById(R.id.percent);
		holder.download = (Button) view.findViewById(R.id.download);
		view.setTag(holder);
		if(database.isPositionExist(position)){
			holder.download.setVisibility(View.GONE);
		}
		// With no stored position the default 0 matches, so the first row is highlighted until
		// another chapter is opened.
		if (preferences.getInt("item", 0) == position) {
			view.setBackgroundColor(Color.GREEN);
		}
		
		holder.chapter_name.setText(list.get(position).getName()
				.replace("Yakitate!! Japan", "").replace("Chuong", "chap"));
		holder.date_time.setText(list.get(position).getDate());
		// A chapter with no entry has never been queued here; String.valueOf turns the null into
		// "null", which the replace turns into an empty label.
		if(GlobalVar.statusDownload.get(list.get(position))==null){
			//Set empty
			holder.percent.setText(String.valueOf(GlobalVar.statusDownload.get(list.get(position))).replace("null", ""));
		}else{
			int status=GlobalVar.statusDownload.get(list.get(position));
			// Status 0 means pending, 1 to 99 shows a percent, and 100 means complete.
			if(status==0){
				holder.percent.setText(R.string.pending);
			}else if(status>0 && status<100){
				holder.percent.setText(String.valueOf(status)+" % ");
			}else if(status>=100){
				holder.percent.setText(R.string.complete);
			}
		}
		holder.chapter_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last argument tells the task whether this chapter's position is already
				// recorded as downloaded.
				pageAysnTask = new ParsePageAysnTask(activity, activity
						.getResources().getString(R.string.pageinit), list
						.get(position),
						database.isPositionExist(position));
				pageAysnTask.execute();
				editor.putInt("item", position);
				editor.commit();

			}
		});
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (GlobalVar.isNetworkAvailable(activity)) {
					holder.download.setVisibility(View.GONE);
					// The position is recorded when the download is queued, before the thread can
					// see the chapter; the thread drops it again if the download fails.
					database.insertPosition(position);
					GlobalVar.pendingChapters.add(list.get(position));
					// If a thread is already running, the chapter appended above is left for it,
					// since its loop rereads the list size on each step. Otherwise the list is
					// cleared of earlier entries and refilled with this one marked pending. A new
					// manager is then built, and its constructor starts the thread.
					if (!ChapterDownloadManager.getRunning()) {
						GlobalVar.pendingChapters.clear();
						GlobalVar.pendingChapters.add(list
								.get(position));
						GlobalVar.statusDownload.put(list.get(position), 0);
						GlobalVar.downloader = null;
						GlobalVar.downloader = new ChapterDownloadManager(activity);
					}
				} else
					Toast.makeText(
							activity,
							R.string.moWifihay3GdeTaiTruyen,
							Toast.LENGTH_SHORT).show();
			}
		});

		return view;
	}

}
