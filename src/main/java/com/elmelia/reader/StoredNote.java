package com.elmelia.reader;

/**
 * One stored note as read back by NoteDatabase.getNote; type holds the note type as a string.
 */
class StoredNote {
    long id;
    String note;
    /**
     * type is text here, unlike the int noteType of NoteEntry.
     */
    String type;
    String comment;
    String bookId;
    String song;
    String chNo;
    String txtNo;
    long txtRowId;
    int scrollPos;
    String lang;
    String dbType;
}
