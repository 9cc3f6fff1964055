package com.elmelia.reader;

import android.text.Html;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Fills the search results header and list from the cursor held by the search task; it touches
 * views, so it has to run on the UI thread.
 */
class SearchResultsUpdater implements Runnable{
	
	final SearchTask reader;
	
    SearchResultsUpdater(SearchTask rd) {
        this.reader = rd;
    }
    
 	@Override
 	public void run() {
 		
 		int numOfMatches;
 		String res;
 		
 		numOfMatches = reader.results.cursor.getCount();
 		// Column names in the query text are swapped for localized labels before it is shown.
 		String s = (reader.results.queryWord + " " + reader.results.searchType).replace("translit", MyApp.resources.getString(R.string.srch_results_in_sanskr));
		s = s.replace("transl2", MyApp.resources.getString(R.string.srch_results_in_verses));
		s = s.replace("comment", MyApp.resources.getString(R.string.srch_results_in_comments));
		s = s.replace("textindex", MyApp.resources.getString(R.string.srch_results_in_all));
		res = String.format(MyApp.resources.getString(R.string.text_searchresults_for), 
                 s, reader.results.bookTitle, reader.results.database.language, String.valueOf(numOfMatches));

        reader.results.searchWordView.setText(Html.fromHtml(res));
  		
 		// An empty cursor leaves the header showing zero matches over an empty list.
 		reader.results.adapter = new SearchResultAdapter(this, reader.results.context, R.layout.textslist_row, new ArrayList<SearchResult>());
 		reader.results.setListAdapter(reader.results.adapter);
 		if(reader.results.cursor.moveToFirst())
		{				
			reader.results.results = new ArrayList<SearchResult>();
			try
			{
				do {
					SearchResult sert = new SearchResult();
					sert.id = reader.results.cursor.getInt(reader.results.cursor.getColumnIndex("_id"));
					// Title and match type are read by position relative to the "_id" column, so
					// the cursor's column order must keep them 5 and 6 after it.
					sert.title = Html.fromHtml(reader.results.cursor.getString(reader.results.cursor.getColumnIndex("_id")+5));
					
					String matchType = reader.results.cursor.getString(reader.results.cursor.getColumnIndex("_id")+6);
					
                    String txtlabel = reader.results.database.getTextRef(sert.id);
                    
                    sert.number = txtlabel;
                    
					reader.results.fillResultItem( reader.results.cursor, sert, matchType);
					
					reader.results.results.add(sert);
                } while (reader.results.cursor.moveToNext());
			}catch (Exception e) {
				 res = "Error: " + e.getMessage();
				 Toast.makeText(reader.results.getApplicationContext(), res,
				 Toast.LENGTH_LONG).show();
				 e.printStackTrace();
			}

	        reader.results.adapter = new SearchResultAdapter(this, reader.results.context, R.layout.textslist_row, reader.results.results);
	       	reader.results.setListAdapter(reader.results.adapter);
		}
	}  

}
