/*
 * A response holding a photo count and a photo list, with the inherited result status.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfo extends BaseResponse {
	
	private int totalPhoto;
	/**
	 * The list starts empty and is filled in place through getPhotoList; totalPhoto is set on its
	 * own, not from the list size.
	 */
	private List<Photo> photoList = new ArrayList<Photo>();
	
	public int getTotalPhoto() {
		return totalPhoto;
	}

	public void setTotalPhoto(int totalPhoto) {
		this.totalPhoto = totalPhoto;
	}

    public List<Photo> getPhotoList() {
        return photoList;
    }
	
    @Override
    public String toString() {
        return "PhotoInfo [totalPhoto=" + totalPhoto + ", photoList=" + photoList + ", resultStatus=" + resultStatus + "]";
    }
}
