/*
 * Wraps a GSetting with the inherited result status; the getter and setter swap the whole GSetting
 * object.
 */
package com.TALVIBEX.smartphone.pojo;

public class CameraGeneralSetting extends BaseResponse {
	
	/**
	 * Created up front so getCameraGeneralSetting returns an object whose fields are empty strings
	 * before any set.
	 */
	private  GSetting gSetting   = new GSetting();
	
	public GSetting getCameraGeneralSetting() {
		return gSetting;
	}

	public void setCameraGeneralSetting(GSetting gSetting) {
		this.gSetting = gSetting;
	}
		
	public CameraGeneralSetting() {
	}

	@Override
	public String toString() {
		return "GeneralSetting [gSetting="+ gSetting + ", resultStatus=" + resultStatus+ "]";
	}
}
