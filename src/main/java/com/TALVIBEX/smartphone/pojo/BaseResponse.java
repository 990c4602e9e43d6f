/*
 * Base class for the response objects in this package, giving each one a result status string and
 * constants for OK and FAIL.
 */
package com.TALVIBEX.smartphone.pojo;

public class BaseResponse {
	public static final String STATUS_OK = "OK";
	public static final String STATUS_FAIL = "FAIL";

	/**
	 * Protected so subclasses can print it in their toString; it stays null until set.
	 */
	protected String resultStatus;

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

}
