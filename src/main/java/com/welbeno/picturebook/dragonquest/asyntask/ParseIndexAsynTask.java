/*
 * Loads the chapter list on a background thread behind a progress dialog and publishes the result
 * to GlobalVar.chapterList. With a network, it fetches the comic's index page with Jsoup and
 * stores in ComicDatabase only the chapters past the stored count. It then returns every chapter
 * from the database. Without a network, or if the fetch fails, it returns the database contents as
 * they are.
 */
package com.welbeno.picturebook.dragonquest.asyntask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.galtabex.piturebook.activity.HomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseIndexAsynTask extends
		AsyncTask<String, Integer, ArrayList<Chapter>> {

	HomeActivity homeActivity;
	String progressMessage;
	ProgressDialog progressDialog;
	ComicDatabase comicDatabase;

	public ParseIndexAsynTask(HomeActivity homeActivity, String progressMessage) {
		this.homeActivity = homeActivity;
		this.progressMessage = progressMessage;
		comicDatabase = new ComicDatabase(homeActivity);
	}

	Document doc;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = ProgressDialog
				.show(homeActivity, homeActivity.getResources().getString(
						R.string.app_name), progressMessage, true);
	}

	@Override
	protected void onPostExecute(ArrayList<Chapter> result) {
		progressDialog.dismiss();
		GlobalVar.chapterList = result;

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Codes 1 to 3 each open a new dialog with a fixed message; any other value does nothing.
		switch (values[0]) {
		case 1:
			progressDialog = ProgressDialog.show(homeActivity, "xyz",
					"Connect to Server", true);
			break;
		case 2:
			progressDialog = ProgressDialog.show(homeActivity, "xyz",
					"Update database", true);
			break;
		case 3:
			progressDialog = ProgressDialog.show(homeActivity, "xyz", "Lastest",
					true);
			break;
		default:
			break;
		}
	}

	@Override
	protected ArrayList<Chapter> doInBackground(String... params) {

		ArrayList<Chapter> listChapter = new ArrayList<Chapter>();

		if (GlobalVar.isNetworkAvailable(homeActivity)) {
			try {
				doc = Jsoup.connect(
						"http://blogtruyen.com/Truyen/dau-an-rong-thieng")
						.timeout(6 * 1000).get();
			} catch (IOException e) {
				e.printStackTrace();
				listChapter = comicDatabase.getAllChapters();
				return listChapter;
			}

			Element root = doc.getElementById("listChapter");
			Elements sub = root.getElementsByClass("link_chapter");
			// Dates are the content_cacchuong divs left after removing link and download cells, so
			// they line up by index with the chapter links.
			Elements dates = root.select(
					"div.content_cacchuong").not("div.link_chapter").not(
					"div.link_download");
			// Reversing both lists keeps links paired with their dates and puts the page's
			// last-listed chapter at index 0. Entries below the stored count are then taken as
			// already in the database.
			Collections.reverse(sub);
			Collections.reverse(dates);
			int countRecordinDB = comicDatabase.countRecordInDB_Chapters();
			int countSubSize = sub.size();
			// Only chapters not yet stored are inserted
			if (countRecordinDB < countSubSize) {
				// For example, with 40 chapters stored and 43 on the page, i runs 40, 41 and 42,
				// and three chapters are inserted.
				for (int i = countRecordinDB; i < countSubSize; i++) {
					Elements e = sub.get(i).getElementsByAttribute("href");
					Chapter chapter = new Chapter(e.text(),
							"http://blogtruyen.com" + e.attr("href"),
							dates.get(i).text());
					comicDatabase.insertChapter(chapter);
					listChapter.add(chapter);
				}

			}
			listChapter = comicDatabase.getAllChapters();
		} else
			listChapter = comicDatabase.getAllChapters();
		return listChapter;
	}

}
