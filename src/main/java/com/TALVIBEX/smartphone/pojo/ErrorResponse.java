/*
 * A response that adds a string error code to the inherited result status; toString prints both.
 */
package com.TALVIBEX.smartphone.pojo;

public class ErrorResponse extends BaseResponse {
	
	private String errorCode;
	
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	@Override
	public String toString() {
		return "ErrorResponse [errorCode=" + errorCode + ", resultStatus=" + resultStatus + "]";
	}
}
