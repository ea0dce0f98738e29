/*
 * Bean describing a release: an int version code, a display name, a download link and a
 * description, each read and written through plain accessors.
 */
package com.rentelor.type;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = -1022481927570930997L;
	private int versionCode;
	private String downloadLink;
	private String description;
	private String versionName;

	/**
	 * The latestVersion accessors read and write the int versionCode field; the text name is kept
	 * separately in versionName.
	 */
	public void setLatestVersion(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getLatestVersion() {
		return this.versionCode;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getDownloadLink() {
		return this.downloadLink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return this.versionName;
	}

}
