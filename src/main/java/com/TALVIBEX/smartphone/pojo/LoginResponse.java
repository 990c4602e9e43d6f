/*
 * Holds the result of a login: a login status, a session string, and hardware version, firmware
 * version, model, part number and camera id strings, with the inherited result status. Every field
 * is stored as given and is null until its setter runs.
 */
package com.TALVIBEX.smartphone.pojo;

public class LoginResponse extends BaseResponse {
	
	private String loginStatus;
	/**
	 * Stored and returned unchanged; this class does not check or expire it.
	 */
	private String session;
	/**
	 * These upper-case fields are reached through camel-case accessors such as getHwVer, getFwVer,
	 * getModel, getPn and getCameraID.
	 */
	private String HWVER;
	private String FWVER;
	private String MODEL;
	private String PN;
	private String CAMERAID;

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}	
	public String getHwVer() {
		return HWVER;
	}
	public void setHwVer(String hwver) {
		this.HWVER = hwver;
	}
	
	public String getFwVer() {
		return FWVER;
	}
	public void setFwVer(String fwver) {
		this.FWVER = fwver;
	}
	
	
	public String getModel() {
		return MODEL;
	}
	public void setModel(String model) {
		this.MODEL = model;
	}	

	public String getPn() {
		return PN;
	}
	public void setPn(String pn) {
		this.PN = pn;
	}
	
	public String getCameraID() {
		return CAMERAID;
	}
	/**
	 * The parameter shares the field's name, so this.CAMERAID is needed to assign the field and
	 * not the parameter.
	 */
	public void setCameraID(String CAMERAID) {
		this.CAMERAID = CAMERAID;
	}
	
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public String toString() {
		// Prints every field except the camera id; unset fields appear as the text null.
		return "LoginResponse [loginStatus=" + loginStatus + 
		        ", hw ver=" + HWVER + ", fw ver=" + FWVER + ", model=" + MODEL+",pn="+PN +
		        ", session=" + session + ", resultStatus=" + resultStatus + "]";
	}
}
