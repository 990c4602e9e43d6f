/*
 * Holds a site count with its Site list, an access-point count with its AP2 list, and an AP status
 * string, all added to the inherited result status. The counts and lists are filled and read
 * through separate setters and getters.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class APModeInfo2 extends BaseResponse {
	
	/**
	 * Neither count is computed from its list; a fresh object reports 0 with empty lists until the
	 * setters run.
	 */
	private int totalSite;
	private List<Site> siteList = new ArrayList<Site>();
	private int totalAP;
	private List<AP2> apList = new ArrayList<AP2>();
	/**
	 * Starts as an empty string, so getAP_Status returns "" rather than null until setAP_Status is
	 * called.
	 */
	private String apstatus="";

	
	public int getTotalSite() {
		return totalSite;
	}

	public void setTotalSite(int totalSite) {
		this.totalSite = totalSite;
	}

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

    /**
     * Returns the stored list itself, so adding to it changes this object without touching
     * totalAP.
     */
    public List<AP2> getAPList() {
        return apList;
    }

    public void setAPList(List<AP2> apList) {
        this.apList = apList;
    }
    
    public void setAP_Status(String apstatus) {
    	this.apstatus=apstatus;
    }
    
    public String getAP_Status() {
    	return this.apstatus;
    }

	
    @Override
    public String toString() {
        return "APModeInfo2 [totalSite=" + totalSite + ", siteList=" + siteList + ", totalAP=" + totalAP+",apstatus="+apstatus+ ", apList=" + apList + ", resultStatus=" + resultStatus + "]";
    }
}
