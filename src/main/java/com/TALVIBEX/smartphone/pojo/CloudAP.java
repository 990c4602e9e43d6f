/*
 * Describes one access point with signal strength, SSID, MAC, auth, cipher, a password string, and
 * enum type, state and active state from Constants. It extends BaseResponse to carry a result
 * status as well. It is Serializable, so every field, password included, takes part in Java
 * serialization.
 */
package com.TALVIBEX.smartphone.pojo;

import com.TALVIBEX.smartphone.Constants;

import java.io.Serializable;

public class CloudAP extends BaseResponse implements Serializable {
	
	/**
	 * Explicit version id for serialization; revise it if the field layout changes, so older
	 * serialized data is not read into the wrong layout.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int that reads 0 when unset; all other fields read null until set.
	 */
	private int rssi;
	private String ssid;
	private String mac;
	private String auth;
	private String cipher;
	/**
	 * Stored and returned as given, with no transformation here.
	 */
	private String password;
	private Constants.CLOUD_AP_TYPE type;
	private Constants.CLOUD_AP_STATE state;
	/**
	 * A third enum, kept apart from state and reached through getActiveState and setActiveState.
	 */
	private Constants.CLOUD_AP_ACTIVE_STATE active_state;
	
	public String getSSID() {
		return ssid;
	}
	public void setSSID(String ssid) {
		this.ssid = ssid;
	}
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getCipher() {
		return cipher;
	}
	public void setCipher(String cipher) {
		this.cipher = cipher;
	}
	public int getRssi() {
		return rssi;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public Constants.CLOUD_AP_TYPE getType() {
		return type;
	}
	public void setType(Constants.CLOUD_AP_TYPE type) {
		this.type = type;
	}
	public Constants.CLOUD_AP_STATE getState() {
		return state;
	}
	public void setState(Constants.CLOUD_AP_STATE state) {
		this.state = state;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Constants.CLOUD_AP_ACTIVE_STATE getActiveState() {
		return active_state;
	}
	public void setActiveState(Constants.CLOUD_AP_ACTIVE_STATE active_state) {
		this.active_state = active_state;
	}
	
	@Override
	public String toString() {
		// The output begins with the CameraAP label, prints all eight fields and the result
		// status, and shows unset values as null.
		return "CameraAP [ssid=" + ssid + ",password="+password+", mac=" + mac + ", auth=" + auth + ", cipher=" + cipher + 
		        ", rssi=" + Integer.toString(rssi) + 
		        ", type=" + type + ", state=" + state + ", active_state="+active_state+", resultStatus=" + resultStatus + "]";
	}	
}
