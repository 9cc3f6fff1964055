/*
 * Lets scanDirectory list only files whose whole path ends in ".db", matched case-sensitively.
 */
package com.elmelia.reader;

import java.io.File;
import java.io.FileFilter;

class DbFileFilter implements FileFilter {
	final DatabaseManager owner;

	DbFileFilter(DatabaseManager databaseManager) {
		owner = databaseManager;
	}

	@Override
	public boolean accept(File file) {
		return file.getAbsolutePath().matches(".*\\.db");
	}

}
