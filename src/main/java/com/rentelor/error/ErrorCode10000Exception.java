/*
 * Checked ErrorCodeException subtype whose three constructors forward an empty, message or
 * wrapped-exception call to the parent.
 */
package com.rentelor.error;

public class ErrorCode10000Exception extends ErrorCodeException {

	public ErrorCode10000Exception() {
	}

	public ErrorCode10000Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10000Exception(Exception e) {
		super(e);
	}

}
