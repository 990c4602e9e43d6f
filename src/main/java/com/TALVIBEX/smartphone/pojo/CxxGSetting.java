/*
 * Groups six camera settings as strings: resolution, light, slow motion, night mode, time lapse
 * and self timer. Each field starts as an empty string and is read and written through its own
 * getter and setter. The class does not extend BaseResponse; CxxGeneralSetting wraps it to add a
 * result status.
 */
package com.TALVIBEX.smartphone.pojo;

public class CxxGSetting {
	
	/**
	 * Every field starts as "", so each getter returns an empty string rather than null until it
	 * is set.
	 */
	private String resolution="";
	private String light="";
	private String slow_motion="";
	private String night_mode="";
	private String time_lapse="";
	private String self_timer="";
	
	/**
	 * Empty no-argument constructor; the defaults come from the field initialisers.
	 */
	public CxxGSetting() {
		
	}
	
	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}
	
	/**
	 * Accessors here keep the underscores of the field names, as in getSlow_motion and
	 * setNight_mode.
	 */
	public String getSlow_motion() {
		return slow_motion;
	}

	public void setSlow_motion(String slow_motion) {
		this.slow_motion = slow_motion;
	}
	
	public String getNight_mode() {
		return night_mode;
	}

	public void setNight_mode(String night_mode) {
		this.night_mode = night_mode;
	}
	
	public String getTime_lapse() {
		return time_lapse;
	}

	public void setTime_lapse(String time_lapse) {
		this.time_lapse = time_lapse;
	}

	
	public String getSelf_timer() {
		return self_timer;
	}

	public void setSelf_timer(String self_timer) {
		this.self_timer = self_timer;
	}

	
	@Override
	public String toString() {
		// Prints all six fields by their field names; fields still at their default show as empty
		// text.
		return "CxxGSetting [resolution="+resolution+", light="+light+", slow_motion="+slow_motion+", night_mode="+night_mode+", time_lapse="+time_lapse+", self_timer="+self_timer+"]";
	}
}
