/*
 * Decides which numbered features are enabled, using colon-separated flag and weight strings held
 * in static fields. sendStats posts encrypted usage stats and expects an encrypted
 * "userId;flags;weights" reply. saveState stores the results with a timestamp under "Cookies",
 * "Cookies2" and "Weights". loadState reuses the stored values for three weeks and otherwise
 * starts UpdateThread to refresh them. checkFeature rereads the stored flags and, if a feature is
 * still off, offers a dialog that leads to SubscriptionTask.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

class UpdateChecker {
	public static AesCipher crypto;
	public static String userId;
	public static String appVersion;
	private static String deviceInfo;
	public static String clientId;
	/**
	 * Flags and weights are static, so every instance and thread reads and writes the same
	 * strings.
	 */
	private static String featureFlags = "";
	public static String weights = "";
	private Handler h;
	private Thread updateThread;
	private Runnable saveTask;
	/**
	 * Set by each checkFeature call and used by the dialog listeners and SubscriptionTask to show
	 * UI.
	 */
	Context context = null;
	ProgressDialog progressDialog;

	public UpdateChecker(String userId__, String appVersion_, String clientId_) {
		updateThread = new UpdateThread(this);
		saveTask = new SaveStateRunnable(this);
		userId = userId__;
		appVersion = appVersion_;
		deviceInfo = Build.MANUFACTURER + " & " + Build.MODEL;

		clientId = clientId_;

		if (crypto == null) {
			crypto = new AesCipher();
		}

		initDefaults();
	}

	private void setFeatureFlags(String flags) {
		featureFlags = flags.trim();
	}

	/**
	 * Returns the time of the last saveState from "Cookies2", which holds an encrypted
	 * "userId;millis;". An empty value, another user, or any decrypt or parse failure leaves the
	 * negative default, so the three-week test counts as expired.
	 */
	private long readCookieTime() {
		long currTimestamp = System.currentTimeMillis();
		// By default we set to some past date so the app will send stats at
		// first call
		long prevTimestamp = -1814400000000L;

		try {
			String cookie = MyApp.prefs.getString("Cookies2", "");
			if (!cookie.equals("")) {
				String[] parts = (new String(crypto.decrypt(cookie))).split(";");

				if (parts[0].equals(userId)) {
					prevTimestamp = Long.valueOf(parts[1]);
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return prevTimestamp;
	}

	/**
	 * Returns entry index of the weights, or "0" past the end. After initDefaults on empty
	 * strings, indexes below 15 give "-1"; with "Weights" stored empty, index 0 gives "" and index
	 * 1 gives "0".
	 */
	public String getWeight(int index) {
		String ret = null;

		String[] parts = UpdateChecker.weights.split(":");

		if (index < parts.length) {
			ret = parts[index];
		} else {
			ret = "0";
		}

		return ret;
	}

	/**
	 * Appends fifteen entries rather than replacing: empty strings become fifteen "0" flags and
	 * fifteen "-1" weights, while on longer strings the added entries come after the fifteenth and
	 * isFlagSet never reads them.
	 */
	public void initDefaults() {
		// 15 feature flags
		for (int i = 0; i < 15; i++) {
			String sep = featureFlags.equals("") ? "" : ":";
			featureFlags += sep + Character.toString((char) 48); // zero
		}

		for (int i = 0; i < 15; i++) {
			String sep = weights.equals("") ? "" : ":";
			weights += sep + "-1";
		}
	}

	/**
	 * postExecute picks how to save: true posts saveTask to the Handler made in loadState, and
	 * false saves on the calling thread.
	 */
	public void sendStats(boolean postExecute) {
		final int STATS_SIZE = 50;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			String urlRequest = MyApp.elmeLiaServer + "/upd/sstats.php";
			HttpPost httppost = new HttpPost(urlRequest);

			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(2);

			// info for the stats
			String mobileOs = String.valueOf(Build.VERSION.SDK_INT);
			ArrayList<String> actions = MyApp.dataManager.listDatabaseKeys();
			String actionsName = actions.toString();
			int actionsAmount = actions.size();

			// User, client, version, device, SDK level, a literal 1, the database key list and its
			// size are joined with ':', then encrypted, hex-encoded and sent as form field
			// "input".
			String stats = userId + ":" + clientId + ":" + appVersion + ":" + deviceInfo
				+ ":" + mobileOs + ":1:" + actionsName + ":" + String.valueOf(actionsAmount);

			String enc_stats = AesCipher.toHex(crypto.encrypt(stats));

			nameValuePairs.add(new BasicNameValuePair("input", enc_stats));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response;

			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			BufferedInputStream inbuf = new BufferedInputStream(is);

			int ch = -1;
			ByteArrayBuffer baf = new ByteArrayBuffer(STATS_SIZE);
			while ((ch = inbuf.read()) != -1)
				baf.append((byte) ch);
			// buffer() hands back the backing array, whose unused tail stays zero; trim() strips
			// those characters along with whitespace.
			byte[] binResp = baf.buffer();
			String strResponse = new String(binResp, "UTF-8").trim();

			String plainResp = new String(crypto.decrypt(strResponse)).trim();

			String[] parts = plainResp.split(";");

			// Flags and weights change only for a three-part reply whose first part matches
			// userId; otherwise the current values are kept and still saved.
			if ((parts.length == 3) && parts[0].equals(userId)) {
				setFeatureFlags(parts[1]);
				weights = parts[2];
			}

			if (postExecute) {
				h.post(saveTask);
			} else {
				saveState();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			initDefaults();
		} catch (IOException e) {
			e.printStackTrace();
			initDefaults();
		}
	}

	/**
	 * Returns whether flag featureIndex is set. If it is not, and the last save is under three
	 * weeks old, the flags and weights are reloaded from preferences and the flag is tested again.
	 * A flag that is still unset gives an offline toast, or, when online with enableOption true, a
	 * dialog whose message gets featureIndex + 10 (21 for feature 11).
	 */
	public boolean checkFeature(int featureIndex, Context context_, boolean enableOption) {
		context = context_;

		boolean result = isFlagSet(featureIndex);

		if (!result) {
			try {
				long prevTimestamp = readCookieTime();
				long currTimestamp = System.currentTimeMillis();

				if (currTimestamp < (prevTimestamp + 1814400000L)) { // 3 weeks
					String cookie = MyApp.prefs.getString("Cookies", "");
					String[] parts = (new String(crypto.decrypt(cookie))).split(";");
					if (parts.length == 2) {
						if (parts[0].equals(userId)) {
							setFeatureFlags(parts[1]);
						}
					}

					weights = MyApp.prefs.getString("Weights", "");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			result = isFlagSet(featureIndex);

			if (!result) {
				if (!isOnline((Context) context)) {
					Toast.makeText(context, context.getString(R.string.msg_not_online_cookies),
							Toast.LENGTH_LONG).show();
				} else {
					if (enableOption) {

						AlertDialog.Builder dialog = null;
						try {
							dialog = new AlertDialog.Builder((Context) context);
							dialog.setTitle(((Context) context).getResources().getString(
									R.string.header_feature_not_supported));
							dialog.setMessage(String.format(((Context) context).getResources()
									.getString(R.string.text_feature_not_supported),
									featureIndex + 10));
							dialog.setPositiveButton("OK", new ShowProgressClickListener(this));
							dialog.setNegativeButton("Cancel", new CancelClickListener(this));
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}
		}

		return result;
	}

	/**
	 * Any failure, including the lack of an active network, yields false.
	 */
	public boolean isOnline(Context context) {
		boolean res = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			res = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {
			e.getMessage();
		}

		return res;
	}

	/**
	 * Returns the encrypted, hex-encoded "userId;flags", or "" if encryption fails; readers accept
	 * it only when it splits into exactly two parts that start with the current user.
	 */
	public String buildCookie() {
		String result = "";

		try {
			String cookies = userId + ";" + featureFlags;

			result = AesCipher.toHex(crypto.encrypt(cookies));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * True only when entry index is the character '1' and index is below both 15 and the entry
	 * count; for example, "0:1:0" gives true for index 1 and false for index 5.
	 */
	public boolean isFlagSet(int index) {
		boolean res = false;

		try {
			String[] list = featureFlags.split(":");
			if ((list != null) && (index < 15) && (index < list.length)
				&& list[index].equals(Character.toString((char) 49))) {
				res = true;
			}
		}
		catch (Exception e) {
		}

		return res;
	}

	/**
	 * Must run on a thread with a Looper, because the no-argument Handler binds to it and
	 * sendStats(true) later posts through it.
	 */
	public void loadState() {
		try {
			// We define previous and current time in ms
			long prevTimestamp = readCookieTime();
			long currTimestamp = System.currentTimeMillis();

			h = new Handler();
			// A Thread can start only once, so a used UpdateThread is replaced first.
			if (updateThread.getState() != Thread.State.NEW)
				updateThread = new UpdateThread(this);

			// A refresh runs when more than three weeks have passed since the last save or when no
			// flags were ever stored; otherwise the saved flags and weights are restored.
			if (currTimestamp > (prevTimestamp + 1814400000L)) { // 3 weeks
				// we schedule refresh
				updateThread.start();
			} else {
				String cookie = MyApp.prefs.getString("Cookies", "");
				if (cookie.equals(""))
					updateThread.start();
				else {
					String[] parts = (new String(crypto.decrypt(cookie))).split(";");
					if (parts.length == 2) {
						if (parts[0].equals(userId)) {
							setFeatureFlags(parts[1]);
						}
					}
					weights = MyApp.prefs.getString("Weights", "");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the user and current time to "Cookies2", the flags through buildCookie to "Cookies"
	 * and the raw weights to "Weights", all in one commit. The trailing ';' still splits into two
	 * parts, which readCookieTime reads as the user and the time.
	 */
	public void saveState() {

		try {
			long millis = System.currentTimeMillis();
			String cookies = userId + ";" + String.valueOf(millis) + ";";
			String enc_cookies = AesCipher.toHex(crypto.encrypt(cookies));
			SharedPreferences.Editor edit = MyApp.prefs.edit();
			edit.putString("Cookies2", enc_cookies);
			edit.putString("Cookies", buildCookie());
			edit.putString("Weights", weights);
			edit.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
