/*
 * Holds a list of PhotoRevolution entries with the inherited result status, read and replaced
 * through one getter and setter pair.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class PhotoRList extends BaseResponse {
	
	/**
	 * Starts empty rather than null; the getter returns the stored list itself, so callers can add
	 * to it directly.
	 */
	private List<PhotoRevolution> photoRevolutionList = new ArrayList<PhotoRevolution>();

    public List<PhotoRevolution> getPhotoRevolutionList() {
        return photoRevolutionList;
    }

    public void setPhotoRevolutionList(List<PhotoRevolution> photoRevolutionList) {
        this.photoRevolutionList = photoRevolutionList;
    }
	
    @Override
    public String toString() {
        return "VideoRList [photoRevolutionList=" + photoRevolutionList + " resultStatus=" + resultStatus + "]";
    }
}
