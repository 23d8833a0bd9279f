/*
 * Value holder for a chapter's name, link and date, set once in the constructor; with no equals or
 * hashCode, two Chapters with equal fields stay distinct map keys.
 */
package com.welbeno.picturebook.dragonquest.model;

/**
 * One chapter of the book: its name, the link to its page and its date.
 */
public class Chapter {

	String name;
	String chapterLink;
	String date;

	public Chapter(String name, String chapterLink, String date) {
		this.name = name;
		this.chapterLink = chapterLink;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public String getChapterLink() {
		return chapterLink;
	}

	public String getDate() {
		return date;
	}
}
