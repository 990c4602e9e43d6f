/*
 * Holds a site count with its Site list and an access-point count with its AP list, on top of the
 * inherited result status. Each count and list has its own getter and setter.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class CloudModeInfo extends BaseResponse {
	
	/**
	 * The counts are stored apart from the lists and never computed from their sizes, so a caller
	 * filling a list must also set the matching count.
	 */
	private int totalSite;
	/**
	 * Both lists start empty rather than null, so callers can iterate them before any setter runs.
	 */
	private List<Site> siteList = new ArrayList<Site>();
	private int totalAP;
	private List<AP> apList = new ArrayList<AP>();
	
	public int getTotalSite() {
		return totalSite;
	}

	public void setTotalSite(int totalSite) {
		this.totalSite = totalSite;
	}

    /**
     * Returns the stored list itself; adding to it changes this object without updating totalSite.
     */
    public List<Site> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<Site> siteList) {
        this.siteList = siteList;
    }
	
	public int getTotalAP() {
		return totalAP;
	}

	public void setTotalAP(int totalAP) {
		this.totalAP = totalAP;
	}

    public List<AP> getAPList() {
        return apList;
    }

    public void setAPList(List<AP> apList) {
        this.apList = apList;
    }
	
    @Override
    public String toString() {
        return "CloudModeInfo [totalSite=" + totalSite + ", siteList=" + siteList + ", totalAP=" + totalAP + ", apList=" + apList + ", resultStatus=" + resultStatus + "]";
    }
}
