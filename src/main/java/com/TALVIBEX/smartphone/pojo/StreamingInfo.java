/*
 * A response holding video and audio link strings plus the result status; the links have no
 * getters, so only toString shows them.
 */
package com.TALVIBEX.smartphone.pojo;

public class StreamingInfo extends BaseResponse {
	
	private String videoLink;
	private String audioLink;
	
	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}
	
	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}
	
	@Override
	public String toString() {
		return "StreamingInfo [videoLink=" + videoLink + ", audioLink=" + audioLink + ", resultStatus=" + resultStatus + "]";
	}
}
