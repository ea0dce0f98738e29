/*
 * Bean for a server error; every field can be set, and the list of parameter errors stays null
 * when none is given.
 */
package com.rentelor.type;

import java.io.Serializable;
import java.util.List;

/**
 * An error reply of the server: error_code, msg and the optional param_error list.
 */
public class ErrorInfo implements Serializable {
	private static final long serialVersionUID = 2209631370517950364L;
	private int errorCode;
	private String errorMessage;
	/**
	 * The elements are ParamInfo, which must also be Serializable for the whole error to
	 * serialize.
	 */
	private List<ParamInfo> errorParams;

	public ErrorInfo() {
	}

	/**
	 * For an error known only by its text: errorCode then stays 0 and errorParams stays null.
	 */
	public ErrorInfo(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<ParamInfo> getErrorParams() {
		return errorParams;
	}

	public void setErrorParams(List<ParamInfo> errorParams) {
		this.errorParams = errorParams;
	}

}
