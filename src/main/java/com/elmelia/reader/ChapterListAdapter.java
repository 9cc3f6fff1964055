package com.elmelia.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Chapter rows; the volume and page fields are bound only when the list has three levels.
 */
class ChapterListAdapter extends ArrayAdapter
{
	final ChapterList chapterList;

	ChapterListAdapter(ChapterList chapterList, Context context, int resource, List items) 
	{
		super(context, resource, items);
		this.chapterList = chapterList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ChapterViewHolder holder;
		
		if (convertView==null) 
		{
			convertView = chapterList.getLayoutInflater().inflate(chapterList.rowLayout, parent, false);
			holder=new ChapterViewHolder();
			holder.itemView= (View)convertView.findViewById(R.id.user_notes_bar);
			holder.subtitleView=(TextView)convertView.findViewById(R.id.title_entry);
			if(chapterList.levels == 3)
			{
				// These views are found only for three-level lists; elsewhere they stay null and
				// are never touched.
				holder.titleView=(TextView)convertView.findViewById(R.id.number_entry);
				holder.numberView=(TextView)convertView.findViewById(R.id.volume_entry);
			}
		
			convertView.setTag(holder);
		}
		else 
		{
			holder=(ChapterViewHolder)convertView.getTag();
			// Recycled rows may still show another chapter's note counters, so they are hidden
			// before rebinding.
			CounterBadges.hideCounters(holder.itemView);
		}

		ChapterItem chapter = (ChapterItem)chapterList.chapters.get(position);
		holder.subtitleView.setText(chapter.title);
		holder.subtitleView.setTextSize(chapterList.fontSize); 
		if(chapterList.levels == 3)
		{
			holder.titleView.setText(MyApp.resources.getString(R.string.txt_chapter) + " " + String.valueOf(chapter.chapterNumber));
			holder.titleView.setTextSize((float)(chapterList.fontSize * 0.7));
			// A position of 0 or below shows no page text.
			holder.numberView.setText(((chapter.position > 0)?String.valueOf(chapter.position) + " " + MyApp.resources.getString(R.string.txt_pages):""));
			holder.numberView.setTextSize((float)(chapterList.fontSize * 0.6));
		}
		
		// If any notes for this chapter
		if(chapterList.notesMap != null && chapter.chapterNumber != 0)
		{
			// Get notes count of this chapter
			CounterBadges badges = (CounterBadges)chapterList.notesMap.get(String.valueOf(chapter.chapterNumber));
			if(badges != null)
			{
				holder.itemView.setVisibility(View.VISIBLE);	
				badges.showCounters(holder.itemView);
				holder.itemView.setOnClickListener(new NotesClickListener(this));
			}
			else
			{
				CounterBadges.hideCounters(holder.itemView);
			}
		}
		
		return(convertView);
	}
}
