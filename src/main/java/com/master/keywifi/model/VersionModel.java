/*
 * Holds two integer version numbers, one for the free edition and one for the pro edition. Both
 * are zero until set.
 */
package com.master.keywifi.model;

public class VersionModel {

	private int versionFree;

	private int versionPro;

	public int getVersionFree() {
		return versionFree;
	}

	public void setVersionFree(int versionFree) {
		this.versionFree = versionFree;
	}

	public int getVersionPro() {
		return versionPro;
	}

	public void setVersionPro(int versionPro) {
		this.versionPro = versionPro;
	}
}
