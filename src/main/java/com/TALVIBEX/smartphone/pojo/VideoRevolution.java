/*
 * Plain data holder for one video option: an index, a display name and an icon URL, with a getter
 * and setter for each and no validation.
 */
package com.TALVIBEX.smartphone.pojo;

public class VideoRevolution
{
	private int videoRIndex;						// 索引編號
	private String videoRName;						// 顯示名稱
	private String videoRIconUrl;					// 圖示網址
	
	public VideoRevolution()
	{
	}
	
	public int getVideoRIndex()
	{
		return videoRIndex;
	}

	public void setVideoRIndex(int videoRIndex)
	{
		this.videoRIndex = videoRIndex;
	}

	public String getVideoRName()
	{
		return videoRName;
	}

	public void setVideoRName(String videoRName)
	{
		this.videoRName = videoRName;
	}

	public String getVideoRIconUrl()
	{
		return videoRIconUrl;
	}
	
	public void setVideoRIconUrl(String videoRIconUrl)
	{
		this.videoRIconUrl = videoRIconUrl;
	}

	/**
	 * Prints all three fields; a null string appears as "null".
	 */
	@Override
	public String toString()
	{
		return "VideoRList [videoRIndex=" + videoRIndex + ", videoRName="
				+ videoRName + ", videoRIconUrl=" + videoRIconUrl + "]";
	}
}
