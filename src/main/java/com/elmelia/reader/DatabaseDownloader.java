/*
 * doInBackground runs off the UI thread: it saves the archive to a file, then copies the first .db
 * entry into a .part file beside the final database path. onPostExecute, on the UI thread, renames
 * that file into place only after the whole entry was written. Progress travels as three values,
 * phase, bytes done and total, which onProgressUpdate turns into the bar and a KB label.
 */
package com.elmelia.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a pack archive into archiveDir, unpacks its database next to the other packs as
 * elmelia_<collection>_<language>.db, then registers and selects the pack and opens the home
 * screen. Progress goes to LoadDatabase's bar; any failure is shown and nothing is registered.
 */
class DatabaseDownloader extends AsyncTask<Void, Integer, Integer> {
	private static final int PHASE_DOWNLOAD = 0;
	private static final int PHASE_UNPACK = 1;
	final LoadDatabase loader;
	final Context context;
	final String downloadLink; // address of the archive
	final String archiveDir; // folder the archive is saved in
	String errorMessage = "";
	File unpacked;

	DatabaseDownloader(LoadDatabase loader, Context context, String downloadLink, String archiveDir) {
		this.loader = loader;
		this.context = context;
		this.downloadLink = downloadLink;
		this.archiveDir = archiveDir;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		PackInfo pack = loader.fileDetails;
		File archive = new File(archiveDir, "elmelia_" + pack.alias + "_" + pack.lang + ".zip");
		// The .part suffix keeps the half-written file away from the pack's real path until
		// onPostExecute renames it.
		unpacked = new File(MyApp.dataManager.getDatabasePath(pack.alias, pack.lang) + ".part");
		try {
			// a link without a host is on the pack server
			String url = downloadLink.startsWith("http") ? downloadLink : MyApp.elmeLiaServer + downloadLink;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			int response = connection.getResponseCode();
			// Any code from 400 up stops before a file is written.
			if (response >= HttpURLConnection.HTTP_BAD_REQUEST) {
				errorMessage = "Server returned response code:" + response;
				return 0;
			}
			int length = connection.getContentLength();
			// getContentLength is -1 when the server sends no length; the bar then uses
			// loader.maxProgress as its scale.
			loader.totalSize = length > 0 ? length : loader.maxProgress;
			copy(new BufferedInputStream(connection.getInputStream()), archive, PHASE_DOWNLOAD, loader.totalSize);
			connection.disconnect();

			ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
			ZipEntry entry;
			boolean found = false;
			while ((entry = zip.getNextEntry()) != null) {
				// Only the first non-directory entry ending in .db is unpacked; the zip stream now
				// reads that entry's bytes, so copy is handed the stream itself.
				if (!entry.isDirectory() && entry.getName().endsWith(".db")) {
					copy(zip, unpacked, PHASE_UNPACK, loader.unpackedSize);
					found = true;
					break;
				}
			}
			zip.close();
			// The archive is removed once read, whether or not a database was found.
			archive.delete();
			if (!found) {
				errorMessage = "No database in the archive";
				unpacked.delete();
				return 0;
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "Error: " + e.getMessage();
			// Both files are removed on any failure, so a retry starts from nothing.
			archive.delete();
			unpacked.delete();
			return 0;
		}
	}

	// copies the stream into the file, reporting the bytes written against total
	private void copy(InputStream in, File file, int phase, int total) throws Exception {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		byte[] buff = new byte[8192];
		int done = 0;
		int reported = 0;
		int read;
		publishProgress(phase, 0, total);
		while ((read = in.read(buff)) != -1) {
			out.write(buff, 0, read);
			done += read;
			// Progress goes out at most once per 64 KB so the UI thread is not flooded; with full
			// 8192-byte reads that is every eighth read.
			if (done - reported >= 65536) {
				reported = done;
				publishProgress(phase, done, total);
			}
		}
		out.close();
		// A last report after closing gives the exact final count, which usually lies between two
		// 64 KB steps.
		publishProgress(phase, done, total);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// When more bytes arrive than expected, e.g. 5 MB done against a 4 MB estimate, the
		// maximum grows to the bytes done so the bar never runs past its end.
		int total = Math.max(values[2], values[1]);
		loader.progressBar.setMax(total);
		loader.progressBar.setProgress(values[1]);
		String label = MyApp.resources.getString(values[0] == PHASE_DOWNLOAD
				? R.string.txt_download_manager_zippedsize : R.string.txt_download_manager_unzippedsize);
		// Integer division shows whole KB; e.g. 1,500,000 bytes show as 1464.
		loader.progressDescription.setText(label + ": " + values[1] / 1024 + " / " + total / 1024 + " KB");
	}

	@Override
	protected void onPostExecute(Integer result) {
		PackInfo pack = loader.fileDetails;
		DatabaseManager manager = MyApp.dataManager;
		// 1 means the .part file holds the whole database.
		if (result == 1) {
			try {
				// an update replaces the installed pack: its handle is closed and its file removed
				if (loader.updateMode != 0)
					manager.deleteDatabase(pack.alias, pack.lang);
				File target = new File(manager.getDatabasePath(pack.alias, pack.lang));
				// renameTo reports failure by returning false rather than throwing; that and a
				// failed select both fall through to the error below.
				if (unpacked.renameTo(target)) {
					// The manager must see the new file before it can select it.
					manager.scanDirectory("");
					if (manager.selectDatabase(pack.alias, pack.lang, 1)) {
						loader.openCentral();
						return;
					}
					// A file that cannot be selected is deleted so it does not stay at the pack's
					// path.
					target.delete();
				}
				errorMessage = "The database could not be opened";
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = "Error: " + e.getMessage();
			}
			unpacked.delete();
		}
		// Reached on every path but success, with the message set by the worker or above.
		Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		loader.finish();
	}
}
