/*
 * Plain data record for one entry in a chapter list.
 */
package com.elmelia.reader;

public class ChapterItem {
	public int chapterNumber;

	public String title;

	public String description;
	public int pageCount;
}
