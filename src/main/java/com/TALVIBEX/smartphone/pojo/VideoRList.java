/*
 * Response wrapper that adds a list of video options to the resultStatus inherited from
 * BaseResponse.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class VideoRList extends BaseResponse
{
	/**
	 * Starts as an empty list so items can be added without a null check; the setter replaces the
	 * reference.
	 */
	private List<VideoRevolution> videoRevolutionList = new ArrayList<VideoRevolution>();
	
	public VideoRList()
	{
	}
	
	public List<VideoRevolution> getVideoRevolutionList()
	{
		return videoRevolutionList;
	}

	public void setVideoRevolutionList(List<VideoRevolution> videoRevolutionList)
	{
		this.videoRevolutionList = videoRevolutionList;
	}

	@Override
	public String toString() {
		return "VideoRList [videoRevolutionList=" + videoRevolutionList + " resultStatus=" + resultStatus +"]";
	}
}
