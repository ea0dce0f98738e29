/*
 * ErrorCodeException subtype with four pass-through constructors; JacksonPlainHttpManagerProvider
 * throws it with the text "No response" when a request ends in HTTP 302.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCode10002Exception extends ErrorCodeException {

	public ErrorCode10002Exception() {
	}

	public ErrorCode10002Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10002Exception(Exception e) {
		super(e);
	}

	public ErrorCode10002Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}

}
