/*
 * Wraps one status string for the go-cloud operation together with the inherited result status.
 */
package com.TALVIBEX.smartphone.pojo;

public class GoCloudInfo extends BaseResponse {
	private String gocloudstatus;
	
	/**
	 * Sets the status to "" so the getter returns an empty string, not null, until set.
	 */
	public GoCloudInfo() {
		gocloudstatus = "";
	}

	public void setGoCloudStatus(String gocloudstatus) {
		this.gocloudstatus = gocloudstatus;
	}
	
	public String getGoCloudStatus() {
		return gocloudstatus;
	}
	
	@Override
	public String toString() {
		return "GoCloudInfo [gocloudstatus=" + gocloudstatus + "]";
	}
}
