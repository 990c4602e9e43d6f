/*
 * Holds an access point's SSID, password and active value as strings; with setters only, toString
 * is the single way to read them back.
 */
package com.TALVIBEX.smartphone.pojo;

public class AP {
	
	private String ssid;
	private String password;
	private String active;
	
	public void setSSID(String ssid) {
		this.ssid = ssid;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setActive(String active) {
		this.active = active;
	}
	
	@Override
	public String toString() {
		return "AP [ssid=" + ssid + ", password=" + password + ", active=" + active + "]";
	}
}
