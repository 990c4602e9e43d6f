/*
 * Declares only a callback that receives each RTP datagram packet.
 */
package com.TALVIBEX.smartphone.rtsp;

import java.net.DatagramPacket;

public class RTSPClient {

	public interface OnRTPReceiveDataListener {
		void onRTPReceiveData(DatagramPacket packet);
	}
}
