/*
 * Loads a chapter's page list in the background behind a progress dialog titled with the chapter
 * name, then opens PictureBookActivity on it. With a network, it fetches the chapter page with
 * Jsoup and stores each img src under the element with id "noidungchuong" that ComicDatabase does
 * not yet hold. It also sets a preference flag keyed by the chapter name to false. In every case
 * the returned pages come from the database for the chapter link, so an offline or failed fetch
 * still shows stored pages. On completion it publishes the pages to GlobalVar.pageList and saves
 * the reading position in the default shared preferences.
 */
package com.welbeno.picturebook.dragonquest.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.welbeno.picturebook.dragonquest.model.Page;
import com.galtabex.piturebook.activity.HomeActivity;
import com.galtabex.piturebook.activity.IndexActivity;
import com.galtabex.piturebook.activity.PictureBookActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParsePageAysnTask extends AsyncTask<String, Integer, ArrayList<Page>> {

	Activity activity;
	String progressMessage;
	Chapter selectedChapter;
	ProgressDialog progressDialog;
	PictureBookActivity bookActivity;
	ComicDatabase comicDatabase;
	SharedPreferences preferences;
	Document doc;
	boolean ignore;
	
	/**
	 * The two constructors differ only in the activity type they accept. Both use it as context
	 * for the dialog, database, preferences and launch.
	 */
	public ParsePageAysnTask(IndexActivity index,String progressMessage,Chapter selectedChapter,boolean ignore) {
		activity = index;
		this.progressMessage = progressMessage;
		this.selectedChapter = selectedChapter;
		this.ignore=ignore;
		comicDatabase = new ComicDatabase(index);
		preferences=PreferenceManager.getDefaultSharedPreferences(index);
	}
	public ParsePageAysnTask(HomeActivity home,String progressMessage,Chapter selectedChapter,boolean ignore) {
		activity = home;
		this.progressMessage = progressMessage;
		this.selectedChapter = selectedChapter;
		this.ignore=ignore;
		comicDatabase = new ComicDatabase(home);
		preferences=PreferenceManager.getDefaultSharedPreferences(home);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = ProgressDialog.show(activity, selectedChapter.getName(), progressMessage, true);
	}
	@Override
	protected void onPostExecute(ArrayList<Page> result) {
		progressDialog.dismiss();
		GlobalVar.pageList = result;
		
		Intent intent = new Intent(activity, PictureBookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fromIndex", 1);
		intent.putExtras(bundle);
		Editor editor=preferences.edit();
		// The chapter link and name, a progress of 0 and the first page link are committed
		// together before the reader starts; the name goes under a fixed literal key.
		editor.putString(GlobalVar.currentChapter, selectedChapter.getChapterLink());
		editor.putString("\ufffd?\ufffd?c truy\u1ec7n Cu\u1ed1n t\u1eeb \u0111i\u1ec3n k\u00ec b\u00ed chap 1", selectedChapter.getName());
		editor.putInt("progress", 0);
		// With no pages, get(0) throws and a toast is shown. The current page key then keeps its
		// old value, but the rest is still committed and the reader still opens.
		try{
			editor.putString(GlobalVar.currentPage, result.get(0).getPageLink()); 
		}catch(IndexOutOfBoundsException e){
			Toast.makeText(activity, R.string.moWifihay3GdeTaiTruyen, Toast.LENGTH_SHORT).show();
		}
		editor.commit();
		activity.startActivity(intent);
		
	}
	
	
	
	@Override
	protected ArrayList<Page> doInBackground(String... params) {
		if (GlobalVar.isNetworkAvailable(activity)) {
			
			try {
				doc = Jsoup.connect(selectedChapter.getChapterLink())
						.timeout(6 * 1000).get();

			} catch (IOException e) {
				e.printStackTrace();
				return comicDatabase.getPagesByChapter(selectedChapter
						.getChapterLink());
			}

			Element root = doc.getElementById("noidungchuong");
			Elements imgtags = root.getElementsByTag("img");
			for (Element imgLink : imgtags) {

				String link = imgLink.attr("src");
				if (comicDatabase.getPagesByPageLink(link).size() == 0)
					comicDatabase.insertPages(new Page(selectedChapter
							.getChapterLink(), imgLink.attr("src")));

			}
			Editor editor=preferences.edit();
			editor.putBoolean(selectedChapter.getName(), false);
			editor.commit();
		}
		return comicDatabase.getPagesByChapter(selectedChapter
				.getChapterLink());
	}
}
