/*
 * Groups four general camera settings as strings: sound, TV system, video mode and photo mode. It
 * does not extend BaseResponse; CameraGeneralSetting wraps it with a result status.
 */
package com.TALVIBEX.smartphone.pojo;

public class GSetting {
	
	/**
	 * Every field starts as "", so getters return an empty string rather than null until set.
	 */
	private String sound ="";	
	private String tv_system ="";
	private String videomode ="";
	private String photomode = "";
	
	
	public GSetting() {
		
	}	
	
	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
	
	public String getTVSystem() {
		return tv_system;
	}

	public void setTVSystem(String tv_system) {
		this.tv_system = tv_system;
	}
	
	/**
	 * The public names add Option: getVideoModeOption reads videomode and getPhotoModeOption reads
	 * photomode.
	 */
	public String getVideoModeOption() {
		return videomode;
	}

	public void setVideoModeOption(String videomode) {
		this.videomode = videomode;
	}

	public String getPhotoModeOption() {
		return photomode;
	}

	public void setPhotoModeOption(String photomode) {
		this.photomode = photomode;
	}
	
	@Override
	public String toString() {
		// The last two fields are separated by spaces rather than commas in the printed text.
		return "GSetting [sound="+sound+", tv_system="+tv_system+ " videomode="+videomode+" photomode="+photomode+"]";
	}
}
