/*
 * Plain data holder for one photo option: an index, a display name and an icon URL, each with a
 * getter and setter and no validation.
 */
package com.TALVIBEX.smartphone.pojo;

public class PhotoRevolution
{
	private int photoRIndex;						// 索引編號
	private String photoRName;						// 顯示名稱
	private String photoRIconUrl;					// 圖示網址
	
	public PhotoRevolution()
	{
	}

	public int getPhotoRIndex()
	{
		return photoRIndex;
	}

	public void setPhotoRIndex(int photoRIndex)
	{
		this.photoRIndex = photoRIndex;
	}

	public String getPhotoRName()
	{
		return photoRName;
	}

	public void setPhotoRName(String photoRName)
	{
		this.photoRName = photoRName;
	}

	public String getPhotoRIconUrl()
	{
		return photoRIconUrl;
	}
	
	public void setPhotoRIconUrl(String photoRIconUrl)
	{
		this.photoRIconUrl = photoRIconUrl;
	}

	/**
	 * Formats all three fields for logging; a null name or URL prints as "null".
	 */
	@Override
	public String toString()
	{
		return "PhotoRevolution [photoRIndex=" + photoRIndex + ", photoRName="
				+ photoRName + ", photoRIconUrl=" + photoRIconUrl + "]";
	}
}
