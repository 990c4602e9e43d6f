/*
 * Carries a reported access-point total and a list of AP entries, on top of the result status
 * inherited from BaseResponse.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class APModeInfo extends BaseResponse {
	
	/**
	 * Stored apart from apList; nothing here keeps it equal to the list size, so both must be set.
	 */
	private int totalAP;	
	private List<AP> apList = new ArrayList<AP>();
	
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
        return "APModeInfo [totalAP=" + totalAP + ", apList=" + apList + ", resultStatus=" + resultStatus + "]";
    }
}
