/*
 * Value holder pairing a page image link with the link of its chapter, both fixed at construction.
 */
package com.welbeno.picturebook.dragonquest.model;

/**
 * One page image of a chapter.
 */
public class Page {

	String chapterLink;
	String pageLink;

	public Page(String chapterLink, String pageLink) {
		this.chapterLink = chapterLink;
		this.pageLink = pageLink;
	}

	public String getChapterLink() {
		return chapterLink;
	}

	public String getPageLink() {
		return pageLink;
	}
}
