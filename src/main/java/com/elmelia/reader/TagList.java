/*
 * Shows the user's tags with their note counts, sorted by name, and lets the user add, rename or
 * delete a tag or open the items under one. loadTags reads the tags from MyApp.userData into the
 * tags list that TagListAdapter renders; it runs on create, on restart and from refreshTags.
 * Clicks and context-menu actions find their tag by list position, so tags and the adapter must
 * keep the same order. The scroll position is saved on pause and restored on resume under a fixed
 * preferences key.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagList extends ListActivity 
{
	/**
	 * Stays null until the first load that finds tags.
	 */
	ArrayAdapter adapter;
	/**
	 * Set in onCreate; refreshTags, onPause and onResume rely on it.
	 */
	private ListView listView;
	/**
	 * Set by renameTag to the tag being renamed before its dialog opens.
	 */
	TagEntry selectedTag;
	Context context;
	/**
	 * Raw list of TagEntry, replaced by a new list on each load and shared with the adapter built
	 * from it.
	 */
	List tags;
	/**
	 * Label size from preferences; the count text uses two thirds of it.
	 */
	float textSize;
	
	/**
	 * The menu handlers match on these ids: addMenuId in the options menu, the other two in the
	 * context menu.
	 */
	final int addMenuId = 100;
	final int deleteMenuId = 110;
	final int renameMenuId = 120;
	
	// Clears and reloads the tag list
	public void refreshTags()
	{
		if(tags!=null) tags.clear();
		if(adapter!=null)
		{
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		listView.invalidateViews();
		listView.refreshDrawableState();
		loadTags();
	}
	
	public void renameTag(int position)
	{
		try
		{
			// Any error while building the dialog is only printed, and no dialog appears.
			selectedTag = (TagEntry)tags.get(position);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(MyApp.resources.getString(R.string.menu_rename_item));
			final EditText input = new EditText(this);
			alertDialogBuilder.setView(input);
			input.setText(selectedTag.name);
			
			alertDialogBuilder
				.setPositiveButton("Ok", new RenameTagOkListener(this, input))
				.setNegativeButton("Cancel", new RenameTagCancelListener(this));
			
			alertDialogBuilder.show();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
		
	public void loadTags()
	{
		try
		{
			// The size is stored as a string; a non-numeric value throws before tags or the
			// adapter change and ends up as the error toast below.
			String txtSize = MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_tag_list_text_size),"22");
			textSize = Float.valueOf(txtSize);
			Cursor cursor = MyApp.userData.getTagsWithCounts();
			tags = new ArrayList();
			
			// On an empty cursor no adapter is set; an earlier adapter is cleared so that its rows
			// go too.
			if (cursor.moveToFirst()) 
			{
				do 
				{
					TagEntry tag = new TagEntry();
					String name = cursor.getString(cursor.getColumnIndex("name"));
					tag.name = name;
					String notesCount = cursor.getString(cursor.getColumnIndex("notescount"));
					tag.notesCount = Integer.valueOf(notesCount);
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					tag.id = id;
					tags.add(tag);
				}
				while (cursor.moveToNext());
				
				// Tags are sorted before the adapter is built, so every position in the click
				// handlers refers to name order.
				Collections.sort(tags, new TagNameComparator(this));
				adapter = new TagListAdapter(this,this, R.layout.taglist_row, tags);
				setListAdapter(adapter);
				ListView listView = getListView();
				listView.setVisibility(View.VISIBLE);
				// The context menu is registered only after a load that found tags.
				this.registerForContextMenu(listView);
			}
			else if (adapter != null) adapter.clear();
			cursor.close();
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		} 
	}
	
	public void showAddTagDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.dialog_add_tag_title);
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("OK", new TagListAddTagOkListener(this, input));
		alert.setNegativeButton("Cancel", new TagListAddTagCancelListener(this));

		AlertDialog alertDialog = alert.create();
		// The soft keyboard shows as soon as the dialog opens, so the user can type the tag name
		// right away.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alertDialog.show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		
		switch (item.getItemId()) 
		{
			case renameMenuId: 
				// Rename runs only when checkFeature(5, context, true) returns true; otherwise
				// nothing happens.
				if(MyApp.updateChecker.checkFeature(5, context, true)){
					renameTag(position);
				}
				break;
				
			case deleteMenuId: 
				// The tag is deleted from user data first. Because the adapter is built over the
				// tags list itself, adapter.remove also drops it from tags, so positions stay
				// aligned.
				TagEntry tag = (TagEntry)tags.get(position);
				MyApp.userData.deleteTag(tag.id);
				adapter.remove(tag);
				adapter.notifyDataSetChanged();
				break;
			
			default:
				return super.onContextItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		Central.applyActivityTheme(this);
		setContentView(R.layout.main);
		context = this;
		listView = this.getListView();
		// The divider is a 1-pixel horizontal gradient that fades to transparent at both ends.
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] {0,0xff833333,0}));
		listView.setDividerHeight(1);
		loadTags();
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) 
	{
	    super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
    	contextmenu.add(0, renameMenuId, 0, MyApp.resources.getString(R.string.menu_rename_item));
	    contextmenu.add(0, deleteMenuId, 0, MyApp.resources.getString(R.string.menu_delete_item));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		try
		{
			// The Add Tag item uses addMenuId, which onOptionsItemSelected maps to
			// showAddTagDialog.
			menu.add(0, addMenuId, 0, "Add Tag");
		}
		catch(Exception e)
		{
			String msg = "Error: " + e.getMessage();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		// The position indexes the sorted tags; TaggedItemList reads the id and name from the
		// TagID and TagName extras.
		TagEntry tag = (TagEntry)tags.get(position);
		
		Intent intent = new Intent(this, TaggedItemList.class);
		intent.putExtra("TagID", tag.id);
		intent.putExtra("TagName", tag.name);
		
		try 
		{
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	// Handle different menu item selections

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		switch (item.getItemId()) 
		{
			case addMenuId: 
				showAddTagDialog();
				break;
				
			case 139:
				Intent intent = new Intent(this, TagEdit.class);
				startActivity(intent);
				break;
			
			case 140:
				if(tags!=null) tags.clear();
				loadTags();
				
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.v("DEBUG", "TagList onPause");
		
		try
		{
			// Remember scrollpos
			int scrollIndex = listView.getFirstVisiblePosition();
		    View v = listView.getChildAt(0);
		    // The offset is the first visible row's top, 0 when no row is shown; the value is
		    // saved as "index,top", for example "12,-35".
		    int scrollTop = (v == null) ? 0 : v.getTop();
		    SharedPreferences prefs = getSharedPreferences("LastOpenedScreen", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("LastScroll4UN- TAGLIST", scrollIndex + "," + scrollTop);
		    editor.commit();
		    Log.v("DEBUG", "TagList.onPause:saved scroll to prefs. Scroll=" + scrollIndex + "," + scrollTop);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Reloading on restart picks up tag changes made while this screen was stopped.
		loadTags();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Restore scrollPos
		try
		{
			SharedPreferences prefs = getSharedPreferences("LastOpenedScreen", Context.MODE_PRIVATE);
			String scrollStr = prefs.getString("LastScroll4UN- TAGLIST", "");
			// An empty value means nothing was saved. A malformed value throws while being parsed
			// and is only printed.
			if(!scrollStr.equals(""))
			{
				String[] parts = scrollStr.split(",");
				listView.setSelectionFromTop(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

/**
 * Renders tag rows, caching the label and count views in a RowCacheHolder set as the row tag. It
 * reads each row from activity.tags by position, which matches because the adapter was built over
 * that same list.
 */
class TagListAdapter extends ArrayAdapter
{
	final TagList activity;
	
	TagListAdapter(TagList activity, Context context, int rowLayout, List tags)
	{
		super(context, rowLayout, tags);	
		this.activity = activity;
	}
	
	// Called when a new item/row needs to be displayed
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		
		if(convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.taglist_row, parent, false);
			RowCacheHolder holder = new RowCacheHolder();
			holder.labelView = row.findViewById(R.id.tag_label);
			holder.countView = row.findViewById(R.id.taglist_row_notes_count);
			row.setTag(holder);
		}
		else
		{
			row = convertView;
		}
		
		RowCacheHolder holder = (RowCacheHolder)row.getTag();
		TagEntry tag = (TagEntry)activity.tags.get(position);
		((TextView)holder.labelView).setText(tag.name);
		((TextView)holder.labelView).setTextSize(activity.textSize);
		holder.countView.setText(String.valueOf(tag.notesCount));
		// The count text is two thirds of the label size, so a size of 22 gives about 14.67.
		holder.countView.setTextSize(2 * activity.textSize / 3);

		return(row);
	}
}
