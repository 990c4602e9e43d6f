/*
 * Carries a reported access-point total and a list of AP3 entries, on top of the result status
 * inherited from BaseResponse.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class APList extends BaseResponse {
	
	/**
	 * Set on its own and never derived from apList.size(), so a caller that fills the list must
	 * set the count too.
	 */
	private int totalAP;	
	private List<AP3> apList = new ArrayList<AP3>();
	
	public int getTotalAP() {
		return totalAP;
	}

	public void setTotalAP(int totalAP) {
		this.totalAP = totalAP;
	}

    public List<AP3> getAPList() {
        return apList;
    }

    public void setAPList(List<AP3> apList) {
        this.apList = apList;
    }
	
    @Override
    public String toString() {
        return "APList [totalAP=" + totalAP + ", apList=" + apList + ", resultStatus=" + resultStatus + "]";
    }
}
