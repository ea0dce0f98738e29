/*
 * Holds one industry as three fields that are only written here: an integer id, a text label and
 * an integer number.
 */
package com.rentelor.type;

/**
 * An industry: its id, its label and its number.
 */
public class IndustryInfo {
	private int id;
	private String industry;
	private int number;

	public void setId(int id) {
		this.id = id;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
