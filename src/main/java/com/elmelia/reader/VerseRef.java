package com.elmelia.reader;

public class VerseRef {
	String bookId;
	String chapterId;
	String verse;
	String text;
	String extra;
	String link;
	int sortIndex = -1;
	String language;
	String abbrev;
	
	public String toDisplayString() {
		String res = bookId + "_" + chapterId + ":" + verse + " |";
		
		if (!text.equals("")) {
			res += " " + text;
		}
		if (!extra.equals("")) {
			res += " | " + extra;
		}
		res = res.trim();
		
		return res;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		
		if ((o != null) && (o instanceof VerseRef)) {
			VerseRef that = (VerseRef)o;
			res = this.bookId.equals(that.bookId) &&
					this.chapterId.equals(that.chapterId) &&
					this.sortIndex == that.sortIndex; 
		}
		
		return res;
	}
}
