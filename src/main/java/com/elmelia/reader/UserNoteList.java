/*
 * Lists the user's stored notes from MyApp.userData, filtered by chapter, tag, text, fav type or
 * note type, in that priority order. updateList reloads everything. First, loadNotes turns the
 * cursor rows into NoteEntry objects in notes and sets tabTitle. Only then are the size preference
 * and a fresh NoteListAdapter built, so tabTitle must be set before the size key is read. A row
 * click either opens the linked text in DisplayText or sends the note to NoteEditor, whose result
 * updates the comment or leads to deletion. Deletion goes through confirmDelete and selectedIndex.
 * The scroll position is saved per class and tag in onPause and restored in onResume.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//класс для отображения списка заметок
public class UserNoteList extends ListActivity {

	/**
	 * Recreated by each updateList. ArrayAdapter wraps the notes list itself, so adapter.remove in
	 * deleteNote and deleteFromTag also removes the entry from notes.
	 */
	public ArrayAdapter adapter;
	/**
	 * Holds NoteEntry objects; the adapter, the click handlers and the delete listener all
	 * index into this list by row position.
	 */
	List notes;
	private ListView listView;
	/**
	 * Position of the row whose context menu item was chosen.
	 */
	private int selectedPosition;
	/**
	 * Base text size read from preferences in updateList; NoteListAdapter multiplies it by 0.7 to
	 * 0.9.
	 */
	float textScale;

	/**
	 * Context menu item ids, added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private final int MENU_DELETE_ID = 101,//id пунктов меню
			MENU_EDIT_ID = 102,
			MENU_REMOVE_TAG_ID = 103;
	/**
	 * Request code for NoteEditor; onActivityResult acts only on this code.
	 */
	private final int REQUEST_EDIT_NOTE = 111;

	/**
	 * Parsed as a float when no size preference is stored under the current key.
	 */
	private final String defaultTextSize = "21";//размер шрифта по умолчанию

	/**
	 * Suffix of the text size preference key: F for the fav filter, and Q or B by note type. It
	 * keeps its previous value in chapter, text and tag modes.
	 */
	private String tabTitle = "";

	/**
	 * Chooses the rows of the unfiltered list. loadNotes overwrites it with each row's type, so
	 * after a load it holds the last row's type, and that value is what onSaveInstanceState
	 * stores.
	 */
	protected int noteType;
	// 10 - notes and links.
	// 20 - quotes.
	// 30 - user texts
	// 40 - highlights
	public int favShowMode = -1;//фильтр по типу заметок
	/**
	 * -1 means no tag filter. Otherwise loadNotes lists the notes with this tag and reads ids from
	 * note_id, and the context menu gains the remove-from-tag item.
	 */
	protected int tagId = -1;
	/**
	 * -1 means no text filter. Otherwise only notes on the same text are loaded, and row clicks
	 * open the editor, except for highlights.
	 */
	protected long textId = -1;
	protected boolean chapterMode = false;
	//if chapterMode == true //показать все заметки к главе
	protected String bookCode;//код книги
	protected String language;//код языка
	protected String dbType;//тип сокровища
	protected String songNo;
	protected String chapterNo; //Номер главы
	protected String textNo; //Номер стиха
	protected String chapterNumber;//Номер главы
	protected int verseIndex;//Номер стиха

	protected String tagName;

	/**
	 * Row waiting for delete confirmation, or -1 when none. confirmDelete sets it and
	 * NoteDeleteListener clears it.
	 */
	int selectedIndex = -1;

	/*
	* Обновляем список.
	* */
	private void loadNotes() {
		// Filters are checked in priority order: chapterMode first, then tagId, then textId, then
		// favShowMode, and the note type last. Only the fav and type modes set tabTitle, and only
		// tag mode changes the activity title.
		Cursor cursor = null;
		try {
			if (chapterMode) {//заметки к главе
				// Chapter mode selects by book, song and chapter, using chapterNumber and
				// verseIndex rather than chapterNo and textNo.
				cursor = MyApp.userData.getNotesInRange(dbType, language, bookCode, songNo, chapterNumber, verseIndex);
			} else if (tagId == -1) {//tagId номер тэга, по которому фильтруем заметки.
				if (textId == -1) {//текст, по которому фильтруем заметки.
					if (favShowMode != -1) {
						cursor = MyApp.userData.getNotesByFilter(favShowMode);
						tabTitle = "F";
					} else {
						//свободные заметки
						cursor = MyApp.userData.getNotesByType(noteType);
						// Types 2 and 5 share the Q size key; all other types use B.
						tabTitle = (noteType == 2 || noteType == 5) ?
								"Q" : "B";
					}
				} else {//заметки по тексту
					cursor = MyApp.userData.getNotesInSameText(dbType, language, textId);
				}
			} else {//заметки по топику
				cursor = MyApp.userData.getNotesByTag((long) tagId);
				setTitle(getApplicationContext().getString(R.string.text_taggedwith) + " " + this.tagName);
			}

			notes = new ArrayList();
			// With no rows the list and adapter are emptied and the method returns early; the
			// finally block still closes the cursor.
			if (cursor == null || !cursor.moveToFirst()) {//не нашли
				if (notes != null) notes.clear();
				if (adapter != null) adapter.clear();
				return;
			}
			do {//есть эл-ты
				NoteEntry entry = new NoteEntry();
				// Assigned per row; editNote and onCreateContextMenu read the row's own
				// entry.noteType.
				noteType = cursor.getInt(cursor.getColumnIndex("type"));
				entry.noteText = cursor.getString(cursor.getColumnIndex("note"));
				entry.comment = cursor.getString(cursor.getColumnIndex("comment"));
				String code = cursor.getString(cursor.getColumnIndex("book_code"));
				entry.reference = buildReference(cursor);
				entry.languageCode = cursor.getString(cursor.getColumnIndex("lang"));
				// Tag queries return the note id in note_id rather than _id, so the column name
				// follows tagId.
				String idname = "_id";
				if (tagId != -1) idname = "note_id";
				entry.noteId = cursor.getInt(cursor.getColumnIndex(idname));
				entry.title = getNoteTypeTitle(cursor);
				entry.iconRes = getNoteIcon(cursor);
				// Rows with book code MYOWN are general notes. The status column replaces the
				// reference, and a fixed title replaces the type title.
				if (code.equals("MYOWN")) {//для общих заметок = status
					entry.reference = cursor.getString(cursor.getColumnIndex("status"));
					entry.title = getApplicationContext().getString(R.string.text_general_note);
				}
				entry.noteType = noteType;
				// Tags are fetched with one extra query per row.
				entry.tags = MyApp.userData.getTagNames(entry.noteId);
				//for opening of note text
				entry.bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
				entry.songNo = cursor.getInt(cursor.getColumnIndex("song"));
				entry.chapterNo = cursor.getInt(cursor.getColumnIndex("ch_no"));
				entry.textNo = cursor.getString(cursor.getColumnIndex("txt_no"));
				entry.language = cursor.getString(cursor.getColumnIndex("lang"));
				entry.dbType = cursor.getString(cursor.getColumnIndex("dbtype"));
				entry.scrollPos = cursor.getInt(cursor.getColumnIndex("scrollpos"));

				//Date
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// createddate is read as epoch milliseconds and shown as the weekday name from
				// MyApp, followed by day/month/year and 24-hour time.
				long created = cursor.getLong(cursor.getColumnIndex("createddate"));
				Date date = new Date(created);
				String day = MyApp.getWeekdayName(date);
				String convertedDate = day + " " + sdf.format(date);
				entry.dateText = convertedDate;
				// type repeats the type column. confirmDelete checks type, while clicks, the
				// editor title and the context menu check noteType.
				entry.type = cursor.getInt(cursor.getColumnIndex("type"));

				notes.add(entry);
			} while (cursor.moveToNext());
		} catch (Exception ex) {
			// A failure partway through keeps the entries read so far and shows the message as a
			// toast.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	private int getNoteIcon(Cursor cursor) {
		int icon;
		// Maps the type column to an icon: 1 star, 2 question mark, 3 comment, 4 highlight, and
		// any other type the elmelia drawable.
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		icon = R.drawable.elmelia;
		switch (type) {
			case 1:
				icon = R.drawable.star_icon;
				break;
			case 2:
				icon = R.drawable.qmark;
				break;
			case 3:
				icon = R.drawable.cab_comment;
				break;
			case 4:
				icon = R.drawable.cab_highl;
				break;
		}
		return icon;
	}

	//Открыть текст, к которому привязана заметка.
	private void openNoteText(NoteEntry entry) {
		try {
			Intent intent = new Intent(this, DisplayText.class);
			// Looks up the text database from the note's dbType and language. If none is
			// installed, the thrown message reaches the toast in the catch block.
			Database db = MyApp.dataManager.findDatabase(String.valueOf(entry.dbType),
					String.valueOf(entry.language));
			if (db == null) {
				String message = "";
				if (db != null)
					message = "Something went wrong and this note cannot be opened :(";
				else message = "Error opening note - looks like texts database is not installed for language="
						+ entry.language + " and type=" + entry.dbType;
				throw new Exception(message);
			} else {
				// DisplayText receives the row id found from the note's book, song, chapter and
				// text numbers, plus the saved scroll offset, language and database type.
				intent.putExtra("rowID", db.findTextNumId(String.valueOf(entry.bookId), String.valueOf(entry.songNo), String.valueOf(entry.chapterNo), String.valueOf(entry.textNo)));
				//передаем scroll для позиции
				intent.putExtra("Scroll", entry.scrollPos);
				Log.d("DEBUG", "Scroll for this item:" + entry.scrollPos);
				intent.putExtra("Language", entry.language);
				intent.putExtra("DBType", entry.dbType);
				startActivity(intent);
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private String getNoteTypeTitle(Cursor cursor) {
		String result = "";
		try {
			//filter by type
			if (favShowMode != -1) {
				if (favShowMode == 20) {
					result = MyApp.resources.getString(R.string.note_type_title_quote);
				} else if (favShowMode == 30) { //user text
					result = MyApp.resources.getString(R.string.note_type_title_text);
				} else if (favShowMode == 40) { //highlight
					result = MyApp.resources.getString(R.string.note_type_title_highl);
				} else if (favShowMode == 10) { //note or link
					result = getPlaceTitle(cursor);
				}
			} else {
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int place = cursor.getInt(cursor.getColumnIndex("place"));
				// In the plain list every row gets the to-text title, or to-selection when place
				// is 2. Under a tag or text filter the title depends on type, and types outside 1
				// to 4 give an empty string.
				if (tagId == -1 && textId == -1) {
					result = MyApp.resources.getString(R.string.note_type_title_totext);
					if (place == 2) result = MyApp.resources.getString(R.string.note_type_title_toselection);
				} else if (type == 2) {
					result = MyApp.resources.getString(R.string.note_type_title_questiontotext);
					if (place == 2) result = MyApp.resources.getString(R.string.note_type_title_questiontoselection);
				} else if (type == 3) {
					result = MyApp.resources.getString(R.string.note_type_title_notetotext);
					if (place == 2) result = MyApp.resources.getString(R.string.note_type_title_notetoselection);
				} else if (type == 4 ||
						type == 1) {
					result = getPlaceTitle(cursor);
				}
			}
		} catch (Exception e) {
			String message = e.getMessage();
			Toast.makeText(getApplicationContext(), "Error: " + message,
					Toast.LENGTH_LONG).show();
		}
		return result;
	}

	private String getPlaceTitle(Cursor cursor) {
		String result = "";
		int place = cursor.getInt(cursor.getColumnIndex("place"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		// Type 4 is always a highlight. Otherwise place 0 gives the text title, place 2 the quote
		// title, and any other place an empty string.
		if (type == 4) {
			result = MyApp.resources.getString(R.string.note_type_title_highl);
		} else if (place == 0) {
			result = MyApp.resources.getString(R.string.note_type_title_text);
		} else if (place == 2) {
			result = MyApp.resources.getString(R.string.note_type_title_quote);
		}
		return result;
	}

	//Удалить заметку; для заметок, кроме выделений и избранного, сначала спросить подтверждение.
	public void confirmDelete(final int index) {
		NoteEntry entry = (NoteEntry) notes.get(index);
		// Stored for NoteDeleteListener, which reads it when Yes is pressed.
		selectedIndex = index;
		// Types 4 and 1 are deleted at once without the dialog.
		if (entry.type == 4 || entry.type == 1)
			deleteNote(entry);
		else {
			// The dialog body is a centered TextView with the are-you-sure prompt. Yes goes to
			// NoteDeleteListener and No to NoteDeleteCancelListener.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
			dialogBuilder.setTitle(getResources().getString(R.string.prompt_note_deletion));
			dialogBuilder.setPositiveButton(MyApp.resources
					.getString(android.R.string.yes), new NoteDeleteListener(this));
			dialogBuilder.setNegativeButton(MyApp.resources
					.getString(android.R.string.no), new NoteDeleteCancelListener(this));
			TextView mess = new TextView(this);
			mess.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mess.setText(MyApp.resources
					.getString(R.string.prompt_are_u_sure));
			dialogBuilder.setView(mess);
			AlertDialog dialog = dialogBuilder.create();
			dialog.show();
			MyApp.styleDialogTitle(dialog);
		}
	}

	public void openTagEditor(long noteId) {
		Intent tagEditor = new Intent(this, TagEdit.class);
		tagEditor.putExtra("TAGEDIT_NOTEID", noteId);
		startActivity(tagEditor);
	}

	public void deleteNote(NoteEntry entry) {
		// The note is deleted from the database first; removing it from the adapter then updates
		// both the list and notes.
		MyApp.userData.deleteNote(entry.noteId);
		adapter.remove(entry);
		adapter.notifyDataSetChanged();
	}

	public void refreshList() {
		// Clears the old list and views before updateList reloads the rows and creates a new
		// adapter.
		if (notes != null) notes.clear();
		if (adapter != null) adapter.clear();
		adapter.notifyDataSetChanged();
		listView.invalidateViews();
		listView.refreshDrawableState();
		updateList();
	}

	public void deleteFromTag(int pos) {
		NoteEntry entry = (NoteEntry) notes.get(pos);
		try {
			// Only the tag link is removed. The note stays in the database but leaves this tag's
			// list.
			MyApp.userData.removeTagFromNote(entry.noteId, tagId);
			this.adapter.remove(entry);
			this.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			String message = e.getMessage();
			Toast.makeText(getApplicationContext(), "Error: " + message,
					Toast.LENGTH_LONG).show();
		}
	}

	public void updateList() {
		try {
			// loadNotes must run first because it sets tabTitle, which forms the size key; for
			// example, the fav filter reads pr_user_list_size plus F.
			loadNotes();
			String sizeKey = MyApp.resources.getString(R.string.pr_user_list_size) + tabTitle;
			// The stored string is parsed as a float; a non-numeric value throws and is reported
			// by the toast in the catch block.
			textScale = Float.valueOf(MyApp.prefs.getString(
					sizeKey, defaultTextSize));

			adapter = new NoteListAdapter(this, this, R.layout.textslist_row_notes, notes);
			setListAdapter(adapter);
			ListView listView = getListView();
			listView.setVisibility(View.VISIBLE);
			// The list is registered for the context menu on every reload.
			registerForContextMenu(listView);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}


	public void editNote(int pos) {
		try {
			NoteEntry entry = (NoteEntry) notes.get(pos);
			Intent editor = new Intent(this, NoteEditor.class);
			editor.putExtra("NOTEEDIT_ACTION", 2);
			// Type 2 notes get the question edit title; all others get the note edit title.
			editor.putExtra("NOTEEDIT_TITLE", (entry.noteType == 2) ?
					MyApp.resources.getString(R.string.title_edit_question)
					: MyApp.resources.getString(R.string.title_edit_note));
			editor.putExtra("NOTEEDIT_TITLEBAR", entry.reference + " : " + entry.dateText);
			editor.putExtra("NOTEEDIT_NOTEID", entry.noteId);
			Database db = MyApp.dataManager.findDatabase(String.valueOf(entry.dbType),
					String.valueOf(entry.language));
			// Without an installed text database the text id and database extras are left out, and
			// the editor still opens.
			if (db != null) {
				editor.putExtra("NOTEEDIT_TEXTID",
						db.findTextNumId(String.valueOf(entry.bookId), String.valueOf(entry.songNo), String.valueOf(entry.chapterNo), String.valueOf(entry.textNo)));
				editor.putExtra("DBTYPE", entry.dbType);
				editor.putExtra("DBLANG", entry.language);
			}
			StoredNote storedNote = MyApp.userData.getNote(entry.noteId);
			// type holds a numeric type string; 2 or 3 take the comment from the stored row,
			// 5 or 6 take it from the entry, and any other value takes entry.noteText.
			int storedType = Integer.valueOf(storedNote.type.toString());
			if (storedType == 2 || storedType == 3) {
				editor.putExtra("NOTEEDIT_COMMENT", storedNote.comment);
			} else if (storedType == 6 || storedType == 5) {
				editor.putExtra("NOTEEDIT_COMMENT", entry.comment);
			} else {
				editor.putExtra("NOTEEDIT_COMMENT", entry.noteText.toString());
			}
			// pos is sent as NOTEEDIT_INDEX; onActivityResult reads the row position back from
			// PARAM_INDEX.
			editor.putExtra("NOTEEDIT_INDEX", pos);
			editor.putExtra("NOTEEDIT_HIDE_CHBOX", 1);
			startActivityForResult(editor, REQUEST_EDIT_NOTE);
		} catch (Exception ex) {
			// Any failure is only printed, and the editor is not opened.
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case REQUEST_EDIT_NOTE:
				Bundle extras = null;
				String comment = "";
				if (resultCode == RESULT_OK) {//обновляем комментарий, либо удаляем заметку
					extras = intent.getExtras();
					comment = extras.getString(NoteEditor.commentExtra);
					int pos = extras.getInt("PARAM_INDEX");
					// A non-empty comment is saved and the list reloaded. An empty one leads to
					// deleting the row at pos, which asks for confirmation unless its type is 1 or
					// 4.
					if (!comment.equals("")) {
						NoteEntry entry = (NoteEntry) notes.get(pos);
						//сохраним КОММЕНТАРИЙ в БД.
						MyApp.userData.updateComment(entry.noteId, comment);
						updateList();
					} else
						confirmDelete(pos);
				}
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu info gives the pressed row's position, which is kept in selectedPosition.
		selectedPosition = info.position;
		boolean result = false;
		switch (item.getItemId()) {
			case MENU_DELETE_ID:
				result = true;
				confirmDelete(selectedPosition);
				break;
			case MENU_EDIT_ID:
				editNote(selectedPosition);
			default:
				result = super.onContextItemSelected(item);
				break;
			case MENU_REMOVE_TAG_ID:
				result = true;
				deleteFromTag(selectedPosition);
				break;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.usernotes);
			Central.applyActivityTheme(UserNoteList.this);
			listView = getListView();
			// The divider is a one-pixel horizontal gradient, transparent at both ends and opaque
			// in the middle.
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.TRANSPARENT, 0xff833333, Color.TRANSPARENT});
			listView.setDivider(grad);
			listView.setDividerHeight(1);

			updateList();
			// The toolbar and title bar appear only for text, tag or chapter filters. The text
			// title takes precedence over the tag title, and the tag title over the chapter title.
			if (tagId != -1 || chapterMode || textId != -1) {
				View toolbar = findViewById(R.id.root_layout);
				if (toolbar != null) toolbar.setVisibility(View.VISIBLE);
				TextView titleBar = findViewById(R.id.title_bar);
				if (textId != -1) {
					titleBar.setText(MyApp.resources.getString(R.string.title_notes4text));
				}else if (tagId != -1) {
					titleBar.setText(MyApp.resources.getString(R.string.title_topic) + " : " + MyApp.userData.getTagName(tagId));
				} else if (chapterMode) {
					titleBar.setText(MyApp.resources.getString(R.string.chapter_notes_titlebar) + " " + chapterNo + " " + textNo);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The Edit item depends on the type of the pressed row.
		if (((NoteEntry) notes.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position)).noteType != 1)
			menu.add(Menu.NONE, MENU_EDIT_ID, Menu.NONE, MyApp.resources.getString(R.string.menu_edit_item));//Редактировать
		// Remove-from-tag is offered only inside a tag list, and Delete is always added last.
		if (tagId != -1) {
			menu.add(Menu.NONE, MENU_REMOVE_TAG_ID, Menu.NONE, MyApp.resources.getString(R.string.menu_remove_tag));//Удалить из тэга
		}
		menu.add(Menu.NONE, MENU_DELETE_ID, Menu.NONE, MyApp.resources.getString(R.string.menu_delete_item));//Удалить
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// For ordinary notes outside a text list, this preference decides whether a click opens
		// the linked text (yes) or the editor (the default, no).
		String openNote = MyApp.prefs.getString(MyApp.resources.getString(R.string.open_note_or_text_key), "no");
		NoteEntry entry = (NoteEntry) notes.get(position);
		// Type 5 rows always go to the editor and type 4 rows always open the text, whatever the
		// filter or preference.
		if ((textId == -1) || (entry.noteType == 4)) {//нет списка заметок для текста, либо кликнули на выделение
			if (entry.noteType == 5) //для пользовательского текста - открываем форму его редактирования
				editNote(position);
			else if (openNote.equals("yes") || entry.noteType == 4) //открываем текст, к которому привязана заметка
				openNoteText(entry);
			else
				editNote(position);
		} else
			editNote(position);//если открыли из списка заметок по тексту, то открываем окно редактирования
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("DEBUG", "UserNoteList onPause");
		try {
			// Saves the first visible row and its pixel offset; with no child views the offset is
			// 0.
			int index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			// The key holds the class name and tagId, so each list restores its own position; the value
			// is "firstVisibleIndex,topOffset", for example "12,-40".
			SharedPreferences settings = getSharedPreferences("LastOpenedScreen", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			//сохраняем позицию прокрутки в настройках
			editor.putString("LastScroll4UN-"+getClass().getSimpleName()+tagId, index + "," + top);
			// commit writes synchronously, so the position is stored before the activity can be
			// stopped.
			editor.commit();
			Log.v("DEBUG", "UserNotesList.onPause:saved scroll to prefs. Scroll="
					+ index + "," + top);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		updateList();
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Reads back the three values onSaveInstanceState wrote under the same keys.
		noteType = bundle.getInt("mNoteType");
		favShowMode = bundle.getInt("mFavShowMode");
		tagId = bundle.getInt("mTagID");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded before the saved position is applied, so the selection targets rows
		// that exist; an empty string means nothing was saved for this tag.
		updateList();
		try {
			SharedPreferences sp = getSharedPreferences("LastOpenedScreen", Context.MODE_PRIVATE);
			String last = sp.getString("LastScroll4UN-"+getClass().getSimpleName()+tagId, "");
			if (!last.equals("")) {
				// The saved value splits into index and top offset; for example, 3,0 puts row 3
				// flush with the top of the list.
				String[] parts = last.split(",");
				listView.setSelectionFromTop(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		Log.v("DEBUG", "onSaveInstanceState()");
		super.onSaveInstanceState(bundle);
		bundle.putInt("mNoteType", noteType);
		bundle.putInt("mFavShowMode", favShowMode);
		bundle.putInt("mTagID", tagId);
	}

	private String buildReference(Cursor cursor) {
		String result = "";
		try {
			String dbtype = cursor.getString(cursor.getColumnIndex("dbtype"));
			String lang = cursor.getString(cursor.getColumnIndex("lang"));
			String code = cursor.getString(cursor.getColumnIndex("book_code"));
			Database db = MyApp.getBookSource(dbtype, lang);
			// Without an installed text database the book is treated as two-level.
			int levelsCount = 2;
			if (db == null) {
				//дефолтный случай, когда база данных текстов не установлена
			}else levelsCount = db.getLevelsByCode(code);
			// Four levels give code song.chapter.text, and three give code chapter.text; for
			// example, three levels with ch_no 2 and txt_no 47 on book X give X 2.47.
			if (levelsCount == 4) {
				result = code + " " + cursor.getString(cursor.getColumnIndex("song")) + "."
				+ cursor.getString(cursor.getColumnIndex("ch_no")) + "."
				+ cursor.getString(cursor.getColumnIndex("txt_no"));
			} else if (levelsCount == 3) {
				result = code + " " + cursor.getString(cursor.getColumnIndex("ch_no")) + "."
				+ cursor.getString(cursor.getColumnIndex("txt_no"));
			} else if (code.equals("LTRS") && lang.equals("eng")) {
				result = code + " " + cursor.getString(cursor.getColumnIndex("song")) + "/"
				+ cursor.getString(cursor.getColumnIndex("ch_no"));
			} else {
				result = code + " "
				+ cursor.getString(cursor.getColumnIndex("txt_no"));
			}
		} catch (Exception ex) {
			// On any error the reference stays empty, since result is assigned only after the
			// whole string is built.
			ex.printStackTrace();
		}

		return result;
	}
}
