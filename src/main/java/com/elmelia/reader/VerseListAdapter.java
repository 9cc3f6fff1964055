/*
 * Renders each row of the chapter list from chapter.verses, reusing row views through a
 * RowViewHolder kept as the view tag. For each entry it sets the number, with a star when a verse
 * has no purport, note badges from chapter.noteBadges, optional verse and page labels, and the
 * text. How the text is parsed, sized, styled and aligned depends on full-text mode, language and
 * whether the row is the intro. Entries come from ChapterLoadTask, which puts any intro first.
 */
package com.elmelia.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class VerseListAdapter extends ArrayAdapter {
	final DisplayChapter chapter;
	
	/**
	 * objects goes to ArrayAdapter, but getView reads its entries from chapter.verses.
	 */
	VerseListAdapter(DisplayChapter chapter, Context context, int rowLayoutResource, List objects) {
		super(context, rowLayoutResource, objects);
		this.chapter = chapter;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;      
        RowViewHolder viewHolder;
        
        if (rowView == null) {  
        	rowView = chapter.getLayoutInflater().inflate(R.layout.textslist_row, parent, false);
 
            viewHolder = new RowViewHolder();
            viewHolder.userNotesBar = rowView.findViewById(R.id.user_notes_bar);
        	viewHolder.numberEntry = rowView.findViewById(R.id.number_entry);
        	viewHolder.serviceEntry = rowView.findViewById(R.id.service_entry);
        	viewHolder.titleEntry = rowView.findViewById(R.id.title_entry);
        	viewHolder.seqNumberEntry = rowView.findViewById(R.id.seq_number_entry);
        	viewHolder.textPageOffset = rowView.findViewById(R.id.text_page_offset);
            rowView.setTag(viewHolder);
            
        } else {
        	// A recycled row may still show another verse's badges and labels, which are only set
        	// conditionally below, so they are reset first.
        	viewHolder = (RowViewHolder) rowView.getTag();
        	CounterBadges.hideCounters(viewHolder.userNotesBar);
        	viewHolder.seqNumberEntry.setText("");
        	viewHolder.textPageOffset.setText("");
        }
        
        SearchResult entry = (SearchResult) chapter.verses.get(position);

        // Any row but position 0 with hasPurport 0 gets " *", so number "12" shows as "12 *"; &
        // evaluates both sides.
        String noPurportMark = entry.hasPurport==0 & position!=0? " *":"";
        viewHolder.numberEntry.setText(entry.number + noPurportMark);
        
        // Badges come from noteBadges keyed by verse number, which is filled only when notes are
        // shown in chapters.
        if (chapter.noteBadges != null && entry.number != null) {
        	CounterBadges badges = (CounterBadges) chapter.noteBadges.get(entry.number);
        	if (badges != null) {
        		badges.showCounters(viewHolder.userNotesBar);
        		// The badge bar then opens that verse's notes list on tap.
        		viewHolder.userNotesBar.setOnClickListener(new NoteClickListener(this));
        	}
        }
        // Seq number and page fields are set only here; a recycled row had them cleared above.
        if (!entry.isIntro && chapter.showVerseSeqNumber && entry.seqNo != 0 && chapter.levels > 2) { 
            // A seqNo of 45 shows the verse string followed by 45.
            viewHolder.seqNumberEntry.setText(MyApp.resources.getString(R.string.txt_verse) + " " + String.valueOf(entry.seqNo));
        }
        
        if (!entry.isIntro && entry.textOffset != 0 && chapter.showVerseSeqNumber) {
            // Integer division runs before Math.round, so offsets 1 to 1799 give page 1, and 3700
            // gives 3700/1800 = 2, page 3.
            long page = Math.round(entry.textOffset / 1800) + 1;
            // With more than two levels the page gets its own field; otherwise it uses the
            // sequence field, which the verse label leaves empty at those levels.
            TextView offsetEntry = chapter.levels>2? viewHolder.textPageOffset : viewHolder.seqNumberEntry;
            offsetEntry.setText(MyApp.resources.getString(R.string.txt_page) + " " + String.valueOf(page));
        }
        
        // Same mode test as in ChapterLoadTask; String.valueOf keeps only the characters, so the
        // text is shown without spans.
        if (MyApp.debugMode | chapter.songBook & chapter.showAll){
            viewHolder.titleEntry.setText(chapter.trimTrailingNewlines(String.valueOf(entry.text)));
        } else if (chapter.language.equals("rus")) {
            String textSpanned = Html.fromHtml(String.valueOf(entry.text)).toString();
            textSpanned = MyApp.replaceDiacritics(chapter.context, textSpanned, chapter.language);
            viewHolder.titleEntry.setText(chapter.trimTrailingNewlines(textSpanned));
        } else {
        	viewHolder.titleEntry.setText(chapter.trimTrailingNewlines(Html.fromHtml(String.valueOf(entry.text))));
        }
        viewHolder.serviceEntry.setText(entry.service);
        // The intro at position 0 is drawn at 0.8 times the size, so 20 becomes 16.
        if (position == 0 && entry.isIntro)
            viewHolder.titleEntry.setTextSize((float)(chapter.textSize*0.8));
        else
            viewHolder.titleEntry.setTextSize(chapter.textSize);
        
        // Rows with an empty number get the centred intro style; all others get the normal style,
        // left-aligned.
        if (entry.number.equals("")){
            viewHolder.titleEntry.setTextAppearance(chapter.getBaseContext(), R.style.ChapterIntroText);
            viewHolder.titleEntry.setGravity(Gravity.CENTER);
        } else {
            viewHolder.titleEntry.setGravity(Gravity.LEFT);
            viewHolder.titleEntry.setTextAppearance(chapter.getBaseContext(), R.style.NormalText);           
        }

	    // Full-text mode is handled last so its size and centring override those set above: size
	    // 20 becomes 30, while the intro at position 0 stays 20. Russian text also gets
	    // chapter.typeface in bold, and line spacing becomes 1.1.
	    if (MyApp.debugMode | chapter.songBook & chapter.showAll){
	    	if (chapter.language.equals("rus")) {
	    		viewHolder.titleEntry.setTypeface(chapter.typeface, Typeface.BOLD);
	    	}
            double coef = position==0 && entry.isIntro? 1 : 1.5;
	    	viewHolder.titleEntry.setTextSize((float)(chapter.textSize*coef));
            viewHolder.titleEntry.setGravity(Gravity.CENTER);
            viewHolder.titleEntry.setLineSpacing(0.0f, 1.1f);
        } 
        return rowView;
    }
}
