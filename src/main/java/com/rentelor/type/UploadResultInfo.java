/*
 * Bean for an upload's outcome: the image link and an int completion value.
 */
package com.rentelor.type;

import java.io.Serializable;

public class UploadResultInfo implements Serializable{


	private static final long serialVersionUID = 2719232447623491176L;
	private String link;
	private int infoCompletion;
	
	/**
	 * The accessors use the name imageLink while the field is named link.
	 */
	public String getImageLink() {
		return link;
	}
	public void setImageLink(String link) {
		this.link = link;
	}
	public int getInfoCompletion() {
		return infoCompletion;
	}
	public void setInfoCompletion(int infoCompletion) {
		this.infoCompletion = infoCompletion;
	}
}
