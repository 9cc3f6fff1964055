package com.elmelia.reader;

import java.io.File;

/**
 * Finds a second storage root (a removable card) for the packs; customPath stays "" when there is
 * none, and the default folder is used.
 */
class StoragePaths {
	static String customPath = "";

	static void initialize() {
		// The path is reset first, so a later call that finds no usable root does not keep an old
		// path.
		customPath = "";
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary == null)
			return;
		// the variable may list several roots separated by ':'; the first usable one is taken
		for (String root : secondary.split(":")) {
			// Empty pieces, as from "a::b" or a leading ':', are skipped.
			if (!root.equals("") && new File(root).isDirectory()) {
				customPath = root;
				return;
			}
		}
	}
}
