/*
 * Holds the state of one update check that its helper classes share: the context, a handler for
 * the UI thread, the progress dialog and the fetched release notes. checkThread reads version text
 * through fetchText and, when the server's version is newer, posts showDialogTask to the handler.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdateChecker {
	
	private final String versionPath = "/upd/currentversion_pro.txt";
	ProgressDialog progressDialog;
	Handler handler;  
	Context context;
	String whatsNew = "";

	/**
	 * Built during field setup with this. The constructor assigns context and handler afterwards,
	 * so start the thread only once construction is done.
	 */
	public Thread checkThread = new UpdateCheckThread(this);
	Runnable showDialogTask = new ShowUpdateDialog(this);

	AppUpdateChecker(Context cntx, Handler hdlr) {
		context = cntx;
		handler = hdlr;
	}

	/**
	 * Reads the whole response one byte at a time into a growable buffer and decodes it with the
	 * platform default charset. On any failure it returns the empty string.
	 */
	final String fetchText(String urlString) {
		String result = "";
		InputStream is = null;
		try {
		URL url = new URL(urlString);
		URLConnection urlConnection = url.openConnection();
		is = urlConnection.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		org.apache.http.util.ByteArrayBuffer buffer = new org.apache.http.util.ByteArrayBuffer(50);
		int r = 0;
		while (true) {
			r = bis.read();
			if (r == -1) break;
			buffer.append((byte) r);
		}
		result = new String(buffer.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try { if (is != null) is.close(); } catch (Exception ex) { }
		}
		return result;
	}

}
