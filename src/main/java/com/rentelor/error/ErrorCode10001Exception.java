/*
 * Checked ErrorCodeException subtype whose three constructors forward an empty, message or
 * wrapped-exception call to the parent.
 */
package com.rentelor.error;

public class ErrorCode10001Exception extends ErrorCodeException {

	public ErrorCode10001Exception() {
	}

	public ErrorCode10001Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10001Exception(Exception e) {
		super(e);
	}

}
