/*
 * A response holding a video count and a video list, with the inherited result status.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends BaseResponse {
	
	private int totalVideo;
	/**
	 * The list starts empty and is filled in place through getVideoList; totalVideo is set
	 * independently of its size.
	 */
	private List<Video> videoList = new ArrayList<Video>();
	
	public int getTotalVideo() {
		return totalVideo;
	}

	public void setTotalVideo(int totalVideo) {
		this.totalVideo = totalVideo;
	}

    public List<Video> getVideoList() {
        return videoList;
    }
	
    @Override
    public String toString() {
        return "VideoInfo [totalVideo=" + totalVideo + ", videoList=" + videoList + ", resultStatus=" + resultStatus + "]";
    }
}
