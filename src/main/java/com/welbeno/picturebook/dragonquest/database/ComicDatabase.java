/*
 * SQLite helper over three tables: chapters in insertion order, pages tied to a chapter by its
 * link text, and a bare list of queued row positions. Every method opens the database itself
 * through getReadableDatabase or getWritableDatabase, so callers need no setup. The list readers
 * build new model objects from each row and close the cursor before returning.
 */
package com.welbeno.picturebook.dragonquest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbeno.picturebook.dragonquest.model.Chapter;
import com.welbeno.picturebook.dragonquest.model.Page;

import java.util.ArrayList;

/**
 * Stores the chapters, the page links of each chapter and the list positions of the chapters
 * queued for download.
 */
public class ComicDatabase extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "comic.db";
	static final int DATABASE_VERSION = 1;

	public ComicDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, link TEXT, date TEXT)");
		// No foreign key or uniqueness, so a page inserted twice is stored and returned twice.
		db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, chapter_link TEXT, page_link TEXT)");
		// No key on position, so inserting the same value twice keeps both rows; isPositionExist
		// needs only one and deletePosition removes all of them.
		db.execSQL("CREATE TABLE positions (position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertChapter(Chapter chapter) {
		ContentValues values = new ContentValues();
		values.put("name", chapter.getName());
		values.put("link", chapter.getChapterLink());
		values.put("date", chapter.getDate());
		getWritableDatabase().insert("chapters", null, values);
	}

	public ArrayList<Chapter> getAllChapters() {
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		// Ordering by the AUTOINCREMENT _id returns chapters in the order they were inserted.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT name, link, date FROM chapters ORDER BY _id", null);
		while (cursor.moveToNext()) {
			chapters.add(new Chapter(cursor.getString(0), cursor.getString(1),
					cursor.getString(2)));
		}
		cursor.close();
		return chapters;
	}

	public int countRecordInDB_Chapters() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "chapters");
	}

	public void insertPages(Page page) {
		ContentValues values = new ContentValues();
		values.put("chapter_link", page.getChapterLink());
		values.put("page_link", page.getPageLink());
		getWritableDatabase().insert("pages", null, values);
	}

	public ArrayList<Page> getPagesByPageLink(String pageLink) {
		return getPages("page_link", pageLink);
	}

	public ArrayList<Page> getPagesByChapter(String chapterLink) {
		return getPages("chapter_link", chapterLink);
	}

	/**
	 * column is joined into the SQL text, so it must be a column name from the two public callers;
	 * value goes in as a bound argument.
	 */
	ArrayList<Page> getPages(String column, String value) {
		ArrayList<Page> pages = new ArrayList<Page>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT chapter_link, page_link FROM pages WHERE " + column
						+ " = ? ORDER BY _id", new String[] { value });
		while (cursor.moveToNext()) {
			pages.add(new Page(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return pages;
	}

	public void insertPosition(int position) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		getWritableDatabase().insert("positions", null, values);
	}

	/**
	 * The position is bound as text; the INTEGER column's affinity makes SQLite compare it as a
	 * number, so 1 matches a stored 1.
	 */
	public boolean isPositionExist(int position) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "positions",
				"position = ?", new String[] { String.valueOf(position) }) > 0;
	}

	public void deletePosition(int position) {
		getWritableDatabase().delete("positions", "position = ?",
				new String[] { String.valueOf(position) });
	}

	public void deletePositionTable() {
		getWritableDatabase().delete("positions", null, null);
	}
}
