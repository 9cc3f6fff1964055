/*
 * Builds the rows of a ChapterList, reading the chapters, font size, row layout, level count and
 * notes map from that activity. Rows are recycled through a ChapterViewHolder stored as the view
 * tag. When levels is 3, each row also shows the chapter number and page count. Chapters found in
 * notesMap show counter badges and get a NotesClickListener on the badge bar.
 */
package com.elmelia.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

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
			holder.notesBar= convertView.findViewById(R.id.user_notes_bar);
			holder.chapterTitleView=convertView.findViewById(R.id.title_entry);
			// The number and page views are only looked up when levels is 3, so they stay null
			// otherwise and are only used under the same check below.
			if(chapterList.levels == 3)
			{
				holder.chapterNumberView=convertView.findViewById(R.id.number_entry);
				holder.pageCountView=convertView.findViewById(R.id.volume_entry);
			}
		
			convertView.setTag(holder);
		}
		else 
		{
			holder=(ChapterViewHolder)convertView.getTag();
			// A recycled row may still show badges from the chapter it held before, so they are
			// hidden before the row is refilled.
			CounterBadges.hideCounters(holder.notesBar);
		}

		ChapterItem chapter = (ChapterItem)chapterList.chapters.get(position);
		holder.chapterTitleView.setText(chapter.title);
		holder.chapterTitleView.setTextSize(chapterList.fontSize); 
		if(chapterList.levels == 3)
		{
			holder.chapterNumberView.setText(MyApp.resources.getString(R.string.txt_chapter) + " " + String.valueOf(chapter.chapterNumber));
			// The secondary text is scaled from the list font: with fontSize 20 the chapter number
			// is 14 and the page text 12.
			holder.chapterNumberView.setTextSize((float)(chapterList.fontSize * 0.7));
			// A page count of 0 or below shows no page text.
			holder.pageCountView.setText(((chapter.pageCount > 0)?String.valueOf(chapter.pageCount) + " " + MyApp.resources.getString(R.string.txt_pages):""));
			holder.pageCountView.setTextSize((float)(chapterList.fontSize * 0.6));
		}
		
		// If any notes for this chapter
		if(chapterList.notesMap != null && chapter.chapterNumber != 0)
		{
			// Get notes count of this chapter
			CounterBadges badges = (CounterBadges)chapterList.notesMap.get(String.valueOf(chapter.chapterNumber));
			// The notes map is keyed by the chapter number as a string, for example "7". Chapter 0
			// and chapters missing from the map show no badges.
			if(badges != null)
			{
				holder.notesBar.setVisibility(View.VISIBLE);	
				badges.showCounters(holder.notesBar);
				holder.notesBar.setOnClickListener(new NotesClickListener(this));
			}
			else
			{
				CounterBadges.hideCounters(holder.notesBar);
			}
		}
		
		return(convertView);
	}
}
