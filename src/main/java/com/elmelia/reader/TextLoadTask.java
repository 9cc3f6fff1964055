/*
 * Reloads the current text in the background. The reader's cursor is replaced by a fresh query for
 * rowId, and its Sanskrit, transliteration, translation and commentary fields are copied onto the
 * reader with search highlights. Flags for a linked book and a reference count are also computed.
 * On success the UI thread runs a DisplayTextRefresher, and the progress view is hidden either
 * way.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class TextLoadTask extends AsyncTask<Void, Void, Integer> {
 	
    final DisplayText reader;

    TextLoadTask(DisplayText dt) {
        this.reader = dt;
    }

    @Override 
 	protected Integer doInBackground(Void... params) {
    	
    	Cursor linkedTexts = null;
    	
    	try
     	{
 			// Cleared first, so a failed or empty load never keeps the linked-book flag from the
 			// previous text.
 			reader.hasLinkedBook = false;
 			
 			Cursor shown = reader.cursor;
 			reader.cursor = reader.dataSource.queryTexts(reader.rowId);
 			// The old cursor is closed only after the new query returns, so a failing query leaves
 			// the reader's previous cursor in place.
 			shown.close();
			if ( reader.cursor.moveToFirst() )
			{
				reader.cSanskritText = reader.cursor.getString(reader.cursor.getColumnIndex("sanskrit"));
				reader.cTranslitText = reader.highlightSearchResults(reader.cursor.getString(reader.cursor.getColumnIndex("translit")), "translit");
				reader.cTransl1Text = reader.cursor.getString(reader.cursor.getColumnIndex("transl1"));
				reader.cTextBody = reader.highlightSearchResults(reader.cursor.getString(reader.cursor.getColumnIndex("transl2")), "transl2");
	            reader.cTextBody = reader.cTextBody.replace("<br>&mdash;", "");
 				reader.cCommentText = reader.highlightSearchResults(reader.cursor.getString(reader.cursor.getColumnIndex("comment")), "comment");
	
				// Change markings apply only to English books with an id below 2 while
				// showBgDiffers is on. In service1, T affects the translation body, P the
				// commentary and TP both.
				if(reader.dataSource.language.equals("eng") && (reader.cBookID<2)
						& reader.showBgDiffers ){
					Cursor textNum = reader.dataSource.queryTextNumById(reader.rowId);
					if ( textNum.moveToFirst() ){
						String changeCodes = "";
						try{
							changeCodes = textNum.getString(textNum.getColumnIndex("service1"));
						}catch(Exception ex){
							
						}
						
						if( (changeCodes.equals("T")) | (changeCodes.equals("TP")) )
						{
							// For T the translation body is replaced by the service2 text, which
							// drops the highlights added above, and the change tags become bold
							// underline.
							String text = textNum.getString(textNum.getColumnIndex("service2"));
							reader.cTextBody = text.replace("<chg>", "<b><u>");
							reader.cTextBody = reader.cTextBody.replace("</chg>", "</u></b>");
						}
						
						if((changeCodes.equals("P")) | (changeCodes.equals("TP")) )
						{
							reader.cCommentText = reader.cCommentText.replace("<chg>", "<b><i>");
							reader.cCommentText = reader.cCommentText.replace("</chg>", "</i></b>");					
						}
					}
					textNum.close();
				}
				
				String bookCode = reader.dataSource.getBookType(reader.cBookID);
 				
 				bookCode = bookCode.toUpperCase();
 				// The linked book is looked up by the uppercased book type with an L in front; for
 				// example, abc gives LABC. A result of -1 means there is no linked book.
 				reader.linkedBookID = reader.dataSource.getBookId("L"+bookCode);
 				if(reader.linkedBookID!=-1){
 					linkedTexts = reader.dataSource.queryTextNums(reader.linkedBookID, reader.cBookSongID, reader.cChapterNumber, reader.cTextNumber, reader.mode);
 					
 					if ( (linkedTexts != null) && (linkedTexts.moveToFirst()) ){
 						reader.hasLinkedBook=true;
 					}
 					if (linkedTexts != null)
 						linkedTexts.close();
 				}
 				
 				
 				String reference = reader.getReference();
 				reader.refsCount = reader.dataSource.countTextRefs(reader.cBookType, reference);				
 				
			}
			
		}catch (Exception ex) {
	        // The toast is posted through runOnUiThread because this runs off the main thread.
	        // Returning 0 makes onPostExecute skip the refresh.
	        reader.runOnUiThread(() -> Toast.makeText(reader.getApplicationContext(), "Error3: " + ex.getMessage(), Toast.LENGTH_LONG).show());
	        ex.printStackTrace();
	        return 0;
		}
 		
 		return 1;
 	}

    @Override
 	protected void onPreExecute() {
 		super.onPreExecute();
     }
 	
    @Override
 	protected void onPostExecute(Integer result) {
 		super.onPostExecute(result);
 	    
   	    try
		{
 	    	// A failed load has shown its error; the text shown before stays as it was.
 	    	if (result == 1)
 	    		reader.runOnUiThread(new DisplayTextRefresher(this));
		 }
		 catch (Exception ex) {
		 	    	
			String res = "Error4: " + ex.getMessage();
		    Toast.makeText(reader.getApplicationContext(), res, Toast.LENGTH_LONG).show();
		    ex.printStackTrace();
		}

         reader.progressView.setVisibility(View.GONE);
 	}

}
