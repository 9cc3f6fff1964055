/*
 * Base activity for reader screens: on creation it reads the "Language" and "DBType" extras from
 * the launching intent and looks up the matching Database through MyApp.dataManager.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

public class BaseReaderActivity extends Activity {

	protected Database dataSource;
	/**
	 * Kept only when the intent has no extras, because the exception then skips every assignment.
	 */
	protected String language = "eng";
	protected String dbType;
	protected int mode = 0;

	protected int bookId;
	protected int songId;
	protected AutoResizeTextView titleView;

	protected int chapterNumber;

	protected float textScale;

	protected String chapterTitle;
	protected Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle extras = getIntent().getExtras();
			language = extras.getString("Language");
			dbType = extras.getString("DBType");
			dataSource = MyApp.dataManager.findDatabase(dbType, language);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
