package com.elmelia.reader;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its entries (res/xml/preferences.xml) are stored in the app's default shared
 * preferences, the same file MyApp.prefs reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
