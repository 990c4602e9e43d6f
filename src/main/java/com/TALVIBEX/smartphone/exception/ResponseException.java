/*
 * Checked exception that carries a server ErrorResponse, an error-type code, or both; errorType
 * tells a catcher which case it has.
 */
package com.TALVIBEX.smartphone.exception;

import com.TALVIBEX.smartphone.pojo.ErrorResponse;

public class ResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int ERROR_TYPE_RESPONSE_ERROR = 0;
	public static final int ERROR_TYPE_XML_FORMAT_ERROR = 1;

	private ErrorResponse errorResponse;
	/**
	 * Starts as ERROR_TYPE_RESPONSE_ERROR; only the int-taking constructors change it, and no
	 * setter exists, so it is fixed after construction.
	 */
	private int errorType = ERROR_TYPE_RESPONSE_ERROR;

	public ResponseException(int errorType) {
		super();
		this.errorType = errorType;
	}

	public ResponseException(ErrorResponse errorResponse) {
		super();
		this.errorResponse = errorResponse;
		errorType = ERROR_TYPE_RESPONSE_ERROR;
	}

	public ResponseException(ErrorResponse errorResponse, int errorType) {
		super();
		this.errorResponse = errorResponse;
		this.errorType = errorType;
	}

	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public int getErrorType() {
		return errorType;
	}

}
