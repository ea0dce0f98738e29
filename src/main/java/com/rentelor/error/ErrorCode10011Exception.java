/*
 * ErrorCodeException subtype with four pass-through constructors; only the ErrorInfo one fills the
 * value later returned by getErrorInfo.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCode10011Exception extends ErrorCodeException {

	public ErrorCode10011Exception() {
	}

	public ErrorCode10011Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10011Exception(Exception e) {
		super(e);
	}

	public ErrorCode10011Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}

}
