package com.elmelia.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Gives this installation a random id, made once and kept in the app's preferences.
 */
class DeviceIdProvider {
	final Context context;

	DeviceIdProvider(Context context) {
		this.context = context;
	}

	UUID getId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString("device_id", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			// commit writes before returning, so every later call reads this same id.
			prefs.edit().putString("device_id", id).commit();
		}
		// fromString throws if the stored text is not a UUID.
		return UUID.fromString(id);
	}
}
