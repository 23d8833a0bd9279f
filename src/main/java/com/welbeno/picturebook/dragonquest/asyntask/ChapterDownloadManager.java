/*
 * Downloads queued chapters on a background thread: the constructor raises the shared static
 * running flag and starts the thread at once, and run walks GlobalVar.pendingChapters in order.
 * For each chapter, downloading fetches the chapter page with Jsoup and collects the src of every
 * img under the element with id "noidungchuong". It stores links not yet in ComicDatabase and
 * passes the list to imageDownload, which saves each image and records progress in
 * GlobalVar.statusDownload. A failure removes the chapter's recorded position, found by its index
 * in GlobalVar.chapterList.
 */
package com.welbeno.picturebook.dragonquest.asyntask;

import com.welbeno.picturebook.dragonquest.ImageLoader;
import com.welbeno.picturebook.dragonquest.database.ComicDatabase;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.welbeno.picturebook.dragonquest.model.Page;
import com.galtabex.piturebook.activity.IndexActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChapterDownloadManager extends Thread {

	Document doc;
	IndexActivity indexActivity;
	ImageLoader imageLoader;
	ComicDatabase comicDatabase;
	/**
	 * Static, so IndexAdapter can check through getRunning whether to start a new thread or only
	 * append to the list.
	 */
	public static boolean isrunning = false;

	public void addChapter(Chapter chapter) {
		GlobalVar.pendingChapters.add(chapter);
		GlobalVar.statusDownload.put(chapter, 0);
	}

	public ChapterDownloadManager(IndexActivity activity) {
		this.indexActivity = activity;
		comicDatabase = new ComicDatabase(indexActivity);
		isrunning = true;
		start();
	}

	public static boolean getRunning() {
		return isrunning;
	}

	public void run() {
		// The list size is reread on every step, so chapters appended while earlier ones download
		// are processed too. The flag is cleared after one pass, which ends the outer loop.
		while (isrunning) {
			for(int i=0;i<GlobalVar.pendingChapters.size();i++){
				Chapter selectedChapter=GlobalVar.pendingChapters.get(i);
				downloading(indexActivity, selectedChapter);
			}
			isrunning=false;
		}
	}

	public void downloading(IndexActivity indexActivity,
			Chapter selectedChapter) {
		try {
			// The six-second timeout applies to both connecting and reading.
			doc = Jsoup.connect(selectedChapter.getChapterLink())
					.timeout(6 * 1000).get();

		} catch (IOException e) {
			e.printStackTrace();
			// On a connection failure the chapter is skipped, its status is left unchanged and its
			// position is dropped, so it is not taken as downloaded.
			comicDatabase.deletePosition(GlobalVar.chapterList.indexOf(selectedChapter));
			return;
		}

		ArrayList<Page> listPages = new ArrayList<Page>();
		Element root = doc.getElementById("noidungchuong");
		Elements imgtags = root.getElementsByTag("img");
		for (Element imgLink : imgtags) {
			String link = imgLink.attr("src");
			listPages.add(new Page(selectedChapter.getChapterLink(), imgLink
					.attr("src")));
			if (comicDatabase.getPagesByPageLink(link).size() == 0)
				comicDatabase.insertPages(new Page(selectedChapter
						.getChapterLink(), link));
		}
		imageDownload(listPages, selectedChapter);
	}

	public void imageDownload(ArrayList<Page> list, Chapter selectedChapter) {
		int percent = 0;
		int size = list.size();
		imageLoader = new ImageLoader(indexActivity, selectedChapter.getName());
		for (int i = 0; i < size; i++) {
			// A failed image stops the chapter the same way.
			if (!imageLoader.DownloadImage(list.get(i).getPageLink())) {
				comicDatabase.deletePosition(GlobalVar.chapterList.indexOf(selectedChapter));
				return;
			}
			// The saved image counts, so for 10 pages it reports 10, 20, and so on up to 100.
			percent = ((i + 1) * 100) / size;
			GlobalVar.statusDownload.put(selectedChapter, percent);
		}
	}
}
