/*
 * toDisplayString joins collection, language and type with the non-empty title and author. Two
 * books are equal when collection, language and bookId match, whatever their titles.
 */
package com.elmelia.reader;

public class ComparableBook {
	String collection;
	String language;
	String type;
	String title;
	String author;
	String issue;
	int bookId = -1;
	String compareCode;
	String abbrev;
	
	public String toDisplayString() {
		// e.g. collection x, language en, type t, title A and an empty author give x_en:t | A.
		String res = collection + "_" + language + ":" + type + " |";
		
		if (!title.equals("")) {
			res += " " + title;
		}
		if (!author.equals("")) {
			res += " | " + author;
		}
		res = res.trim();
		
		return res;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		
		if ((o != null) && (o instanceof ComparableBook)) {
			ComparableBook that = (ComparableBook)o;
			res = this.collection.equals(that.collection) &&
					this.language.equals(that.language) &&
					this.bookId == that.bookId; 
		}
		
		return res;
	}
}
