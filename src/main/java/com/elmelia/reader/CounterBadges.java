/*
 * Shows favourite, highlight, note and question badges on a list row view. An instance collects
 * four counts through setCount, and showCounters reveals the icon and number for each count above
 * zero. The static hideCounters hides every badge and resets its number to "0". Because
 * showCounters only ever makes badges visible, a reused row keeps stale badges unless hideCounters
 * runs on it first.
 */
package com.elmelia.reader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CounterBadges {

	/**
	 * Each lookup is null-checked, so the same routine works on layouts that lack some of the
	 * badges.
	 */
	public static void hideCounters(View view) {
        ImageView img_fav = view.findViewById(R.id.fav_star);
        if (img_fav != null) {
        	img_fav.setVisibility(View.GONE);
        }
        TextView text_counter_fav = view.findViewById(R.id.counter_of_FAVs);
        if (text_counter_fav != null) {
        	text_counter_fav.setVisibility(View.GONE);
        	text_counter_fav.setText("0");
        }        
        
        ImageView img_highlight= view
        		.findViewById(R.id.img_number_of_highlights);
        if (img_highlight != null) {
        	img_highlight.setVisibility(View.GONE);
        }
        TextView text_counter_highlights = view
        		.findViewById(R.id.counter_of_highlights);
        if (text_counter_highlights != null) {
	    	text_counter_highlights.setVisibility(View.GONE);
	    	text_counter_highlights.setText("0");
	    }
        
        ImageView img_notes = view.findViewById(R.id.img_number_of_notes);
        if (img_notes != null) {
        	img_notes.setVisibility(View.GONE);
        }
        TextView text_counter_notes = view.findViewById(R.id.counter_of_notes);
        if (text_counter_notes != null) {
        	text_counter_notes.setVisibility(View.GONE);
        	text_counter_notes.setText("0");
        }        
        
        ImageView img_questions = view.findViewById(R.id.img_number_of_questions);
        if (img_questions != null) {
        	img_questions.setVisibility(View.GONE);
        }
        TextView text_counter_questions = view.findViewById(R.id.counter_of_questions);
        if (text_counter_questions != null) {
        	text_counter_questions.setVisibility(View.GONE);
        	text_counter_questions.setText("0");
        }
	}
	
	/**
	 * Counts start at zero, so a type never passed to setCount shows no badge.
	 */
	int favCount = 0, notesCount = 0, questionsCount = 0, highlightsCount = 0;
	
	/**
	 * type must be FAVS, QUESTIONS, NOTES or HIGHLIGHTS; any other value is ignored and no count
	 * changes.
	 */
	public void setCount(int type, int value) {
		switch(type) {
		case FAVS: favCount = value; break;
		case QUESTIONS: questionsCount = value; break;
		case NOTES: notesCount = value; break;
		case HIGHLIGHTS: highlightsCount = value; break;
		}
	}
	
	/**
	 * A null view makes this a no-op.
	 */
	public void showCounters(View view) {
		if (view != null) {
			if (favCount > 0) {
				ImageView img_fav = view.findViewById(R.id.fav_star);
				if (img_fav != null) {
					img_fav.setVisibility(View.VISIBLE);
				}
				TextView text_counter_fav = view.findViewById(R.id.counter_of_FAVs);
		        if (text_counter_fav != null) {
		        	// The favourite number appears only from two upward: with favCount 1 only the
		        	// star shows, though the text is still set to "1".
		        	if (favCount > 1) {
		        		text_counter_fav.setVisibility(View.VISIBLE);
		        	}
		        	text_counter_fav.setText(String.valueOf(favCount));
		        }		        
			}
	        // Highlights, notes and questions show their number from a count of one, unlike
	        // favourites.
	        if (highlightsCount > 0) {
		        ImageView img_highlight = view.findViewById(R.id.img_number_of_highlights);
		        if (img_highlight != null) {
		        	img_highlight.setVisibility(View.VISIBLE);
		        }
		        TextView text_counter_highlights = view
		        		.findViewById(R.id.counter_of_highlights);
		        if (text_counter_highlights != null) {
			    	text_counter_highlights.setVisibility(View.VISIBLE);
			    	text_counter_highlights.setText(String.valueOf(highlightsCount));
			    }
	        }
	        if (notesCount > 0) {
	        	ImageView img_notes = view.findViewById(R.id.img_number_of_notes);
	        	if (img_notes != null) {
	        		img_notes.setVisibility(View.VISIBLE);
	        	}
	        	TextView text_counter_notes = view.findViewById(R.id.counter_of_notes);
	        	if (text_counter_notes != null) {
	        		text_counter_notes.setVisibility(View.VISIBLE);
	        		text_counter_notes.setText(String.valueOf(notesCount));
	        	}
	        }
	        if (questionsCount > 0) {
	        	ImageView img_questions = view
	        			.findViewById(R.id.img_number_of_questions);
	        	if (img_questions != null) {
	        		img_questions.setVisibility(View.VISIBLE);
	        	}
	        	TextView text_counter_questions = view
	        			.findViewById(R.id.counter_of_questions);
	        	if (text_counter_questions != null) {
	        		text_counter_questions.setVisibility(View.VISIBLE);
	        		text_counter_questions.setText(String.valueOf(questionsCount));
	        	}
	        }
		}
	}
	
	/**
	 * Type codes accepted by setCount.
	 */
	public static final int FAVS = 1;
	public static final int QUESTIONS = 2;
	public static final int NOTES = 3;
	public static final int HIGHLIGHTS = 4;
}
