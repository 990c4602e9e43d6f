/*
 * Groups five car-camera recording settings as strings: auto recording, motion detector, voice
 * recording, record interval and delayed shutdown. Each field starts empty and is read and written
 * only through its own getter and setter, and toString prints all five. The class does not extend
 * BaseResponse; CarCamcorderGeneralSetting wraps it to add a result status.
 */
package com.TALVIBEX.smartphone.pojo;

public class CarCamGSetting {
	
	//for carCam recording related 
	private String autorecording="";
	/**
	 * Each field is set to "" here, so every getter returns an empty string rather than null until
	 * it is set.
	 */
	private String motiondetector="";
	private String voicerecording ="";
	private String recordinterval ="";
	private String delayedshutdown ="";
	
	/**
	 * Empty no-argument constructor; the defaults come from the field initialisers.
	 */
	public CarCamGSetting() {
		
	}	
	
	/**
	 * Accessor names use camel case while the fields are all lower case.
	 */
	public String getAutoRecording() {
		return autorecording;
	}

	public void setAutoRecording(String autorecording) {
		this.autorecording = autorecording;
	}
	
	public String getMotionDetector() {
		return motiondetector;
	}

	public void setMotionDetector(String motiondetector) {
		this.motiondetector = motiondetector;
	}
	
	public String getVoiceRecording() {
		return voicerecording;
	}

	public void setVoiceRecording(String voicerecording) {
		this.voicerecording = voicerecording;
	}
	
	public String getRecordInterval() {
		return recordinterval;
	}

	public void setRecordInterval(String recordinterval) {
		this.recordinterval = recordinterval;
	}
	
	public String getDelayedShutdown() {
		return delayedshutdown;
	}

	public void setDelayedShutdown(String delayedshutdown) {
		this.delayedshutdown = delayedshutdown;
	}
	
	@Override
	public String toString() {
		// Prints all five settings; fields still at their default show as empty text after the
		// equals sign.
		return "CarCamGSetting [autorecording="+autorecording+", motiondetector="+motiondetector+", voicerecording="+voicerecording+", recordinterval="+recordinterval+", delayedshutdown="+delayedshutdown+"]";
	}
}
