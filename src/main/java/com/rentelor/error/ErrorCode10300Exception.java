/*
 * ErrorCodeException subtype whose constructors each pass their single argument straight to the
 * parent.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCode10300Exception extends ErrorCodeException {

	public ErrorCode10300Exception() {
	}

	/**
	 * 用于描述错误信息为 String 的情况
	 */
	public ErrorCode10300Exception(String detailMessage) {
		super(detailMessage);
	}

	public ErrorCode10300Exception(Exception e) {
		super(e);
	}

	/**
	 * 用于使用 ErrorInfo
	 */
	public ErrorCode10300Exception(ErrorInfo errorInfo) {
		// Message and cause stay unset, so getMessage() returns null and only getErrorInfo()
		// carries the detail.
		super(errorInfo);
	}

}
