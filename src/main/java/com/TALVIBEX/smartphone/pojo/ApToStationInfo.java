/*
 * Wraps one status string for the AP-to-station operation together with the inherited result
 * status.
 */
package com.TALVIBEX.smartphone.pojo;

public class ApToStationInfo extends BaseResponse {
	private String apToStationStatus;
	
	/**
	 * Sets the status to "" so the getter returns an empty string, not null, before any set.
	 */
	public ApToStationInfo() {
		apToStationStatus = "";
	}

	public void setApToStationStatus(String apToStationStatus) {
		this.apToStationStatus = apToStationStatus;
	}
	
	public String getApToStationStatus() {
		return apToStationStatus;
	}
	
	@Override
	public String toString() {
		return "ApToStationInfo [apToStationStatus=" + apToStationStatus + "]";
	}
}
