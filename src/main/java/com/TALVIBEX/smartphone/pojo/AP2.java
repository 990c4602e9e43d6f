/*
 * A string holder for an access point's SSID, password, cipher and cloud-active value, with a
 * getter and setter for each. Nothing is validated or converted, so values stay exactly as set and
 * remain null until set; toString lists all four.
 */
package com.TALVIBEX.smartphone.pojo;

public class AP2 {
	
	private String ssid;
	private String password;
	private String cipher;
	private String cloudActive;
	
	public String getSSID() {
		return ssid;
	}
	public void setSSID(String ssid) {
		this.ssid = ssid;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getCipher() {
		return cipher;
	}
	public void setCipher(String cipher) {
		this.cipher = cipher;
	}
	
	public String getCloudActive() {
		return cloudActive;
	}
	public void setCloudActive(String cloudActive) {
		this.cloudActive = cloudActive;
	}
	
	@Override
	public String toString() {
		return "AP2 [ssid=" + ssid + ", password=" + password + ", cipher=" + cipher + ", cloudActive=" + cloudActive + "]";
	}
}
