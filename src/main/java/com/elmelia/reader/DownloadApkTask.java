/*
 * Downloads the app package from the update server into the file that ApkFileProvider names, shows
 * progress in the checker's progress dialog, and then asks the system to install it.
 * doInBackground runs doDownload off the UI thread and returns 1 on success. It returns 0 on an
 * HTTP error, an I/O failure or cancellation. onPostExecute hands that result to finishDownload on
 * the UI thread. errorMessage carries failure text from the worker step to the result step. The
 * checker's progressDialog must exist before execute is called, as StartDownloadListener arranges.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadApkTask extends AsyncTask<Void, Void, Integer> {

	private BufferedInputStream inStream;
	private BufferedOutputStream outStream;
	private int totalBytes;
	private int downloadedBytes;
	final AppUpdateChecker owner;
	String errorMessage = "";
	
	DownloadApkTask(AppUpdateChecker checker) {
		owner = checker;
	}

	protected Integer doDownload(Void... parameters) {
	  HttpURLConnection urlConnection = null;
	  try {
	    try {
	    	errorMessage="";
	      URL url = new URL(MyApp.elmeLiaServer + "/upd/elmelia.apk");
	      File file = ApkFileProvider.apkFile(owner.context);
	      urlConnection = (HttpURLConnection) url.openConnection();
	      urlConnection.setRequestMethod("GET");
	      downloadedBytes = 0;
	      urlConnection.setRequestProperty ("connection", "close");
	      if (file.exists()) 
		      file.delete();
	      // This is -1 when the server sends no length, and that value then becomes the progress
	      // maximum.
	      totalBytes = urlConnection.getContentLength();
	      int response = urlConnection.getResponseCode(); 
	      // Codes 400 and above stop the download before a new file is opened. Any older copy was
	      // already deleted above.
	      if (response >= HttpURLConnection.HTTP_BAD_REQUEST) {
	    	  errorMessage="Server returned response code:" + response;
	    	  return 0;
	      }
	      owner.progressDialog.setMax(totalBytes);
	      inStream = new BufferedInputStream(urlConnection.getInputStream());
	      FileOutputStream dataStream = new FileOutputStream(file);
	      outStream = new BufferedOutputStream(dataStream, 1024);
	      byte[] buff = new byte[1024]; int read;
	      // buffer offset stays at the value taken before the loop
	      int offset = downloadedBytes;
	      for (;;) {
	    	  // downloadedBytes was reset to 0 above, so offset is 0 and each read may fill the
	    	  // whole 1024-byte buffer.
	    	  read=inStream.read(buff, offset, 1024);
	    	  if (read<0) {
	    		outStream.flush();
	    		outStream.close();
	    	    inStream.close();
	    		break;
	    	  }
	    	  outStream.write(buff, offset, read);
	    	  downloadedBytes += read;
	    	  owner.progressDialog.setProgress(downloadedBytes);
	    	  // Cancellation is checked only after each chunk. The partial file stays on disk and
	    	  // 0 is returned with no message.
	    	  if (isCancelled()) {
	    		  owner.progressDialog.setProgress(0);
	  	    	outStream.flush();
	  	    	outStream.close();
	  	    	inStream.close();
	  	        return 0;
	    	  }
	      }
	      return 1;
	    } catch (IOException e) {
	        e.printStackTrace();
	        // String.valueOf turns a null message into "null". The text is then non-empty, so the
	        // toast still appears and the install is skipped.
	        errorMessage = String.valueOf(e.getMessage());
	    } finally {
	    	// Runs on every path, so streams already closed in the loop are closed again. Errors
	    	// from that second close are ignored.
	    	try { if (outStream != null) outStream.close(); } catch (IOException e) { }
	    	try { if (inStream != null) inStream.close(); } catch (IOException e) { }
	    	if (urlConnection != null) urlConnection.disconnect();
	    }
	  } catch (Exception ex) {
	    	ex.printStackTrace();
	    	return 0;
	  }
	    return 0;
	  }

	/**
	 * Dismisses the dialog, shows any error, and builds the install intent. The installer starts
	 * only when the result is 1 and no error text was set.
	 */
	protected void finishDownload(Integer result) {
	    super.onPostExecute(result);
	    try {
	    owner.progressDialog.dismiss();
	    if (!errorMessage.equals("")) 
		    Toast.makeText(owner.context,  errorMessage, Toast.LENGTH_LONG).show();
	    // On Android 7 and later the package is handed over as a content URI. The read-permission
	    // flag lets the installer open it through the provider.
	    Uri apk = ApkFileProvider.CONTENT_URI;
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
	    	// The installer before Android 7 reads only files: others may read this one, only the app writes it.
	    	File file = ApkFileProvider.apkFile(owner.context);
	    	file.setReadable(true, false);
	    	apk = Uri.fromFile(file);
	    }
	    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(apk, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    if (result == 1 && errorMessage.equals(""))
	    owner.context.startActivity(promptInstall);       //installation.
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	  }

	// Downloads the application package from the server
	@Override
	protected Integer doInBackground(Void... params) {
		return doDownload(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		finishDownload(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
