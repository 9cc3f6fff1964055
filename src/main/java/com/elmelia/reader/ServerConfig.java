package com.elmelia.reader;

/**
 * Sets the server address and the path of its pack list; the preference "elmelia_server" may
 * replace the address afterwards (MyApp.onCreate).
 */
class ServerConfig {

	static void initConfig() {
		MyApp.elmeLiaServer = "http://127.0.0.1:8080";
		// appended to the server address to fetch the list of downloadable packs
		MyApp.packListPath = "/upd/packs.json";
	}
}
