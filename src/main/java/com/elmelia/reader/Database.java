/*
 * Opens and queries a SQLite book database file for one language and collection. The file sits in
 * a shared directory, and its tables hold books, songs, chapters, verse numbering (textnums),
 * verse texts, links, word meanings and an FTS3 full-text table named textindex. openDatabase must
 * fill the database field before any query runs, while checkDatabase only opens the file read-only
 * to test it and record its version. Many lookups return one column of the first matching row, or
 * a default such as "", 0 or -1. Methods that return a Cursor leave closing it to the caller.
 * startIndexing builds a joined cursor and a progress dialog, then passes this instance to a
 * TextIndexer thread; createTextIndex and the indexing flag support that work.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The helper's own getReadableDatabase and getWritableDatabase are never called here, so onCreate
 * and onUpgrade do not affect the handle the queries use; openDatabase opens that handle straight
 * from a file path.
 */
public class Database extends SQLiteOpenHelper {
	/**
	 * Static, so one constructor call changes it for every instance. Paths are made by plain
	 * concatenation with the file name, so it must end with a path separator.
	 */
	public static String dbDirectory; //путь к каталогу, где лежат все базы
	/**
	 * Handed to SQLiteOpenHelper as the schema version and written back by onUpgrade.
	 */
	private static int schemaVersion = 1;
	/**
	 * The handle every query uses. It is null until openDatabase runs, and only addCompareBooks
	 * opens it on demand.
	 */
	SQLiteDatabase database;

	ProgressDialog progressDialog; //для индексации
	/**
	 * Row count of this cursor sets the dialog's maximum, so it must be built before the dialog is
	 * set up.
	 */
	Cursor indexCursor; //для индексации
	/**
	 * Reset to 0 by startIndexing just before the indexing thread starts.
	 */
	int indexProgress = 0; //для индексации
	/**
	 * Bound to the looper of the thread that builds this object; searchTexts posts its error toast
	 * through it.
	 */
	Handler handler = new Handler();
	private boolean indexing = false; // сигнализирует индексируется или нет база
	/**
	 * Set only by checkDatabase and stays 0 until that has run.
	 */
	private int dbVersion = 0;
/**
 * Overwritten by the constructor. It is used in file names, in URLs and in compare entries, and
 * when it is "rus" searchTexts lowercases the query.
 */
public String language = "eng";
public String collection = "texts";

	/**
	 * Besides naming the file for the helper, this resets the shared static dbDirectory used by
	 * all instances.
	 */
	public Database(String mainDirectory, String thislanguage, String collect) {
		super(MyApp.appContext, dbFileName(thislanguage, collect), null,
				schemaVersion);
		dbDirectory = mainDirectory;
		language = thislanguage;
		collection = collect;
	}

	// читает номер версии базы из служебной главы
	private int readDbVersion(SQLiteDatabase explicitDb) {
		int ret = 0;
		// A closed handle yields -1. An open file with no matching row yields 0.
		if (!explicitDb.isOpen()) {
			ret = -1;
		} else {
			// The version is kept in the number column of the chapters row whose book_id is
			// '1024'.
			Cursor cursor = explicitDb
					.query("chapters", null,
							"book_id='1024'", null, null,
							null, null);
			if (!cursor.moveToFirst()) {
				ret = 0;
			} else
				ret = cursor.getInt(cursor.getColumnIndex("number"));
			cursor.close();

		}
		return ret;
	}

	/**
	 * Joins a fixed prefix, the first argument, an underscore, the second argument and ".db". For
	 * example, ("texts", "eng") gives a name ending in "_texts_eng.db".
	 */
	public static String dbFileName(String aCollection, String aLanguage) {
		return "elmelia_" + aCollection + "_" + aLanguage + ".db";
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	/**
	 * The field stays non-null after this, but isOpen turns false, so a later openDatabase opens
	 * the file again.
	 */
	public void closeDatabase() {
		database.close();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// No migration steps run; this only stamps schemaVersion onto the handle held in the
		// database field.
		database.setVersion(schemaVersion);
	}

public String getDbFileName() {
return dbFileName(collection, language);
}

	public void openDatabase() {
// Does nothing when the handle is already open. Opening without a create flag throws
// SQLiteException if the file is missing.
if (database == null) {
String filename = dbDirectory + getDbFileName();
	database = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READWRITE);
	} else if (!database.isOpen()) {
	String filename = dbDirectory + getDbFileName();
		database = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READWRITE);
	}
}

	/**
	 * Returns true whenever the read-only open works, even if readDbVersion then throws, for
	 * example because the chapters table is absent. That exception is caught too, so dbVersion
	 * keeps its old value while the result is still true.
	 */
	public boolean checkDatabase() {
		SQLiteDatabase checkDb = null;
		String filename = dbDirectory + getDbFileName();
		try {
			checkDb = SQLiteDatabase.openDatabase(filename, null,
					SQLiteDatabase.OPEN_READONLY);
			dbVersion = readDbVersion(checkDb);
		} catch (SQLiteException e) {

		}
		// хоть как-то проверяем
		if (checkDb != null) {
			checkDb.close();
		}
		return checkDb != null;
	}

	/**
	 * aLevel decides the filters. A value of 4 filters on chapter, song and text; 3 drops the
	 * song; any other value uses only the text number, all within the book. The ORDER BY sits
	 * inside the selection string and works because the orderBy argument is null, so it ends up
	 * last in the statement.
	 */
	public Cursor queryTextNums(int aBook, int aSong, int aChapter, String aText, int aLevel) {
		Cursor mCursor = null;

		
		if (aLevel == 4)
		{
			mCursor = database.query("textnums", null, "ch_no=? and "
					+ "song=? and txt_no=?"
					+ " and book_id=? ORDER BY _id", new String[] { String.valueOf(aChapter),
					String.valueOf(aSong), String.valueOf(aText), String.valueOf(aBook) }, null, null, null);
		}
		
		else if (aLevel == 3) {
		mCursor = database.query("textnums", null, "ch_no=? and "
					+"txt_no=?"
					+ " and book_id=? ORDER BY _id", new String[] { String.valueOf(aChapter),
					String.valueOf(aText), String.valueOf(aBook) }, null, null, null);
	}
	else {
		mCursor = database.query("textnums", null, "txt_no=?"
				+ " and book_id=? ORDER BY _id", new String[] { String.valueOf(aText),
				String.valueOf(aBook) }, null, null, null);
	}


		return mCursor;
	}

	/**
	 * Tests for a column by selecting only that column and closing the result. Any exception,
	 * including a missing table, gives false.
	 */
	public boolean hasTableColumn(String table, String field) {
		boolean ret = false;
		try {
			database.query(table, new String[] { field }, null, null,
					null, null, null).close();
			ret = true;

		} catch (Exception e) {
		}
		return ret;
	}

	public Cursor queryLettersByTopic(String aSong, String aChapter) {
		// The arguments are bound in chapter-then-song order to match the placeholders, which is
		// the reverse of the parameter order.
		return database.query("lettersbytopic", null, "chapter=?"
				+ " and song=? ORDER BY code", new String[] { String.valueOf(aChapter),
				String.valueOf(aSong) }, null,
				null, null);
	}

	/**
	 * Returns "" when no book row matches. An unknown field name makes getString throw; the
	 * exception is printed and "" is returned.
	 */
	public String getBookField(String aBook, String mField) {
		String ret = "";
		try {
			String WHERE = "_id=?";
			Cursor cursor = database.query("books", null, WHERE,
					new String[] { String.valueOf(aBook) }, null,
					null, null);
			if (cursor.moveToFirst()) {
				ret = cursor.getString(cursor.getColumnIndex(mField));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Cursor querySongs(String aBook) {
		return database.query("songs", null, "book_id=?",
				new String[] { String.valueOf(aBook) }, null, null, null);
	}

	/**
	 * Counts the textrefs rows for this book and full text number. It returns 0 when there are no
	 * rows or when the query fails.
	 */
	public int countTextRefs(String aBook, String aTextFullNum) {
		int ret = 0;
		try {
			Cursor cursor = database.query("textrefs", null, "thisBook=?"
					+ " AND thisFullTextNo=?", new String[] { String.valueOf(aBook),
					String.valueOf(aTextFullNum) },
					null, null, null);
			if (cursor.moveToFirst()) {
				ret = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
		}

		return ret;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public String getBookType(int aBook) {
		String ret = "";
		Cursor cursor = database.query("books", null, "_id='" + aBook
				+ "'", null, null, null, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("type"));
		}
		cursor.close();
		// For book id 0 a "-72" suffix is added to the type, so "BG" becomes "BG-72"; getBookId
		// strips it back.
		if (aBook == 0)
			ret += "-72";
		return ret;
	}

	/**
	 * Returns the cursor already on its first row, or null when no book has that type. A non-null
	 * cursor must be closed by the caller.
	 */
	public Cursor queryBooksByType(String aBook) {
		Cursor mCursor = database.query("books", null, "type=?",
				new String[] { String.valueOf(aBook) }, null, null, null);
		if (mCursor.moveToFirst())
			return mCursor;
		else {
			mCursor.close();
			return null;
		}
	}

	// ищет _id стиха по ссылке, вторая часть пути которой - тип книги
	public long findTextIdByRef(String ref) {
		long ret = 0;
		// Every "//" is removed, the text is uppercased and split on "/", so segment 1 is the book
		// type. For example, "/BG/4/13" becomes ["", "BG", "4", "13"]. The reference needs at
		// least levels+1 segments, or the indexing below throws ArrayIndexOutOfBoundsException.
		String[] parts = ref.replace("//", "").toUpperCase().split("/");
		String SQL;
		Cursor curs = queryBooksByType(parts[1]);
		if (curs != null) {
			int book_id = curs.getInt(curs.getColumnIndex("_id"));
			int levels = curs.getInt(curs.getColumnIndex("levels"));
			curs.close();

			SQL = "SELECT * FROM textnums" + " WHERE book_id=" + book_id
					+ " AND ";
			ArrayList<String> args = new ArrayList<String>();
			if (levels == 4) {
				String songPart = parts[2];
				// For type CC only, the part names ADI, MADHYA and ANTYA become song numbers 1, 2
				// and 3; any other value is bound as given.
				if (parts[1].equals("CC")) {
					if (parts[2].equals("MADHYA")) {
						songPart = "2";
					} else if (parts[2].equals("ANTYA")) {
						songPart = "3";
					} else if (parts[2].equals("ADI")) {
						songPart = "1";
					}
				}
				SQL += "song=? AND ch_no=? AND txt_no=? ";
				args.add(songPart);
				args.add(parts[3]);
				args.add(parts[4]);
			} else if (levels == 3) {
				SQL += "ch_no=? AND txt_no=? ";
				args.add(parts[2]);
				args.add(parts[3]);
			} else {
				SQL += "txt_no=?";
				args.add(parts[2]);
			}
			Cursor cursor = database.rawQuery(SQL, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {
				ret = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();

		}
		return ret;
	}

	// по идентификатору стиха возвращает его ссылку типа BG 4.13
	public String getTextRef(long mTextId) {
		String ret = "";
		Cursor cursor = database.rawQuery("select * from textnums"
				+ " nums " + " LEFT JOIN books bs on bs."
				+ "_id=nums.book_id where nums._id"
				+ "=?", new String[] { Long.toString(mTextId) });
		if (cursor.moveToFirst()) {
			int mLevels = cursor.getInt(cursor.getColumnIndex("levels"));
			String mBookType = cursor.getString(cursor
					.getColumnIndex("type"));
			// The web_abbrev column wins over type only when the joined result has such a column.
			// Only one of them is used.
			if (cursor.getColumnIndex("web_abbrev") != -1) {
				mBookType = cursor.getString(cursor
						.getColumnIndex("web_abbrev"));
			}
			String mStr = mBookType + " ";
			// Song, chapter and text are joined by dots. At 4 levels, song 1, chapter 2 and text 3
			// give "X 1.2.3"; at 3 levels this gives "BG 4.13"; at 2 levels or fewer only the text
			// number follows the book code.
			if (mLevels == 4) {
				mStr += cursor.getString(cursor.getColumnIndex("song"))
						+ ".";
			}
			if (mLevels > 2) {
				mStr += cursor.getString(cursor.getColumnIndex("ch_no"))
						+ ".";
			}
			mStr += cursor.getString(cursor.getColumnIndex("txt_no"));

			ret = mStr;

		}
		cursor.close();
		return ret;
	}

	public String getTextUrl(long mTextId) {
		String ret = "";
		Cursor cursor = database.rawQuery("select * from textnums"
				+ " nums " + " LEFT JOIN books bs on bs."
				+ "_id=nums.book_id where nums._id"
				+ "=?", new String[] { Long.toString(mTextId) });
		if (cursor.moveToFirst()) {
			int mLevels = cursor.getInt(cursor.getColumnIndex("levels"));
			int mBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
			String mBookType = cursor.getString(cursor
					.getColumnIndex("type"));
			// Collection "texts" uses only the language as the path, so "eng" at 3 levels ends
			// ".../eng/BG/4/13". Any other collection inserts "the/<collection>/<language>".
			// Unlike getTextRef, it always uses the type column.
			String path = "the/" + collection + "/" + language;
			if (collection.equals("texts")) {
				path = language;
			}
			 String mUrl = "http://books.example/"+path+"/"+mBookType + "/";
			if (mLevels == 4) {
				mUrl += cursor.getString(cursor.getColumnIndex("song"))
						+ "/";
			}
			if (mLevels > 2) {
				mUrl += cursor.getString(cursor.getColumnIndex("ch_no"))
						+ "/";
			}
			mUrl += cursor.getString(cursor.getColumnIndex("txt_no"));

			ret = mUrl;
		}
		cursor.close();
		return ret;
	}

	/**
	 * Puts the chapter in without quotes and the text number in double quotes. For example, ("4",
	 * "13") gives ch_no=4 AND txt_no="13".
	 */
	private String chapterTextWhere(String mChapter, String mText) {
		return "ch_no=" + mChapter + " AND txt_no=\"" + mText
				+ "\" ";
	}

	public Cursor queryTextNumsBySong(String aBook, String aSong, String aChapter, int mLevels) {
		Cursor mCursor = null;

		
		boolean isSong = (aSong != null);
		boolean Is4levels = (mLevels == 4);
		
		// The song filter is added only when a song is given and the book has 4 levels; otherwise
		// the chapter alone selects the rows within the book.
		if (isSong & Is4levels)
		{
			mCursor = database.query("textnums", null, "ch_no=? and "
					+ "song=?"
					+ " and book_id=? ORDER BY _id", new String[] { String.valueOf(aChapter),
					String.valueOf(aSong), String.valueOf(aBook) }, null, null, null);
		}
		
		else {

		mCursor = database.query("textnums", null, "ch_no=?"
				+ " and book_id=? ORDER BY _id", new String[] { String.valueOf(aChapter),
				String.valueOf(aBook) }, null, null, null);
	}


		return mCursor;
	}

	//возвращает запись всех стихов в главе
	public Cursor queryTextsWithNums(String aBook, String aSong, String aChapter, int aLevels) {
		Cursor mCursor;
		// A LEFT JOIN of texts to textnums on the shared _id. The filter on nums columns then
		// drops any text without numbering.
		String SQL = "select  * from texts"
				+ " txts "
				+ " LEFT JOIN textnums"
				+ " nums on nums._id"
				+ "=txts._id WHERE nums.ch_no=?"
				+ " and nums.book_id=?"
				+ " ORDER BY nums._id";
		String[] args = new String[] { String.valueOf(aChapter), String.valueOf(aBook) };

		boolean isSong = (aSong != null);
		boolean Is4levels = (aLevels == 4);
		
		if (isSong & Is4levels)
		{
			SQL = "select * from texts"
					+ " txts "
					+ " LEFT JOIN textnums"
					+ " nums on nums._id"
					+ "=txts._id WHERE nums.ch_no=?"
					+ " and nums.song=?"
					+ " and nums.book_id=?"
					+ " ORDER BY nums._id";
			args = new String[] { String.valueOf(aChapter), String.valueOf(aSong), String.valueOf(aBook) };
		
		}
		mCursor = database.rawQuery(SQL, args);

		return mCursor;
	}

    /**
     * Searches every book and returns the _id of the first textnums row with this text number, or
     * 0.
     */
    public long findTextNumIdByTxt(String aTxt)
    {
        long ret = 0;
        String wherePhrase = "(txt_no=?)";
        Cursor mCursor = database
                .query("textnums", null, wherePhrase, new String[] { String.valueOf(aTxt) },
                        null, null, null);
        if (mCursor.moveToFirst()) {
            ret = mCursor.getLong(mCursor.getColumnIndex("_id"));
        }
        mCursor.close();
        return ret;
    }

	//пытается найти ид в textnums по номеру книги, песни и стиха
	public long findTextNumId(String aBook, String aSong, String aChapter, String aTxt)
	{
		long ret = 0;
		// сначала ищем в заданной главе, потом - по всей книге
		Cursor mCursor = null;
		String SQL = "select * from textnums" + " WHERE ch_no=?"
						+" and song=?"
						+" and book_id=?"
						+" and txt_no=?";
		mCursor = database.rawQuery(SQL, new String[] { String.valueOf(aChapter),
				String.valueOf(aSong), String.valueOf(aBook), String.valueOf(aTxt) });
		if (mCursor.moveToFirst()) {
			ret = mCursor.getLong(mCursor.getColumnIndex("_id"));
		} else {		SQL = "select * from textnums" + " WHERE book_id=?"
				+" and txt_no=?";
		mCursor.close();
		mCursor = database.rawQuery(SQL, new String[] { String.valueOf(aBook), String.valueOf(aTxt) });
		}

		if (mCursor.moveToFirst()) {
			ret = mCursor.getLong(mCursor.getColumnIndex("_id"));
		}
		mCursor.close();
		return ret;
	}

	/**
	 * The same exact lookup as the first step of findTextNumId, without the fallback; it returns 0
	 * on a miss.
	 */
	public long findTextNumIdWithChapter(String aBook, String aSong, String aChapter, String aText)
	{
		long ret = 0;
		Cursor mCursor = null;
		String SQL = "select * from textnums"
				+ " WHERE ch_no"
				+ "=?"
				+ " and song=?" + " and "
				+ "book_id=? and "
				+ "txt_no=?";
		mCursor = database.rawQuery(SQL, new String[] { String.valueOf(aChapter),
				String.valueOf(aSong), String.valueOf(aBook), String.valueOf(aText) });

		if (mCursor.moveToFirst()) {
			ret = mCursor.getLong(mCursor.getColumnIndex("_id"));
		}
		mCursor.close();
		return ret;
	}

	public boolean getIndexing() {
		return indexing;
	}

public boolean isBookFlagSet(int mBook, String mField) {
	// The result is true unless the column exists, the row exists and its value is something other
	// than 1. For example, 0 or 2 gives false, while a missing column or book gives true.
	boolean ret = true;
	int inRet = 1;
	String mFieldName = mField;
	if  (hasTableColumn("books", mFieldName)) {
		Cursor cursor = database.query("books", null, "_id='" + mBook + "'", null, null, null, null);
		if (cursor.moveToFirst()) {
			inRet = cursor.getInt(cursor.getColumnIndex(mFieldName));
		}
		cursor.close();
	}
	 ret = (inRet == 1);
return ret;
}

	public String getBookColor(String aBook, String aSong) {
		String ret = "";
		String WHERE = "book_id=?"
				+ " AND song=?";
		Cursor cursor = database.query("songs", null, WHERE,
				new String[] { String.valueOf(aBook), String.valueOf(aSong) }, null,
				null, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("colorBackgnd"));
		}
		cursor.close();
		return ret;
	}

	public int getLevelsById(String aId) {
		int ret = 0;
		String WHERE = "_id=?";
		Cursor cursor = database.query("books", null, WHERE,
				new String[] { String.valueOf(aId) }, null,
				null, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getInt(cursor.getColumnIndex("levels"));
		}
		cursor.close();
		return ret;
	}

	public int getLevelsByCode(String aCode) {
		int ret = 2;
		// A case-sensitive fixed map: BS and BG give 3, SB and CC give 4, and every other code
		// gives 2.
		if (aCode.equals("BS") | aCode.equals("BG")) {
			ret = 3;
		}
		if (aCode.equals("SB") | aCode.equals("CC")) {
			ret = 4;
		}
		return ret;
	}

	// возвращает запись строки textnums по ид
	public Cursor queryTextNumById(long mTextId) {
		String WHERE = "_id='" + String.valueOf(mTextId) + "'";
		return database.query("textnums", null, WHERE, null, null, null, null);

	}

	// возвращает запись строки textnums по ид
	public Cursor queryTextNumsById(long mTextId) {
		String WHERE = "(_id='" + mTextId + "')";
		return database.query("textnums", null, WHERE, null, null, null, null);

	}

	// возвращает запись строки texts по ид
	public Cursor queryTexts(long mTextId) {
		String WHERE = "(_id='" + mTextId + "')";
		return database.query("texts", null, WHERE, null, null, null, null);

	}
	
	public Cursor queryMeanings() {
		return database.query("meanings", null, null, null, null, null, null);
	}

	/**
	 * MODE_WORD searches meanings; any other mode searches eind. A constraint such as " gov " is
	 * trimmed and bound as the prefix pattern "gov%". A null constraint returns all rows. The
	 * cursor comes back on its first row, and SQL errors are logged and rethrown.
	 */
	public Cursor queryAutoComplete(String mConstraint, int mMode) {
		Cursor mCursor = null;
		String sqlstr = "SELECT * FROM eind";
		if (mMode == Dictionary.MODE_WORD) {
			sqlstr = "SELECT * FROM meanings";
		}
  String sqlParam = null;
		 if (mConstraint != null) {
			 sqlParam = mConstraint.trim() + "%";
		sqlstr += " WHERE name LIKE ?";
		 }
		 String[] sqlParamObj = null;
		 if (sqlParam != null) {
        sqlParamObj = new String[] { sqlParam };
		 }
    try {
        mCursor = database.rawQuery(sqlstr, sqlParamObj);
        if (mCursor != null)
            mCursor.moveToFirst();
    } catch (SQLException e) {
        Log.e("AutoCompleteDbAdapter", e.toString());
        throw e;
    }
    return mCursor;

	}

	public Cursor queryBooks() {
		// The where clause "1" is always true and lets ORDER BY ride in the selection. Without a
		// sort column, rows come back in the table's own order.
		if (hasTableColumn("books", "sort")) {

		 return database.query("books",
		 null,"1 ORDER BY sort", null, null, null, null); 
		}
		return database.query("books",
				 null,null, null, null, null, null);
	}

	public Cursor queryLettersByRec(String aRecid) { 
		 	// Returns only songname and title for the given rec_id. The chapter and song joins are
		 	// tied to book_id '13', and the LEFT JOINs give nulls when nothing matches.
		 	String query = "select s.songname, ch.title from lettersbytopic lt"
		 			+ " LEFT JOIN chapters ch on lt.song=ch.song "
		 			+ " and lt.chapter=ch.number and ch.book_id='13'"
		 			+ " LEFT JOIN songs s on s.book_id='13' and s.song=lt.song "
		 			+ " where rec_id=?";
		return database.rawQuery(query, new String[] { String.valueOf(aRecid) });
	
	 }

	public String getChapterDesc(int mBook, int mSong, int mChapter, int mLevels) {
		String ret = "";
		String sqlStr = "number='" + mChapter + "' AND book_id='" + mBook
				+ "'";
		// The song filter is added only for books with more than 3 levels.
		if (mLevels > 3)
		{
			sqlStr+=" AND song='"+mSong+"'";
		}
		Cursor cursor = database.query("chapters", null, sqlStr, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("desc"));
		}	
		cursor.close();
		return ret;
	}

	public String getChapterTitle(int mBook, int mSong, int mChapter, int mLevels) {
		String ret = "";
		// Books with fewer than 3 levels take the book title from getBookField instead of a
		// chapter title.
		if (mLevels >= 3) {
			String mAddition = "";
			if (mLevels != 3)
			{
				mAddition = " AND song='"+mSong+"'";
			}
			String sqlStr = "number='" + mChapter + "' AND book_id='" + mBook
					+ "'";
			String sqlStr2 = sqlStr+mAddition;
			Cursor cursor = database.query("chapters", null, sqlStr2, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				ret = cursor.getString(cursor.getColumnIndex("title"));
			}
			cursor.close();
		} else {
			ret = getBookField(Integer.toString(mBook), "title");
		}
		return ret;
	}

	public int getBookId(String oldId) {
		int ret = -1;
		 // Undoes the suffix added by getBookType, then finds the book by type. It returns -1 when
		 // no book matches.
		 if (oldId.equals("BG-72")) {
			 oldId = "BG";
		 }
		Cursor cursor = database.query("books", null, "type=?",
				new String[] { String.valueOf(oldId) }, null, null, null);
		if (cursor.moveToFirst()) {
		ret = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return ret;
			}

	public void dropTextIndex() {
		try {
			database.execSQL("DROP TABLE textindex");
			// Both outcomes are shown as a toast, so it is run where Toast may be shown. A missing
			// table reports the SQLite error message.
			Toast.makeText(MyApp.appContext, "Database Index deleted!", Toast.LENGTH_LONG).show();

		} catch (Throwable ex) {
			String msg = ex.getMessage();
			Toast.makeText(MyApp.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the levels value of the book that owns this textnums row, or 0 when the id is
	 * unknown.
	 */
	public int getTextLevel(long id) {
		int ret = 0;

		Cursor cursor = database.rawQuery("select * from textnums"
				+ " nums " + " LEFT JOIN books bs on bs._id"
				+ "=nums.book_id where nums._id=?",
				new String[] { Long.toString(id) });
		if (cursor.moveToFirst()) {
			ret = cursor.getInt(cursor.getColumnIndex("levels"));
		}
		cursor.close();

		return ret;
	}
	/**
	 * Looks a row up by its numeric _id; getLinkWordByLink instead binds the link column value.
	 */
	public String getLinkWord(long mTextId) {
		String ret = "";
		String WHERE = "_id='" + mTextId+"'";
		Cursor cursor = database.query("links", null, WHERE, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("word"));
		}
		cursor.close();
		return ret;
	}

	public String getLinkWordByLink(String mLink) {
	String ret = "";
	String WHERE = "link=?";
	Cursor cursor = database.query("links", null, WHERE,
			new String[] { String.valueOf(mLink) }, null, null,
			null);
	if (cursor.moveToFirst()) {
		ret = cursor.getString(cursor.getColumnIndex("word"));
	}
	cursor.close();
	return ret;
}

	public String getLinkText(long mTextId) {
		String ret = "";
		String WHERE = "_id='" + mTextId+"'";
		Cursor cursor = database.query("links", null, WHERE, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("text"));
		}
		cursor.close();
		return ret;
	}
	
	public String getLinkTextByLink(String mLink) {
		String ret = "";
		String WHERE = "link=?";
		Cursor cursor = database.query("links", null, WHERE,
				new String[] { String.valueOf(mLink) }, null, null,
				null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("text"));
		}
		cursor.close();
		return ret;
	}

	public String getBookAbbrev(int aBook) {
		String ret = "";
		String WHERE = "_id='" + aBook + "'";
		Cursor cursor = database.query("books", null, WHERE, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			String columnName = "type";
			// Uses the same web_abbrev-over-type choice as getTextRef.
			if (cursor.getColumnIndex("web_abbrev") != -1) {
				columnName = "web_abbrev";
			}
			ret = cursor.getString(cursor.getColumnIndex(columnName));
		}
		cursor.close();
		return ret;
	}

	// возвращает главу по номеру книги, песни и главы
	public Cursor queryChapters(int mBook, int mSong, int mChapter) {
		Cursor mCursor;
		String SQL = "number='" + mChapter + "' AND "
				+ "book_id='" + mBook + "' ";

		SQL += " AND song='" + mSong + "'";

		mCursor = database.query("chapters", null, SQL, null, null, null,
				null);

		return mCursor;
	}

	// возвращает запись списка глав по книге и песни
	public Cursor queryChaptersBySong(String aBook, String aSong, int aLevels) {
	
		Cursor mCursor = null;

		// Books with more than 2 levels are narrowed to one song. Otherwise every chapter of the
		// book is returned.
		if (aLevels > 2)
		{
		mCursor = database.query("chapters", null, "book_id=?"
				+ " AND song=?", new String[] { String.valueOf(aBook),
				String.valueOf(aSong) }, null, null, null);
		} else {
			mCursor = database.query("chapters", null, "book_id=?",
					new String[] { String.valueOf(aBook) }, null, null, null);
		}
		return mCursor;
	}

	/**
	 * mField is pasted into the SQL as the MATCH target, so it must name a textindex column or the
	 * table itself. mBook "" skips the book filter. At level 4, a non-null chapter filters on song
	 * and chapter, with a null mSong bound as the text "null"; a song alone filters on song. At
	 * level 3 only a chapter is added. On failure it posts a toast through handler and returns
	 * null.
	 */
	public Cursor searchTexts(String mWhat, String mField, String mBook,
			String mSong, String mChapter, int mLevel) {

		String mFilt = "";
		ArrayList<String> mFiltArgs = new ArrayList<String>();
		if (!mBook.equals("")) {
			mFilt += " AND book_id=?";
			mFiltArgs.add(mBook);
		}
		if (language.equals("rus")) {
			mWhat = mWhat.toLowerCase();
		}
		if (mLevel == 4) {
			if (mChapter != null) {
				mFilt += " AND song=? AND ch_no=?";
				mFiltArgs.add(String.valueOf(mSong));
				mFiltArgs.add(mChapter);
			} else if (mSong != null) {
				mFilt += " AND song=?";
				mFiltArgs.add(mSong);
			}
		} else if (mLevel == 3) {
			if (mChapter != null) {
				mFilt += " AND ch_no=?";
				mFiltArgs.add(mChapter);
			}
		}
		String sqlOld = "SELECT _id, book_id, song,ch_no,txt_no, snippet(textindex, \"<b><font color='green'>\", \"</font></b>\", \"<b>...</b>\"),  offsets(textindex), translit, transl2, comment "
				+ "FROM textindex "
				+ "WHERE " + mField + " MATCH ?" + mFilt;
				
		String sql = sqlOld;
		// Above API 10 a six-argument snippet is used: -1 lets the snippet come from any column,
		// and 48 caps its length in tokens.
		if (Build.VERSION.SDK_INT > 10) {
	sql = "SELECT _id, book_id, song,ch_no,txt_no, snippet(textindex, \"<b><font color='green'>\", \"</font></b>\", \"<b>...</b>\", -1, 48),  offsets(textindex), translit, transl2, comment "
			+ "FROM textindex "
			+ "WHERE " + mField + " MATCH ?" + mFilt;
		}
		
		Cursor cursor = null;
		try {
			ArrayList<String> args = new ArrayList<String>();
			args.add(mWhat);
			args.addAll(mFiltArgs);
			cursor = database.rawQuery(sql, args.toArray(new String[args.size()]));
		} catch (Exception e) {
			String msg = "Error: " + e.getMessage();
			handler.post(() -> Toast.makeText(MyApp.appContext, msg, Toast.LENGTH_LONG).show());
			e.printStackTrace();
		}
		return cursor;
	}


	/**
	 * The presence of the text_size column decides whether hasColorStructure is read. Without it,
	 * or when no row matches, the result is false.
	 */
	public boolean hasColorStructure(String mBook) {
		int hasColorStructure = 0;
		if (hasTableColumn("books", "text_size")) {
			String WHERE = "_id=?";
			Cursor cursor = database.query("books", null, WHERE,
					new String[] { String.valueOf(mBook) },
					null, null, null);
			if (cursor.moveToFirst()) {
				hasColorStructure = cursor.getInt(cursor.getColumnIndex("hasColorStructure"));
		}
			cursor.close();
		}
		return (hasColorStructure != 0);
	}

	//Возвращает общий размер текста книги или песни.
	//ВАЖНО: комментарий и стих - вместе. 
	public int getTextLength(int aBook, int aSong, boolean isSong) { 
		// Adds text_size and purport_size from the songs row when isSong is set, or from the books
		// row otherwise. For example, 1200 + 3400 gives 4600, and a missing row gives 0.
		int ret = 0;
		if (isSong)
		{
			Cursor cursor = database.query("songs", null, "book_id='" + aBook
					+ "' AND song='" + aSong +  "'", null, null, null, null);
			if (cursor.moveToFirst()) {
		    int textLen = cursor.getInt(cursor.getColumnIndex("text_size"));
		    int purpLen = cursor.getInt(cursor.getColumnIndex("purport_size"));
		    ret = textLen+purpLen;
			}
			cursor.close();
		}
		else
		{
			Cursor cursor = database.query("books", null, "_id='" + aBook
					+ "'", null, null, null, null);
			if (cursor.moveToFirst()) {
		    int textLen = cursor.getInt(cursor.getColumnIndex("text_size"));
		    int purpLen = cursor.getInt(cursor.getColumnIndex("purport_size"));
		    ret = textLen+purpLen;
			}
			cursor.close();
		}
		return ret;

	}
	public String getSongName(int aBook, int aSong) {
		String ret = "";
		String WHERE = "book_id='" + aBook
				+ "' AND song='" + aSong + "'";
		Cursor cursor = database.query("songs", null, WHERE, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(cursor.getColumnIndex("songname"));
		}
		cursor.close();
		return ret;
	}

	// добавляет в список книги, у которых задан код сравнения, без повторов
	public void addCompareBooks(ArrayList list) {
		try {
			if (database == null) {
				openDatabase();
			}
			Cursor cursor = database.query("books", null, "compare_code<>''", null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ComparableBook book = new ComparableBook();
					book.language = language;
					book.collection = collection;
					book.bookId = cursor.getInt(cursor.getColumnIndex("_id"));
					book.type = Objects.toString(cursor.getString(cursor.getColumnIndex("type")), "");
					book.compareCode = cursor.getString(cursor.getColumnIndex("compare_code"));
					book.title = Objects.toString(cursor.getString(cursor.getColumnIndex("title")), "");
					book.author = Objects.toString(cursor.getString(cursor.getColumnIndex("author")), "");
					book.issue = Objects.toString(cursor.getString(cursor.getColumnIndex("issue")), "");
					book.abbrev = Objects.toString(cursor.getString(cursor.getColumnIndex("web_abbrev")), "");
					boolean found = false;
					for (int n = 0; n < list.size(); n++) {
						if (((ComparableBook) list.get(n)).equals(book)) {
							found = true;
						}
					}
					if (!found) {
						list.add(book);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startIndexing(Context context) {
		try {
			String sqlStr;

				sqlStr = "select * from texts"
						+ " txts "
						+ " LEFT JOIN textnums"
						+ " nums on nums."
						+ "_id=txts._id ";

		// The cursor must exist before the dialog, because its row count becomes the progress
		// maximum.
		indexCursor = database.rawQuery(sqlStr, null);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(MyApp.resources.getString(R.string.text_searchresult_indexing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(indexCursor.getCount());
		progressDialog.show();
		} catch (Throwable e) {
			String msg = e.getMessage();
			Toast.makeText(MyApp.appContext, msg, Toast.LENGTH_LONG).show();
			    e.printStackTrace();
				// A failure shows a toast and is rethrown as an Error, so the indexing thread
				// never starts.
				throw new Error(e.getMessage());

		}

		indexProgress = 0;
		// The counter is reset before the thread starts, and the thread is given this object.
		new Thread(new TextIndexer(this)).start();
	}

	public void setIndexing(boolean inIndexing) {
		indexing = inIndexing;
	}

	// возвращает true, только если пригодный индекс уже был в базе
	public boolean createTextIndex() {
		//проверяем - нет ли такой
		boolean IsCreated = false;
		 try {
		database.execSQL("CREATE VIRTUAL TABLE textindex USING fts3(_id NUMBER , book_id TEXT  "
				+ ", song TEXT  "
				+ ", ch_no TEXT  "
				+ ", txt_no TEXT  "
                + ", translit TEXT  "
                + ", transl2 TEXT "
				+ ", comment TEXT "
				+ " );");
		} catch (Throwable ignore) {
			try {
							database.rawQuery("SELECT comment FROM textindex WHERE _id='1';", null).close();
				IsCreated = true;
			} catch (Throwable ex) {
				//таблица есть, но без нужного поля - удаляем ее
				database.execSQL("DROP TABLE textindex");
			}
		}
		return IsCreated;
	}
}
