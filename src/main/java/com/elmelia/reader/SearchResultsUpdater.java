/*
 * Fills the search results screen from its query cursor. A header naming the query, search area,
 * book, language and match count is shown, and an empty adapter is installed first. When the
 * cursor has rows, each row becomes a SearchResult that is collected and then shown through a new
 * adapter.
 */
package com.elmelia.reader;

import android.text.Html;
import android.widget.Toast;

import java.util.ArrayList;

class SearchResultsUpdater implements Runnable{
	
	final SearchTask task;
	
    SearchResultsUpdater(SearchTask task) {
        this.task = task;
    }
    
 	@Override
 	public void run() {
 		
 		int numOfMatches;
 		String res;
 		
 		numOfMatches = task.results.cursor.getCount();
 		// The search type keyword inside the header text is swapped for a localized phrase; for
 		// example, a search type of comment becomes the comments label.
 		String queryText = (task.results.queryWord + " " + task.results.searchType).replace("translit", MyApp.resources.getString(R.string.srch_results_in_sanskr));
		queryText = queryText.replace("transl2", MyApp.resources.getString(R.string.srch_results_in_verses));
		queryText = queryText.replace("comment", MyApp.resources.getString(R.string.srch_results_in_comments));
		queryText = queryText.replace("textindex", MyApp.resources.getString(R.string.srch_results_in_all));
		res = String.format(MyApp.resources.getString(R.string.text_searchresults_for), 
                 queryText, task.results.bookTitle, task.results.database.language, String.valueOf(numOfMatches));

        task.results.searchWordView.setText(Html.fromHtml(res));
  		
 		// An empty cursor leaves the header showing zero matches over an empty list.
 		task.results.adapter = new SearchResultAdapter(this, task.results.context, R.layout.textslist_row, new ArrayList<SearchResult>());
 		task.results.setListAdapter(task.results.adapter);
 		if(task.results.cursor.moveToFirst())
		{				
			task.results.results = new ArrayList<SearchResult>();
			try
			{
				do {
					SearchResult item = new SearchResult();
					item.id = task.results.cursor.getInt(task.results.cursor.getColumnIndex("_id"));
					// Title and offsets are read by position relative to the "_id" column, so
					// the cursor's column order must keep them 5 and 6 after it.
					item.title = Html.fromHtml(task.results.cursor.getString(task.results.cursor.getColumnIndex("_id")+5));
					
					String offsets = task.results.cursor.getString(task.results.cursor.getColumnIndex("_id")+6);
					
                    // The displayed reference number comes from a database lookup by id, not from
                    // the cursor.
                    item.number = task.results.database.getTextRef(item.id);
                    
					task.results.fillResultItem( task.results.cursor, item, offsets);
					
					task.results.results.add(item);
                } while (task.results.cursor.moveToNext());
			}catch (Exception e) {
				 // A failure on any row ends the loop after a toast with the error, but rows
				 // already read are kept and still shown below.
				 res = "Error: " + e.getMessage();
				 Toast.makeText(task.results.getApplicationContext(), res,
				 Toast.LENGTH_LONG).show();
				 e.printStackTrace();
			}

	        // The adapter is rebuilt over the filled list so the list view shows the collected
	        // rows.
	        task.results.adapter = new SearchResultAdapter(this, task.results.context, R.layout.textslist_row, task.results.results);
	       	task.results.setListAdapter(task.results.adapter);
		}
	}  

}
