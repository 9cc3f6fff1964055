package com.elmelia.reader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded application package to the installer, read only. The package lies in the
 * app's private folder, where no other app can replace it before it is installed.
 */
public class ApkFileProvider extends ContentProvider {

	static final Uri CONTENT_URI = Uri.parse("content://com.elmelia.reader.apk/elmelia.apk");

	static File apkFile(Context context) {
		return new File(context.getFilesDir(), "elmelia.apk");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri is not read, so every request opens the same file. It throws
		// FileNotFoundException when no package has been downloaded.
		return ParcelFileDescriptor.open(apkFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The package MIME type lets the installer recognise the file.
		return "application/vnd.android.package-archive";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Only file access is served. Queries return null, and writes change nothing.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
