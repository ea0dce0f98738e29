/*
 * Bean for a server reply that holds an error message, per-parameter errors and a numeric code,
 * plus an auth token and an identity id. It is read and written only through plain getters and
 * setters.
 */
package com.rentelor.type;

import java.io.Serializable;
import java.util.List;

public class ResponseInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization keep accepting saved instances after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = -7447830066110648187L;
	private String errorMessage;
	private List<ParamInfo> errorParams;
	private int errorCode;
	private String authToken;
	private int identityId;
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage( String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public List<ParamInfo> getErrorParams() {
		return errorParams;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getErrorParams.
	 */
	public void setErrorParams(List<ParamInfo> errorParams)  {
		this.errorParams = errorParams;
	}


	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}


}
