/*
 * A response carrying a channel count and a channel list, plus the inherited result status.
 */
package com.TALVIBEX.smartphone.pojo;

import java.util.ArrayList;
import java.util.List;

public class ChannelListInfo extends BaseResponse {
	
	private int totalChannel;
	/**
	 * The list is created empty and never replaced, so callers fill it through getChannelList;
	 * totalChannel is set separately, and the two can disagree.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	
	public int getTotalChannel() {
		return totalChannel;
	}

	public void setTotalChannel(int totalChannel) {
		this.totalChannel = totalChannel;
	}

    public List<Channel> getChannelList() {
        return channelList;
    }
	
    @Override
    public String toString() {
        return "ChannelListInfo [totalChannel=" + totalChannel + ", channelList=" + channelList + ", resultStatus=" + resultStatus + "]";
    }
}
