package com.elmelia.reader;

import android.database.Cursor;

/**
 * Fills the full-text table textindex from db.indexCursor (texts joined with textnums), moving
 * the progress dialog as it goes and closing it at the end.
 */
class TextIndexer implements Runnable {
	final Database db;

	TextIndexer(Database db) {
		this.db = db;
	}

	@Override
	public void run() {
		Cursor cursor = db.indexCursor;
		try {
			// the table may have been dropped just before (menu "drop index")
			db.createTextIndex();
			// One transaction around all inserts: every row is kept, or, after an exception, none
			// are.
			db.database.beginTransaction();
			try {
				if (cursor.moveToFirst()) {
					do {
						db.database.execSQL("INSERT INTO textindex (_id, book_id, song, ch_no, txt_no, translit, transl2, comment)"
								+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
								cursor.getString(cursor.getColumnIndex("_id")),
								cursor.getString(cursor.getColumnIndex("book_id")),
								cursor.getString(cursor.getColumnIndex("song")),
								cursor.getString(cursor.getColumnIndex("ch_no")),
								cursor.getString(cursor.getColumnIndex("txt_no")),
								cursor.getString(cursor.getColumnIndex("translit")),
								cursor.getString(cursor.getColumnIndex("transl2")),
								cursor.getString(cursor.getColumnIndex("comment")) });
						db.indexProgress++;
						// The dialog moves only every 100 rows, for example at 100, 200 and 300,
						// and the update is posted through the handler rather than set here.
						if (db.indexProgress % 100 == 0)
							db.handler.post(() -> db.progressDialog.setProgress(db.indexProgress));
					} while (cursor.moveToNext());
				}
				db.database.setTransactionSuccessful();
			} finally {
				db.database.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not indexing failed, so the cursor is closed, the flag cleared and
			// the dialog dismissed every time.
			cursor.close();
			db.setIndexing(false);
			db.handler.post(() -> db.progressDialog.dismiss());
		}
	}
}
