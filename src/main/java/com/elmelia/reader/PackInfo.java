/*
 * Serializable record of one downloadable package's metadata, with every field held as a public
 * string; toString prints all fields in one bracketed line, using underscore labels for the
 * multiword ones.
 */
package com.elmelia.reader;

import java.io.Serializable;

public class PackInfo implements Serializable {
	public String name;
	public String alias;
	public String lang;
	public String desc;
	public String compiler;
	public String compEmail;
	public String dbsizeArchived;
	public String dbsizeUnpacked;
	public String whatsNew;
	public String downloadLink;
	public String version;
	public String status;
	public String lastModified;
	
	@Override
	public String toString() {
		return "Person [name=" + name + ", alias=" + alias + ", lang=" + lang + ", desc=" + desc
				+ ", compiler=" + compiler + ", comp_email=" + compEmail + ", dbsize_archived="
				+ dbsizeArchived + ", dbsize_unpacked=" + dbsizeUnpacked + ", whats_new="
				+ whatsNew + ", downloadlink=" + downloadLink + ", version=" + version + ", status="
				+ status + ", last_modified=" + lastModified
				+ "]";
	}
}
