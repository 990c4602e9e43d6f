/*
 * Holds a snapshot of camera state: signal, power, recording, storage, zoom, resolution, mode and
 * several feature switches, with the inherited result status. Every field is a plain String with a
 * matching getter and setter. No value is parsed, checked or defaulted here, so each one is null
 * until its setter runs, and any numeric meaning has to be extracted by the caller.
 */
package com.TALVIBEX.smartphone.pojo;

public class CameraStatus extends BaseResponse {
	
    /**
     * Kept as a String here, unlike the int rssi in CameraAP and CloudAP, so comparing signal
     * levels needs a parse first.
     */
    private String rssi;
	/**
	 * adaptor, battery and led are independent strings; nothing here links the power source to the
	 * battery value.
	 */
	private String adaptor;
	private String battery;
	private String led;
	/**
	 * recording and remoteMode are separate flags stored as text; no method here checks them
	 * against each other.
	 */
	private String recording;
	private String remoteMode;
	/**
	 * remainingTime and recordingTime are kept as given, with no unit conversion or arithmetic
	 * between them.
	 */
	private String remainingTime;
    private String recordingTime;
	/**
	 * space, sd and formatStatus are stored separately, so an empty or missing card state shows up
	 * only in whatever strings were set.
	 */
	private String space;
	private String sd;
	private String formatStatus;
	/**
	 * Each zoom level and its maximum are separate strings; nothing here keeps the current value
	 * at or below its maximum.
	 */
	private String opticalZoom;
	private String opticalZoomMax;
	private String digitalZoom;
	private String digitalZoomMax;
	/**
	 * photoResolution and videoResolution are independent of mode; nothing here ties the
	 * resolution to the active mode.
	 */
	private String photoResolution;
	private String videoResolution;
	private String mode;
	private String audio;
	private String photoTimeLapse;
	private String inverter;
	private String loop;
	/**
	 * These two lower-case fields are reached through getMotionDetection/setMotionDetection and
	 * getVoiceRecording/setVoiceRecording.
	 */
	private String motiondetection;
	private String voicerecording;
	/**
	 * Reached through getDZoomEnable and setDZoomEnable, and stored apart from digitalZoom and
	 * digitalZoomMax.
	 */
	private String dZoomEnable;
	/**
	 * streamType is independent of videoResolution here; nothing checks the two together.
	 */
	private String streamType;

	/**
	 * Each getter below returns the stored string unchanged, which is null if the matching setter
	 * was never called.
	 */
	public String getRssi() {
		return rssi;
	}
	public void setRssi(String rssi) {
		this.rssi = rssi;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	public String getLed() {
		return led;
	}
	public void setLed(String led) {
		this.led = led;
	}
	public String getSpace() {
		return space;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	public String getRecording() {
		return recording;
	}
	public void setRecording(String recording) {
		this.recording = recording;
	}
	public String getRemoteMode() {
        return remoteMode;
    }
    public void setRemoteMode(String remoteMode) {
        this.remoteMode = remoteMode;
    }
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}	
	public String getRecordingTime() {
		return recordingTime;
	}
	public void setRecordingTime(String recordingTime) {
		this.recordingTime = recordingTime;
	}	
	public String getOpticalZoom() {
		return opticalZoom;
	}
	public void setOpticalZoom(String opticalZoom) {
		this.opticalZoom = opticalZoom;
	}
	public String getOpticalZoomMax() {
		return opticalZoomMax;
	}
	public void setOpticalZoomMax(String opticalZoomMax) {
		this.opticalZoomMax = opticalZoomMax;
	}
	
	public String getDigitalZoom() {
		return digitalZoom;
	}
	public void setDigitalZoom(String digitalZoom) {
		this.digitalZoom = digitalZoom;
	}
	public String getDigitalZoomMax() {
		return digitalZoomMax;
	}
	public void setDigitalZoomMax(String digitalZoomMax) {
		this.digitalZoomMax = digitalZoomMax;
	}

	
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	
	public String getPhotoResolution() {
		return photoResolution;
	}
	public void setPhotoResolution(String photoResolution) {
		this.photoResolution = photoResolution;
	}
	public String getVideoResolution() {
		return videoResolution;
	}
	public void setVideoResolution(String videoResolution) {
		this.videoResolution = videoResolution;
	}
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public String getInverter() {
		return inverter;
	}
	public void setInverter(String inverter) {
		this.inverter = inverter;
	}
	public String getLoop() {
		return loop;
	}
	public void setLoop(String loop) {
		this.loop = loop;
	}
	public String getFormatStatus() {
		return formatStatus;
	}
	public void setFormatStatus(String formatStatus) {
		this.formatStatus = formatStatus;
	}
	public String getAdaptor() {
		return adaptor;
	}
	public void setAdaptor(String adaptor) {
		this.adaptor = adaptor;
	}
	public String getMotionDetection() {
		return motiondetection;
	}
	public void setMotionDetection(String motiondetection) {
		this.motiondetection = motiondetection;
	}	
	public String getVoiceRecording() {
		return voicerecording;
	}
	public void setVoiceRecording(String voicerecording) {
		this.voicerecording = voicerecording;
	}	
	
	public void setPhotoTimeLapse(String photoTimeLapse) {
		this.photoTimeLapse = photoTimeLapse;
	}
	public String getPhotoTimeLapse() {
	    return photoTimeLapse;
	}	
	
	public String getDZoomEnable() {
	    return dZoomEnable;
	}
    public void setDZoomEnable(String dZoomEnable) {
        this.dZoomEnable = dZoomEnable;
    }
    public String getStreamType() {
        return streamType;
    }
    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }	

	@Override
	public String toString() {
		// Prints every field except opticalZoom, opticalZoomMax, digitalZoom, digitalZoomMax,
		// photoResolution and mode; unset fields appear as the text null.
		return "CameraStatus [rssi=" + rssi + ", adaptor=" + adaptor + ", battery=" + battery + ", led=" + led + ", space=" + space + 
		        ", sd=" + sd + ", formatStatus=" + formatStatus +
		        ", recording=" + recording + ", remoteMode=" + remoteMode + ", remainingTime=" + remainingTime + ", recordingTime=" + recordingTime +
		        ", audio=" + audio + ", inverter=" + inverter + ", loop=" + loop + " , motiondetection=" + motiondetection
		        + ", voicerecording=" + voicerecording + ", photoTimeLapse=" + photoTimeLapse + ", dZoomEnable=" + dZoomEnable + " ,videoResolution="
		        + videoResolution + " ,streamType=" + streamType + ", resultStatus=" + resultStatus + "]";
	}
}
