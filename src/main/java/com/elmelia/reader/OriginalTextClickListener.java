/*
 * Opens the English version of the current text. The English texts database is looked up, the text
 * matching the reader's cService2 value is found there, and a new reader activity is started on
 * that row id with the eng language and the texts type.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class OriginalTextClickListener implements View.OnClickListener {

    final DisplayText reader;

    OriginalTextClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(View view) {
        if (MyApp.dataManager.findDatabase("texts", "eng") == null) {
            Toast.makeText(reader.activityContext, MyApp.resources.getString(R.string.msg_pls_install_eng_db), Toast.LENGTH_LONG).show();
        }
        Database englishDb = MyApp.dataManager.findDatabase("texts", "eng");

        long textRowId = englishDb.findTextNumIdByTxt(reader.cService2);

        // A row id of 0 is treated as no match, so only a toast is shown.
        if (textRowId != 0) {
            Intent newIntent = new Intent(reader.activityContext, DisplayText.class);
            
            newIntent.putExtra("Language", "eng");
            newIntent.putExtra("DBType", "texts");
            newIntent.putExtra("rowID", textRowId);

            reader.startActivity(newIntent);

        }else Toast.makeText(reader.activityContext, "No original found!", Toast.LENGTH_LONG).show();
    }
}
