/*
 * Wraps a CarCamGSetting with the inherited result status; the accessors swap the whole settings
 * object.
 */
package com.TALVIBEX.smartphone.pojo;

public class CarCamcorderGeneralSetting extends BaseResponse {
	
	/**
	 * Created up front so the getter returns an object with empty-string fields before any set.
	 */
	private  CarCamGSetting gSetting   = new CarCamGSetting();
	
	public CarCamGSetting getCarCamGeneralSetting() {
		return gSetting;
	}

	public void setCarCamGeneralSetting(CarCamGSetting gSetting) {
		this.gSetting = gSetting;
	}
		
	public CarCamcorderGeneralSetting() {
	}

	@Override
	public String toString() {
		return "CarCamGSetting [gSetting="+ gSetting + ", resultStatus=" + resultStatus+ "]";
	}
}
