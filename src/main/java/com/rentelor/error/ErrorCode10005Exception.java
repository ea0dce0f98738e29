/*
 * ErrorCodeException subtype with four pass-through constructors; only the ErrorInfo one fills the
 * value later returned by getErrorInfo.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCode10005Exception extends ErrorCodeException {

	public ErrorCode10005Exception() {
	}

	public ErrorCode10005Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10005Exception(Exception e) {
		super(e);
	}

	public ErrorCode10005Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}

}
