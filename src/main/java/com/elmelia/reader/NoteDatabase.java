/*
 * Keeps a reader's notes, tags and bookmarks in a local SQLite file, userdata.db, through one
 * SQLiteOpenHelper subclass. The constructor opens a writable handle and keeps it in a field that
 * every query and write method uses, so an instance must be built before any method is called.
 * Notes sit in the notes table, tagging links note ids to tag ids in tags, and bms holds bookmarks
 * keyed by book, language and dbtype. Notes are found by their location in a text (book, song,
 * chapter, text number) plus language and dbtype, and the browse methods count them per song,
 * chapter or text. onCreate builds the four tables, and onUpgrade and migrateDbType add the dbtype
 * columns to older tables.
 */
package com.elmelia.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends SQLiteOpenHelper so the framework creates or upgrades the schema when
 * getWritableDatabase first opens the file.
 */
public class NoteDatabase extends SQLiteOpenHelper {

	/**
	 * Static, so it holds the context of the most recently built instance, and every instance's
	 * Toasts use it.
	 */
	private static Context context;
	/**
	 * The one writable handle opened in the constructor and shared by every query and write below.
	 */
	private SQLiteDatabase database;
    /**
     * Stays null until the first instance is built, then holds the absolute path of userdata.db.
     */
    public static String DB_PATH;
    /**
     * Schema of the notes table, used only by onCreate; the tab characters are plain whitespace to
     * SQLite, and createddate and modifieddate hold millisecond values from Date.getTime().
     */
    public static String CREATE_NOTES_SQL = "CREATE TABLE notes "
    		+ "(_id \t\tINTEGER PRIMARY KEY, "
    		+ "book_id \tTEXT, "
    		+ "book_code \tTEXT, "
    		+ "song \t\tTEXT, "
    		+ "ch_no \t\tTEXT, "
    		+ "txt_no \tTEXT, "
    		+ "txt_row_id NUMERIC, "
    		+ "type \t\tNUMERIC, "
			+ "place \t\tNUMERIC, "
			+ "scrollpos\tNUMERIC, "
			+ "startpos \tNUMERIC, "
    		+ "endpos \tNUMERIC, "
    		+ "note \t\tTEXT, "
			+ "comment \tTEXT, "
			+ "status \tTEXT, "
			+ "archived \t NUMERIC, "
			+ "createddate NUMERIC,"
			+ "modifieddate NUMERIC,"
			+ "lang\t \t  TEXT,"
			+ "dbtype\t \t  TEXT "
			+ "); ";
    

    public NoteDatabase(Context aContext) {
    	// The name and version 36 decide whether SQLiteOpenHelper calls onCreate or onUpgrade.
    	// The context field is set before getWritableDatabase runs those callbacks, so a Toast
    	// raised from onCreate uses this instance's context.
    	super(aContext, "userdata.db", null, 36);
		context = aContext;
		// Uses the same file name passed to super, so the path points at the file this helper
		// opens.
		DB_PATH = aContext.getDatabasePath("userdata.db").getPath();
		this.database = getWritableDatabase();
	}

    // True when the notes table has no dbtype column yet
    private boolean needsDbTypeMigration(){
    	// SQLite rejects a SELECT naming an absent column when the statement is compiled, so the
    	// catch path returns true; any other failure, such as a missing notes table, also returns
    	// true.
    	try {
            Cursor cur = database.rawQuery
                    ("SELECT dbtype FROM notes;", null);
            // getColumnIndexOrThrow is only reached when a row exists; on an empty table the
            // successful query alone decides false.
            if ( cur.moveToFirst() ) {
                cur.getColumnIndexOrThrow("dbtype");
            }
            cur.close();

            return false;
        }
        catch (Exception e)
        {
        }
        return true;
    }

    /**
     * Adds bm_dbtype to bms and dbtype to notes, both defaulting to 'texts', so existing rows read
     * back 'texts' and match dbtype filters for that value. The check looks only at notes, so when
     * bms already has bm_dbtype the first ALTER throws, the transaction ends without being marked
     * successful, and neither column is added.
     */
    public void migrateDbType(){
        if(needsDbTypeMigration()) {
            final String bmTableDbType = "bm_dbtype";
            //Add column to bms
            database.beginTransaction();
            try {
                String altBms =
                        "alter table bms ADD COLUMN  " +
                                bmTableDbType + " text DEFAULT 'texts';";
                database.execSQL(altBms);
                // Add column notes dbtype
                String altNotes =
                        "alter table notes ADD COLUMN  " +
                                "dbtype" + " text DEFAULT 'texts';";
                database.execSQL(altNotes);
                // Marking success before endTransaction commits both ALTERs together; the catch
                // path ends the transaction unmarked, which rolls both back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                database.endTransaction();
                e.printStackTrace();
                return;
            }
            database.endTransaction();
        }
    }
	
	/**
	 * Returns the number of tagging rows deleted, 0 when the note did not carry the tag. The ids
	 * are written as quoted literals; SQLite applies the NUMERIC column affinity to them, so '5'
	 * matches a stored 5.
	 */
	public int removeTagFromNote(long note_id, long tag_id) {
		return database.delete("tagging", "note_id" + "='"+note_id+"'"
				+" AND " + "tag_id"+"='"+String.valueOf(tag_id)+"'", null);
	}
	
	/**
	 * Stores a note tied to no text: book_id 0 makes book_code "MYOWN", dbtype and lang are empty,
	 * txt_no is "0" and every position is 0. Returns the new row id, or -1 on failure.
	 */
	public long insertNote(int note_type, String note, String comment, String status ){
		return insertNoteDetailed("", "", 0, 0, 0, "0", 0, note_type, 0,0, 0, 0, note, comment, status );
	}
	
	/**
	 * Builds one notes row from the given location and positions and returns its _id, or -1 when
	 * the insert fails.
	 */
	public long insertNoteDetailed(String dbtype, String lang, int book_id, int song_no, int ch_no, String txt_no, 
			long txt_row_id, int note_type, int note_place, int start_pos, int end_pos, long scrollpos, String txt,
			String comment, String status) {
		Date rightNow = new Date( );
		// book_id 0 marks the user's own note and skips the book source; any other id takes its
		// abbreviation from the source for this dbtype and lang.
		String book_code = (book_id!=0)?
				MyApp.getBookSource(dbtype, lang).getBookAbbrev(book_id):
				"MYOWN";
		final ContentValues values = new ContentValues();
		values.put("note", txt);
		values.put("lang", lang);
		values.put("dbtype", dbtype);
		values.put("comment", comment);
		values.put("type", note_type);
		values.put("book_id", book_id);
		values.put("book_code", book_code);
		values.put("song", song_no);
		values.put("ch_no", ch_no);
		values.put("txt_no", txt_no);
		values.put("txt_row_id", txt_row_id);
		values.put("scrollpos", scrollpos);
		values.put("startpos", start_pos);
		values.put("endpos", end_pos);
		values.put("place", note_place);
		values.put("status", status);
		// Both dates come from the one Date, so a new note's created and modified times are equal.
		values.put("createddate", rightNow.getTime());
		values.put("modifieddate", rightNow.getTime());
		long _id = -1;
		try {
			// insertOrThrow raises on failure instead of returning -1; the catch shows the message
			// and leaves _id at -1, so callers see -1 either way.
			_id = database.insertOrThrow("notes", null, values);
		}
		catch (Throwable t){
			Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
		}
		return _id;
	}

	public Cursor getNotesByType(int mytype)
	{
		// Highest _id first; the caller owns and closes the cursor.
		return database.query("notes", null, "type" + "='"+mytype+"'", null, 
				null, null, "_id" + " DESC");
	}

	/**
	 * Matches all six location fields exactly. Ints are bound as strings, e.g. book_id 3 becomes
	 * "3", which equals the text "3" that the TEXT column holds for an inserted int.
	 * String.valueOf turns a null lang or dbtype into "null", which only matches rows holding that
	 * text.
	 */
	public Cursor findNotes(int book_id, int song_no, int ch_no, String txt_no, String lang, String dbtype)
	{
		String sql_where  ="";
		sql_where += "book_id" + "='"+book_id+"' AND ";
		sql_where += "song" + "='"+song_no+"' AND ";
		sql_where += "ch_no" + "='"+ch_no+"' AND ";
		sql_where += "lang" + "='"+lang+"' AND ";
		sql_where += "dbtype" + "='"+dbtype+"' AND ";

		sql_where += "txt_no" + "='"+txt_no+"'";

		Cursor cursor = database.query("notes", null, "book_id=? AND song=? AND ch_no=? AND lang=? AND dbtype=? AND txt_no=?",
				new String[]{String.valueOf(book_id), String.valueOf(song_no), String.valueOf(ch_no),
						String.valueOf(lang), String.valueOf(dbtype), String.valueOf(txt_no)},
				null, null, null);
		return cursor;
	}

	/**
	 * Looks up the location of txt_row_id in the book source, then returns every note at that
	 * location ordered by startpos. Returns null when the source has no such text, so callers must
	 * check before using the cursor.
	 */
	public Cursor getNotesInSameText(String dbtype, String lang, long txt_row_id)
	{
		String book_id = "";
		String song_no = "";
		String ch_no = "";
		String txt_no = "";
		Cursor cTxt = MyApp.getBookSource(dbtype, lang).queryTextNumById(txt_row_id);
		if (cTxt.moveToFirst()) {
			book_id = cTxt.getString(cTxt.getColumnIndex("book_id")); 
			song_no = cTxt.getString(cTxt.getColumnIndex("song"));
			// An empty song string is read again as an integer, which gives 0, so the lookup uses
			// "0", the value insertNote stores for song.
			if(song_no.equals("")){
				song_no = String.valueOf(cTxt.getInt(cTxt.getColumnIndex("song")));
			}
			ch_no = cTxt.getString(cTxt.getColumnIndex("ch_no"));
			txt_no = cTxt.getString(cTxt.getColumnIndex("txt_no"));
			cTxt.close();
		} else {
			cTxt.close();
			return null; //No text found
		}
		
		String sql_where  ="";
		sql_where += "book_id" + "='"+book_id+"' AND ";
		sql_where += "song" + "='"+song_no+"' AND ";
		sql_where += "ch_no" + "='"+ch_no+"' AND ";
		sql_where += "lang" + "='"+lang+"' AND ";
		sql_where += "dbtype" + "='"+dbtype+"' AND ";

		sql_where += "txt_no" + "='"+txt_no+"'";		
		Cursor cNotes = database.query("notes", null, "book_id=? AND song=? AND ch_no=? AND lang=? AND dbtype=? AND txt_no=?",
				new String[]{String.valueOf(book_id), String.valueOf(song_no), String.valueOf(ch_no),
						String.valueOf(lang), String.valueOf(dbtype), String.valueOf(txt_no)},
				null, null, "startpos");		
		return cNotes;
	}

	/**
	 * Returns one row per song and note type with its count, e.g. two type-1 notes and one type-4
	 * note in song 2 give (2, 1, 2) and (2, 4, 1). The count column is named count(type), so
	 * callers read it by index.
	 */
	public Cursor getSongNoteCounts(String dbtype, String lang, String book_id)
	{
		String sql_where  = "";
		sql_where += "book_id" + "=? AND ";
		sql_where += "lang" + "=? AND ";
		sql_where += "dbtype" + "=?";
		String sql = "select song, type, count(type) from " +
						"notes" +
				" where " + sql_where + " group by song, type";

		return database.rawQuery(sql, new String[]{String.valueOf(book_id), String.valueOf(lang), String.valueOf(dbtype)});
	}

	// Browse type 4 narrows the range to one song
	public Cursor getChapterNoteCounts(String dbtype, String lang, String book_id, String song_no, int browse_type)
	{
		String sql_where  = "";
		ArrayList<String> args = new ArrayList<String>();
		// Any other browse type counts over the whole book; rows come back per chapter and type.
		if(browse_type==4){
			sql_where += "book_id" + "=? AND ";
			sql_where += "song" + "=?";
			args.add(String.valueOf(book_id));
			args.add(String.valueOf(song_no));
		}else {
			sql_where += "book_id" + "=?";
			args.add(String.valueOf(book_id));
		}
		sql_where += " AND " + "lang" + "=?";
		sql_where += " AND " + "dbtype" + "=?";
		args.add(String.valueOf(lang));
		args.add(String.valueOf(dbtype));
		String sql = "select ch_no, type, count(type) from " +
				"notes" +
						" where " + sql_where + " group by ch_no, type";
		return database.rawQuery(sql, args.toArray(new String[0]));
	}

	/*------ Count the notes per text in a given range ---------*/
	public Cursor getTextNoteCounts(String dbtype, String lang, String book_id, String song_no, String ch_no, int browse_type)
	{
		String sql_where  = "";
		ArrayList<String> args = new ArrayList<String>();
		// Type 4 narrows to one chapter of one song, type 3 to a chapter number across all songs
		// of the book, and any other value to the whole book. The args are added in the same order
		// as their placeholders.
		if(browse_type==4){
			sql_where += "book_id" + "=? AND ";
			sql_where += "song" + "=? AND ";
			sql_where += "ch_no"+ "=?";
			args.add(String.valueOf(book_id));
			args.add(String.valueOf(song_no));
			args.add(String.valueOf(ch_no));
		}else if(browse_type==3){
			sql_where += "book_id" + "=? AND ";
			sql_where += "ch_no"+ "=?";
			args.add(String.valueOf(book_id));
			args.add(String.valueOf(ch_no));
		}else {
			sql_where += "book_id" + "=?";
			args.add(String.valueOf(book_id));
		}
		sql_where += " AND " + "lang" + "=?";
		sql_where += " AND " + "dbtype" + "=?";
		args.add(String.valueOf(lang));
		args.add(String.valueOf(dbtype));
		String sql = "select txt_no, type, count(type) from " +
				"notes" +
						" where " + sql_where + " group by txt_no, type";
		return database.rawQuery(sql, args.toArray(new String[0]));
	}

	/*------ Get all the notes/texts in a given range ---------*/
	public Cursor getNotesInRange(String dbtype, String lang, String book_id, String song_no, String ch_no, int browse_type)
	{
		String sql_where  = "";
		ArrayList<String> args = new ArrayList<String>();
		// Same range rules as getTextNoteCounts; ordering by txt_row_id returns notes in text
		// order.
		if(browse_type==4){
			sql_where += "book_id" + "=? AND ";
			sql_where += "song" + "=? AND ";
			sql_where += "ch_no"+ "=?";
			args.add(String.valueOf(book_id));
			args.add(String.valueOf(song_no));
			args.add(String.valueOf(ch_no));
		}else if(browse_type==3){
			sql_where += "book_id" + "=? AND ";
			sql_where += "ch_no"+ "=?";
			args.add(String.valueOf(book_id));
			args.add(String.valueOf(ch_no));
		}else {
			sql_where += "book_id" + "=?";
			args.add(String.valueOf(book_id));
		}
		sql_where += " AND " + "lang" + "=?";
		sql_where += " AND " + "dbtype" + "=?";
		args.add(String.valueOf(lang));
		args.add(String.valueOf(dbtype));
		String sql = "select * from " +	"notes" +  " where " + sql_where + " order by txt_row_id";
		return database.rawQuery(sql, args.toArray(new String[0]));
	}
	
	/**
	 * Returns the note's tag names joined by ", ", e.g. "red, blue", or "" when it has none or the
	 * query fails. No ORDER BY is given, so the order is whatever SQLite returns for the join.
	 */
	public String getTagNames(long note_id) {
		Cursor cur = null;
		String tags_str = "";
		try {
			cur = database.rawQuery("SELECT * FROM " + "tags" + " " + "tags"
							+ " INNER JOIN " + "tagging" + " " + "tagging"
							+ " ON " + "tagging" + "." + "tag_id" + "="
							+ "tags" + "." + "_id" + " WHERE "
							+ "tagging" + "." + "note_id" + "=?",
					new String[]{Long.toString(note_id)}
					);
			if (cur.moveToFirst()) {
				do {
					String _tagname = cur.getString(cur.getColumnIndex("name"));
					// The separator goes before every name except the first, so no trailing comma
					// is left.
					if(!tags_str.equals(""))
						tags_str += ", ";
					if(_tagname!=null)
						tags_str += _tagname;

				} while (cur.moveToNext());
			}
			return tags_str;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return tags_str;
	}
	/*------ Save Bm -------*/
	public void saveBookmark(int book_id, String label, long text_id, long scrollpos, String lang, String dbtype )
	{	
		try{
		final ContentValues values = new ContentValues();
		values.put("bmlabel", label);
		values.put("bmtextid", text_id);
		values.put("bmscroll", scrollpos);
		values.put("bmbook_id", String.valueOf(book_id));
		values.put("bmlang", lang);
		values.put("bm_dbtype", dbtype);
		Cursor bms = getBookmark(book_id, dbtype, lang);
		if(bms.moveToFirst()){
			//update
			database.update("bms",values, "bmbook_id" + "=? AND "
					     + "bmlang" + "=? AND "
		     			 + "bm_dbtype" + "=?",
					new String[]{String.valueOf(book_id), String.valueOf(lang), String.valueOf(dbtype)} );
		}else{
			//insert
			database.insert("bms", null, values);
		}
		bms.close();
		}
		catch (Exception t){
			Toast.makeText(context, "Error in GitaTextsHelper.BookmarkText: " + t.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void deleteBookmarks(int book_id, String dbtype, String lang) {
		// Rows are matched by book, language and dbtype, so bookmarks of other dbtypes stay.
		database.delete("bms",
					"bmbook_id" + "=? AND "
					+ "bmlang" + "=? AND "
					+ "bm_dbtype" + "=?",
					new String[]{String.valueOf(book_id), String.valueOf(lang), String.valueOf(dbtype)} );
		
	}
	
	/**
	 * Changes only the comment; modifieddate keeps its old value.
	 */
	public void updateComment(long note_id, String comment) {
		final ContentValues values = new ContentValues();
		values.put("comment", comment);
		database.update("notes", values, "_id" + "=" + note_id, null);
	}
	
	/**
	 * Inserts a tag with category and colours 0; tags has no unique constraint, so a repeated name
	 * gives a second tag.
	 */
	public void addTag(String tag_name) {
		final ContentValues values = new ContentValues();

		values.put("name", tag_name);
		values.put("cat_id", 0);
		values.put("fcolor", 0);
		values.put("bcolor", 0);
		
		database.insert("tags", null, values);
	}
	

	/**
	 * Same update-or-insert rule as saveBookmark, but for a chapter position. book_id_appid must
	 * parse as an integer for the lookup, and nothing here catches a NumberFormatException.
	 */
	public void saveChapterBookmark(String book_id_appid, String song, String chapter_name, int pos, String label, int startpos, int endpos, String lang, String dbtype) 
	{
			final ContentValues values = new ContentValues();
			values.put("bmlabel", label);
			values.put("bmtextid", 0);
			values.put("bmscroll", 0);
			// Packs book, song, chapter name and pos into one comma-joined string, e.g.
			// "12,3,Intro,5"; bmchpos likewise holds "startpos,endpos", e.g. "40,85". Text id and
			// scroll are zeroed.
			values.put("bmchid", book_id_appid + ","+song+","+chapter_name+","+String.valueOf(pos));
			values.put("bmchpos", startpos+","+endpos);
			values.put("bmbook_id", book_id_appid);
			values.put("bmlang", lang);
			values.put("bm_dbtype", dbtype);
			Cursor bms = getBookmark(Integer.valueOf(book_id_appid), dbtype, lang);
			if(bms.moveToFirst()){
				//update
				database.update("bms",values, "bmbook_id" + "=? AND "
						+ "bmlang" + "=? AND "
						+ "bm_dbtype" + "=?",
						new String[]{String.valueOf(book_id_appid), String.valueOf(lang), String.valueOf(dbtype)} );
			}else{
				//insert
				database.insert("bms", null, values);
			}
			bms.close();

	}

	// Delete all tag assignments
	public int removeAllTaggings() {
		// Returns the number of links deleted; the tags and the notes themselves stay.
		return database.delete("tagging", null, null);
	}
	// Get notes by filter code (20, 30, 40 or any other for all)
	public Cursor getNotesByFilter(int type) {
		String sType = "";
		// 20 selects type 1 with place 2, 30 selects type 1 with place 0, 40 selects type 4, and
		// any other code selects types 1 and 4 together; results are highest _id first.
		if( type == 20 ) {
			sType = "type"+"='"+1+"' AND "+
				"place"+"='"+2+"'";
		} else if( type == 30 ) {
			sType = "type"+"='"+1+"' AND "+
				"place"+"='"+0+"'";
		} else if( type == 40 ) {
			sType = "type"+"='"+4+"'";
		} else {
			sType = "("+"type"+"='"+1+"' OR "+
				"type"+"='"+4+"' )";
		}
		return database.query("notes", null, sType, null, 
				null, null, "_id" + " DESC");
	}

	public Cursor getBookmark(int book_id, String dbtype, String lang )
	{
		// book_id is bound as a string to match bmbook_id, which saveBookmark stores as text; the
		// caller closes the cursor.
		return database.query("bms", null, 	"bmbook_id" + "=? AND "
				+ "bmlang" + "=? AND "
				+ "bm_dbtype" + "=?" ,
				new String[]{String.valueOf(book_id), String.valueOf(lang), String.valueOf(dbtype)},
				null, null, null);
	}
	

	public Cursor getNotesByTag(long tag_id) {

		// SELECT * over the join returns the columns of both tables, so two columns are named _id;
		// rows follow txt_row_id order.
		return database.rawQuery("SELECT * FROM "+"notes"+" n"
			+" INNER JOIN "+"tagging"+" t"
			+" ON t."+"note_id"+"=n."+"_id"
			+" WHERE t."+"tag_id"+"=?"
			+" ORDER BY "+"txt_row_id"+" ASC",
			new String[]{String.valueOf(tag_id)}
		);
	}
	
	/**
	 * Inserts without checking for an existing link, so a second call adds a second row and
	 * getTagsWithCounts counts both.
	 */
	public void addTagToNote(long tag_id, long note_id) {
		final ContentValues values = new ContentValues();

		values.put("note_id", note_id);
		values.put("tag_id", tag_id);
		database.insert("tagging", null, values);
	}
	
	public void renameTag(long tagId, String tagName) {
		// The new name is bound as an argument; the id goes into the clause as a quoted literal.
		final String sql = "UPDATE "+"tags"+" SET "+
				"name"+" = ? "+
				"WHERE "+"_id"+" = '"+String.valueOf(tagId)+"';";
		database.execSQL(sql, new Object[]{tagName});
	}
	
	public Cursor getTagsWithCounts() {

		// The left join keeps tags that no note uses; count skips the null tag_id of such a row,
		// so its notescount is 0.
		String sql = 
		"select t."+"_id"+", "+
			"t."+"name"+", "+
			"count(tg."+"tag_id"+") as notescount "+
		"from "+"tags"+" t "+ 
		"left join "+"tagging"+" tg "+
			"on tg."+"tag_id"+" = "+
				"t."+"_id"+" "+
		"group by t."+"_id";
		
		return database.rawQuery(sql, null);
		
	}
	
	/**
	 * Returns "" when no tag has this id or the query fails.
	 */
	public String getTagName(int tagId) {
		Cursor cur = null;
		String tagName = "";
		try {
			String sql = "SELECT * FROM "+	"tags"+" " +
							"WHERE "+"_id"+"="+ tagId;
			cur = database.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				tagName = cur.getString(cur.getColumnIndex("name")); 
			}
			return tagName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return tagName;
	}
	

	/**
	 * Returns the stored label, or "" when no bookmark matches book, language and dbtype.
	 */
	public String getBookmarkLabel(int book_id, String dbtype, String lang)
	{
		Cursor cursor = database.query("bms", null, 	"bmbook_id" + "=? AND "
				+ "bmlang" + "=? AND "
				+ "bm_dbtype" + "=?",
				new String[]{String.valueOf(book_id), String.valueOf(lang), String.valueOf(dbtype)},
				null, null, null);
		if(cursor.moveToFirst()){
			String label = cursor.getString(cursor.getColumnIndex("bmlabel"));
			cursor.close();
			return label;
		}
		cursor.close();
		return "";		 
	}
	
	/**
	 * Deletes the note, then its tagging rows, so no link points at a missing note; the tags
	 * themselves stay.
	 */
	public void deleteNote(long note_id) {
		database.delete("notes","_id"+"='"+note_id+"'",null);
		database.delete("tagging","note_id"+"='"+note_id+"'",null);
	}
	
	/**
	 * Deletes the tag and every link to it; the notes that carried it stay.
	 */
	public void deleteTag(long tag_id) {
		String aTagId = String.valueOf(tag_id);
		database.delete("tags", "_id"+"='"+aTagId+"'", null);
		database.delete("tagging", "tag_id"+"='"+aTagId+"'", null);
	}
	
	public StoredNote getNote( long _id ) {
		// An unknown id returns an empty StoredNote instead of null.
		StoredNote storedNote = new StoredNote();		
		Cursor cursor = database.query("notes", null, 
				"_id" + "='"+_id+"'", null, 
				null, null, null);
		if( cursor.moveToFirst() ) {
			storedNote.id =	_id;
			storedNote.note = cursor.getString(cursor.getColumnIndex("note"));
			storedNote.type = cursor.getString(cursor.getColumnIndex("type"));
			storedNote.comment = cursor.getString(cursor.getColumnIndex("comment"));
			storedNote.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
			storedNote.song = cursor.getString(cursor.getColumnIndex("song"));
			storedNote.chNo = cursor.getString(cursor.getColumnIndex("ch_no"));
			storedNote.txtNo = cursor.getString(cursor.getColumnIndex("txt_no"));
			storedNote.txtRowId = cursor.getLong(cursor.getColumnIndex("txt_row_id"));
			// scrollpos is read as a string and parsed, so the stored value must be a plain
			// integer.
			storedNote.scrollPos = Integer.parseInt( cursor.getString(cursor.getColumnIndex("scrollpos")) );
			storedNote.lang = cursor.getString(cursor.getColumnIndex("lang"));
			storedNote.dbType = cursor.getString(cursor.getColumnIndex("dbtype"));
		}
		cursor.close();
		return storedNote; 
	}

	/**
	 * Returns TagEntry objects for the note's tags, each marked checked because only tags linked
	 * to this note are selected.
	 */
	public ArrayList getTagsForNote(long note_id) {
		ArrayList tags = new ArrayList();
		Cursor cur = database.rawQuery("SELECT tags._id, tags.name FROM tags"
				+ " INNER JOIN tagging ON tagging.tag_id=tags._id"
				+ " WHERE tagging.note_id=?", new String[]{String.valueOf(note_id)});
		if ( cur.moveToFirst() ) {
			do {
				TagEntry tag = new TagEntry();
				// The _id read here is the tag's own id from the tags table.
				tag.id = cur.getInt(cur.getColumnIndex("_id"));
				tag.checked = true;
				tag.name = cur.getString(cur.getColumnIndex("name"));
				tags.add(tag);
			} while (cur.moveToNext());
		}
		cur.close();
		return tags;
	}
	

	/**
	 * Creates notes, tagging, tags and bms; a failure is shown as a Toast and not rethrown, so
	 * SQLiteOpenHelper still treats creation as done.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			db.execSQL(CREATE_NOTES_SQL);
			db.execSQL("CREATE TABLE tagging (_id INTEGER PRIMARY KEY, note_id NUMERIC, tag_id NUMERIC);");
			db.execSQL("CREATE TABLE tags (_id INTEGER PRIMARY KEY, name TEXT, cat_id NUMERIC, fcolor NUMERIC, bcolor NUMERIC);");
			db.execSQL("CREATE TABLE bms (_id INTEGER PRIMARY KEY, bmbook_id TEXT, bmchpos TEXT, bmchid TEXT, bmscroll NUMERIC, bmtextid NUMERIC, bmlabel TEXT, bmlang TEXT, bm_dbtype TEXT);");
		} catch (Exception e) {
			Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_LONG)
			.show();
		}
	}
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Old Version", "" + oldVersion);
        Log.d("New Version", "" + newVersion);
        // This runs for every version step and adds bm_dbtype and dbtype only where a table lacks
        // them. The finally block ends the transaction either way, so an exception rolls back both
        // ALTERs and propagates to SQLiteOpenHelper.
        db.beginTransaction();
		try {
		String altBms =
				"alter table " + "bms" + " ADD COLUMN  " +
						"bm_dbtype" + " text DEFAULT 'texts';";
		// LIMIT 0 returns no rows, but the cursor still carries the column names, so
		// getColumnIndex gives -1 for a column the table lacks.
		Cursor bmsCols = db.rawQuery("SELECT * FROM bms LIMIT 0", null);
		if (bmsCols.getColumnIndex("bm_dbtype") == -1)
			db.execSQL(altBms);
		bmsCols.close();
		String altNotes =
				"alter table " + "notes" + " ADD COLUMN  " +
						"dbtype" + " text DEFAULT 'texts';";
		Cursor notesCols = db.rawQuery("SELECT * FROM notes LIMIT 0", null);
		if (notesCols.getColumnIndex("dbtype") == -1)
			db.execSQL(altNotes);
		notesCols.close();
		Log.d("upgrade", "Successful");
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}

	}
}
