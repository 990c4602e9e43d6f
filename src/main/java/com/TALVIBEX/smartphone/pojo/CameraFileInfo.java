/*
 * Reports a video count, a photo count and a Constants.FileChanged value for a camera, on top of
 * the inherited result status.
 */
package com.TALVIBEX.smartphone.pojo;

import com.TALVIBEX.smartphone.Constants;

public class CameraFileInfo extends BaseResponse {
    /**
     * Both counts are ints and read 0 until set, so a zero can mean either none or not filled in.
     */
    private int totalVideo;
	private int totalPhoto;
	/**
	 * Null until setFileChanged is called.
	 */
	private Constants.FileChanged fileChanged;
	
	public int getTotalVideo() {
		return totalVideo;
	}
	public void setTotalVideo(int totalVideo) {
		this.totalVideo = totalVideo;
	}
	
	public int getTotalPhoto() {
		return totalPhoto;
	}
	public void setTotalPhoto(int totalPhoto) {
		this.totalPhoto = totalPhoto;
	}
	
	public Constants.FileChanged getFileChanged() {
		return fileChanged;
	}
	public void setFileChanged(Constants.FileChanged fileChanged) {
		this.fileChanged = fileChanged;
	}
	
	@Override
	public String toString() {
		return "CameraFileInfo [totalVideo=" + totalVideo + ", totalPhoto=" + totalPhoto + 
		        ",fileChanged=" + fileChanged+ ", resultStatus=" + resultStatus + "]";
	}

}
