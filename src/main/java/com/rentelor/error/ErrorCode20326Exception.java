/*
 * ErrorCodeException subtype that cannot wrap another exception; it carries a message, an
 * ErrorInfo, or nothing.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCode20326Exception extends ErrorCodeException {

	public ErrorCode20326Exception() {
	}

	/**
	 * 用于描述错误信息为 String 的情况
	 */
	public ErrorCode20326Exception(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * 用于使用 ErrorInfo
	 */
	public ErrorCode20326Exception(ErrorInfo errorInfo) {
		// Leaves getMessage() null; the detail is read back through getErrorInfo().
		super(errorInfo);
	}

}
