/*
 * Builds a references page address from the reader's collection, language, book type, text
 * reference and row id, then opens it with a VIEW intent.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ReferencesClickListener implements View.OnClickListener {

    final DisplayText reader;

    ReferencesClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){

        String refnum = reader.getReference();

         // The collection and language are joined with an underscore to form the pack parameter.
         String url = "http://textref.example/pages/show_text_references.php?pack="+reader.dataSource.collection+"_"+reader.dataSource.language+"&book="+reader.cBookType+"&text="+
                 refnum +"&tid=" + reader.rowId;

         Intent launchBrowser = new Intent("android.intent.action.VIEW", Uri.parse(url));
         reader.startActivity(launchBrowser);
    }
}
