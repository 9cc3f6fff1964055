package com.elmelia.reader;

/**
 * One row of a notes list: the note, its labels for display and the place of its text.
 */
class NoteEntry {
    long noteId;
    int noteType;
    int type;
    String title;
    String reference;
    String noteText;
    String comment;
    String tags;
    String dateText;
    int iconRes;
    String languageCode;
    // Where the note's text lies, for opening it
    int bookId;
    int songNo;
    int chapterNo;
    /**
     * textNo is a string, unlike the numeric bookId, songNo and chapterNo.
     */
    String textNo;
    String language;
    String dbType;
    int scrollPos;
}
