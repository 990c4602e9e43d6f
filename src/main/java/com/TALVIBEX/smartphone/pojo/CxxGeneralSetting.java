/*
 * Wraps a CxxGSetting with the inherited result status; the accessors swap the whole settings
 * object.
 */
package com.TALVIBEX.smartphone.pojo;

public class CxxGeneralSetting extends BaseResponse {
	
	/**
	 * Created up front so the getter returns an object with empty-string fields before any set.
	 */
	private  CxxGSetting gSetting   = new CxxGSetting();
	
	public CxxGSetting getCxxGeneralSetting() {
		return gSetting;
	}

	public void setCxxGeneralSetting(CxxGSetting gSetting) {
		this.gSetting = gSetting;
	}
		
	public CxxGeneralSetting() {
	}

	@Override
	public String toString() {
		return "CxxGeneralSetting [gSetting="+ gSetting + ", resultStatus=" + resultStatus+ "]";
	}
}
