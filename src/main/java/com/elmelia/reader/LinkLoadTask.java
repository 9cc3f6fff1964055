/*
 * Fetches a link's HTML text and headword in the background and shows them in the link activity.
 * loadLinkText looks both up by row id, or by path when the id is 0, then rewrites the anchors and
 * parses the HTML into link.linkSpannable. showLinkText puts it into htmlView with clickable
 * links, sets the title and dismisses the progress dialog.
 */
package com.elmelia.reader;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

class LinkLoadTask extends AsyncTask {
	final DisplayLink link;
	
	LinkLoadTask(DisplayLink lnk) {
		link = lnk;
	}
	
    protected Integer loadLinkText(Void... arg0) {
    	if (link.linkRowId != 0) {
            link.linkText = MyApp.getCurrentBookSource().getLinkText(link.linkRowId);
            link.linkWord = MyApp.getCurrentBookSource().getLinkWord(link.linkRowId);
    	} else {
            link.linkText = MyApp.getCurrentBookSource().getLinkTextByLink(link.linkPath);
            link.linkWord = MyApp.getCurrentBookSource().getLinkWordByLink(link.linkPath);
    	}
        // Text that is empty or shorter than 5 characters counts as not found: a toast is posted
        // to the UI thread and the activity is asked to finish.
        if (link.linkText.equals("") || link.linkText.length()<5) {  // Сообщение о том, что ссылка не найдена
        	link.runOnUiThread(new LinkNotFoundToast(this));
            link.finish();
        }
        link.linkText = link.linkText.replaceAll("<A HREF=", "<A HREF=gb://pro");
        link.linkText = link.linkText.replaceAll("<A", "<font color=\"#6B3908\"><A");    //Коричневый
        link.linkText = link.linkText.replaceAll("</A>", "</A></font>");
        link.linkSpannable = (Spannable) Html.fromHtml(link.linkText);
    	
        return 1;
    }

    protected void showLinkText(Integer result) {
        super.onPostExecute(result);
        
        link.htmlView.setText(link.linkSpannable, TextView.BufferType.SPANNABLE);
        MovementMethod lmm = LinkMovementMethod.getInstance();
        link.htmlView.setMovementMethod(lmm);
        link.setTitle("References to: " + Html.fromHtml(link.linkWord));
        link.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadLinkText();
    }
    
    @Override
	protected void onPostExecute(Object result) {
    	showLinkText((Integer) result); 
    }
}
