/*
 * Drives a two-step licence acceptance. The first click, when online, opens the agreement page in
 * a browser and sets eula.agreed; the next click saves the acceptance in preferences and continues
 * startup. Startup opens the saved database and goes to the central screen, or sends the user to
 * the downloads list when no usable database exists.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class EulaAcceptClickListener implements View.OnClickListener {
    final AcceptEULA eula;

	
	EulaAcceptClickListener(AcceptEULA eula) {
		this.eula = eula;
	}
	
    @Override
    public void onClick(View v) {
        if (eula.agreed) {
            // сохраняем согласие
            MyApp.prefs.edit().putBoolean("PREF_HasUserAcceptedTC", true).commit();

        	Database db;
            db = MyApp.dataManager.loadSavedDatabase(MyApp.prefs);
            // A database counts only if one was saved and checkDatabase passes; otherwise the user
            // goes to downloads.
            boolean dbExists = db != null && db.checkDatabase();
            
            // если базы нет, предложим скачать дополнительно
            if (dbExists){
            	db.openDatabase();
                // An existing update checker reloads its state; otherwise a new one is created.
                if (MyApp.updateChecker != null) {
                    MyApp.updateChecker.loadState();
                } else {
                    MyApp.updateChecker = new UpdateChecker("test user v2.1", "nook", "2.1");
                }
                eula.openCentral();
        		eula.finish();
            } else {    
                Intent downloadsIntent = new Intent(MyApp.appContext, ShowDownloadableFiles.class);
                // CLEAR_TOP closes any activities above an existing downloads screen; the EULA
                // screen is not finished on this path.
                downloadsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                eula.startActivity(downloadsIntent);
        	}
        	
        	
        } else {
            // Offline, the click only shows a message and agreed stays false.
            if (!MyApp.isNetworkAvailable()) {
                Toast.makeText(MyApp.appContext, MyApp.resources.getString(R.string.msg_not_online_eula), Toast.LENGTH_LONG).show();
            } else {
        		// открываем страничку с соглашением
        		eula.agreed = true;
        		
        		// Only the Russian button gives "rus"; any other choice, including none, gives
        		// "eng".
        		int selectedLanguage = eula.languageGroup.getCheckedRadioButtonId();
        		String lang = "eng";  // английская по умолчанию
        		if (selectedLanguage == R.id.TC_rus)
        			lang = "rus";
        		
        		String url = "http://reader.example/pages/" + lang + "/eula.html"; 
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		eula.startActivity(browserIntent);
        	}
        }
    }
};
