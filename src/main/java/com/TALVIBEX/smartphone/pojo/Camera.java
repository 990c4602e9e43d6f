/*
 * Describes one camera by its IP, name, MAC and Wi-Fi ID strings, plus a bitmap and the result
 * status inherited from BaseResponse.
 */
package com.TALVIBEX.smartphone.pojo;

import android.graphics.Bitmap;

public class Camera extends BaseResponse {
	
	private String ip;
	private String name;
	private String mac;
	private String wifiID;
	/**
	 * The decoded image sits alongside the text fields, but toString leaves it out and prints only
	 * the four strings and resultStatus.
	 */
	private Bitmap bitmap;
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getWifiID() {
		return wifiID;
	}
	public void setWifiID(String wifiID) {
		this.wifiID = wifiID;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public String toString() {
		return "Camera [ip=" + ip + ", name=" + name + ", mac=" + mac + ", wifiID=" + wifiID + ", resultStatus=" + resultStatus + "]";
	}
}
