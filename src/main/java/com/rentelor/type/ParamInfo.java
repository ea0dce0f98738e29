/*
 * Describes why one request parameter was refused: the field, a code and a message. Only the
 * message has a getter, so it is the one value callers can read.
 */
package com.rentelor.type;

import java.io.Serializable;

/**
 * The error of one request parameter (an entry of param_error).
 */
public class ParamInfo implements Serializable {
	private static final long serialVersionUID = -6520406779741224016L;
	private String code;
	private String errorMessage;
	private String field;

	public void setCode(String code) {
		this.code = code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setField(String field) {
		this.field = field;
	}

}
