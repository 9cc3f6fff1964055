/*
 * Any click on the view it is attached to opens the search results menu.
 */
package com.elmelia.reader;

import android.view.View;

class SearchResultsClickListener implements View.OnClickListener {
	final DisplaySearchResults results;
	
	SearchResultsClickListener(DisplaySearchResults dsr) {
		results = dsr;
	}

    @Override
    public void onClick(View v) {
        results.showSearchMenu();
    }
};
