/*
 * Wraps a CameraTime value with the inherited result status; the accessors replace or return that
 * whole object.
 */
package com.TALVIBEX.smartphone.pojo;

public class CameraTimeSetting extends BaseResponse {
	
	/**
	 * Created up front so the getter returns an object rather than null before any set.
	 */
	private CameraTime cameraTime = new CameraTime();
	
	public CameraTime getCameraTimeSetting() {
		return cameraTime;
	}

	public void setCameraTimeSetting(CameraTime cameraTime) {
		this.cameraTime = cameraTime;
	}
	
	@Override
	public String toString() {
		return "CameraTimeSetting [cameraTime=" + cameraTime + ", resultStatus=" + resultStatus + "]";
	}
}
