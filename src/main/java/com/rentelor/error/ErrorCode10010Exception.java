/*
 * Checked ErrorCodeException subtype whose three constructors forward an empty, message or
 * wrapped-exception call to the parent.
 */
package com.rentelor.error;

public class ErrorCode10010Exception extends ErrorCodeException {

	public ErrorCode10010Exception() {
	}

	public ErrorCode10010Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10010Exception(Exception e) {
		super(e);
	}

}
