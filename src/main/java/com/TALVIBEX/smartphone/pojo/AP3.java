/*
 * A string holder for a scanned access point: SSID, signal strength, cipher and mode. RSSI is kept
 * as text, so any numeric comparison needs parsing by the caller; unset fields are null.
 */
package com.TALVIBEX.smartphone.pojo;

public class AP3 {
	
	private String ssid;
	private String rssi;
	private String cipher;
	private String mode;
	
	public String getSSID() {
		return ssid;
	}
	public void setSSID(String ssid) {
		this.ssid = ssid;
	}
	
	public String getRSSI() {
		return rssi;
	}
	public void setRSSI(String rssi) {
		this.rssi = rssi;
	}
	
	public String getCipher() {
		return cipher;
	}
	public void setCipher(String cipher) {
		this.cipher = cipher;
	}
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	@Override
	public String toString() {
		return "AP3 [ssid=" + ssid + ", rssi=" + rssi + ", cipher=" + cipher + ", mode=" + mode + "]";
	}
}
