/*
 * Android Service that, when started, probes fixed addresses on the phone's subnet for cameras.
 * onStart takes the local IP, or the hotspot default when that is null or empty, and keeps its
 * prefix up to the last dot. It builds host 1 followed by hosts 100 to 129, skips the phone's own
 * address, and spreads the result over fifteen lists. Each list gets its own thread that calls
 * CameraService.findCameraId2 on its addresses in order, and the static isBreakThread flag makes
 * every thread skip its remaining addresses.
 */
package com.TALVIBEX.smartphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.util.SmartphoneUtil;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.List;

public class ThreadService extends Service {

	/**
	 * The camera.hotspotIp system property overrides this default address.
	 */
	private static final String HOTSPOTIP = System.getProperty("camera.hotspotIp", "192.168.43.1");
	/**
	 * With these values FIND_NUM is 30 and FINDER_CAP is 30 / 15 = 2, so lists 1 to 14 hold two
	 * addresses each.
	 */
	private int FIND_START = 100;
	private int FIND_END = 129;
	private int FIND_NUM =  FIND_END - FIND_START + 1;
	private int FINDER_NUM =  15;
	//分成幾等份
	private int FINDER_CAP =  FIND_NUM/FINDER_NUM;

	/**
	 * Shared by all probe threads and never reset here, so once set it also affects scans from
	 * later starts.
	 */
	public static boolean isBreakThread = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		//Find your host ip 
		String myHostIP = SmartphoneUtil.getLocalIpAddress();
		
		String subNetWorkIP = HOTSPOTIP.substring(0,HOTSPOTIP.lastIndexOf(".") + 1);
		
		if (myHostIP != null) {
			if (myHostIP.equals("")) {
				myHostIP = HOTSPOTIP;
			}
			subNetWorkIP = myHostIP.substring(0,myHostIP.lastIndexOf(".") + 1);
		}else {
			myHostIP = HOTSPOTIP;
		}
		List<String> webIps01 = new ArrayList<String>();
		List<String> webIps02 = new ArrayList<String>();
		List<String> webIps03 = new ArrayList<String>();
		List<String> webIps04 = new ArrayList<String>();
		List<String> webIps05 = new ArrayList<String>();
		List<String> webIps06 = new ArrayList<String>();
		List<String> webIps07 = new ArrayList<String>();
		List<String> webIps08 = new ArrayList<String>();
		List<String> webIps09 = new ArrayList<String>();
		List<String> webIps10 = new ArrayList<String>();
		List<String> webIps11 = new ArrayList<String>();
		List<String> webIps12 = new ArrayList<String>();
		List<String> webIps13 = new ArrayList<String>();
		List<String> webIps14 = new ArrayList<String>();
		List<String> webIps15 = new ArrayList<String>();
		// list of sub net work in the AP mode
		if (subNetWorkIP != null) {

			// host 1 first, then FIND_START..FIND_END
			for (int i = 1; i <= FIND_END; i++) {
				String temp =  subNetWorkIP + i;
				if(!myHostIP.equals(temp)){
				if(webIps01.size() < FINDER_CAP){
					 webIps01.add(temp);
				}else if(webIps02.size() < FINDER_CAP){
					 webIps02.add(temp);
				}else if(webIps03.size() < FINDER_CAP){
					webIps03.add(temp);
				}else if(webIps04.size() < FINDER_CAP){
					webIps04.add(temp);
				}else if(webIps05.size() < FINDER_CAP){
					webIps05.add(temp);
				}else if(webIps06.size() < FINDER_CAP){
					webIps06.add(temp);
				}else if(webIps07.size() < FINDER_CAP){
					webIps07.add(temp);
				}else if(webIps08.size() < FINDER_CAP){
					webIps08.add(temp);
				}else if(webIps09.size() < FINDER_CAP){
					webIps09.add(temp);
				}else if(webIps10.size() < FINDER_CAP){
					webIps10.add(temp);
				}else if(webIps11.size() < FINDER_CAP){
					webIps11.add(temp);
				}else if(webIps12.size() < FINDER_CAP){
					webIps12.add(temp);
				}else if(webIps13.size() < FINDER_CAP){
					webIps13.add(temp);
				}else if(webIps14.size() < FINDER_CAP){
					webIps14.add(temp);
				}else if(webIps15.size() < 31){
					webIps15.add(temp);
					}
				}
				// After host 1, this sets i to FIND_START - 1 so the loop's i++ resumes at 100,
				// skipping hosts 2 to 99.
				i = i == 1 ? FIND_START -1 : i;
			}
		}
		 Log.e("110","webIps01>>" + webIps01.size());
		 Log.e("110","webIps02>>" + webIps02.size());
		 Log.e("110","webIps03>>" + webIps03.size());
		 Log.e("110","webIps04>>" + webIps04.size());
		 Log.e("110","webIps05>>" + webIps05.size());
		 Log.e("110","webIps06>>" + webIps06.size());
		 Log.e("110","webIps07>>" + webIps07.size());
		 Log.e("110","webIps08>>" + webIps08.size());
		 Log.e("110","webIps09>>" + webIps09.size());
		 Log.e("110","webIps10>>" + webIps10.size());
		 Log.e("110","webIps11>>" + webIps11.size());
		 Log.e("110","webIps12>>" + webIps12.size());
		 Log.e("110","webIps13>>" + webIps13.size());
		 Log.e("110","webIps14>>" + webIps14.size());
		 Log.e("110","webIps15>>" + webIps15.size());
		 
		
		// The threads start one after another and then probe concurrently.
		runThreadCallServer(webIps01);
		runThreadCallServer(webIps02);
		runThreadCallServer(webIps03);
		runThreadCallServer(webIps04);
		runThreadCallServer(webIps05);
		runThreadCallServer(webIps06);
		runThreadCallServer(webIps07);
		runThreadCallServer(webIps08);
		runThreadCallServer(webIps09);
		runThreadCallServer(webIps10);
		runThreadCallServer(webIps11);
		runThreadCallServer(webIps12);
		runThreadCallServer(webIps13);
		runThreadCallServer(webIps14);
		runThreadCallServer(webIps15);
		
	}
	
	private void runThreadCallServer(final List<String> webIps) {
		new Thread(new Runnable() {
			public void run() {
				if(webIps ==null || webIps.size() == 0) {return;}
					for (int i = 0; i < webIps.size(); i++) {
						String webIp = webIps.get(i);
						// Uses continue rather than break, so the loop still walks the list but
						// makes no calls once the flag is set.
						if(ThreadService.isBreakThread){continue;}
						// A fresh timestamp is taken for each address, not once per scan.
						long runTime = System.currentTimeMillis();
						doInbackground(webIp, runTime);
						}
				

			}
		}).start();
	}

	
	public void doInbackground(String webIp, long runTime) {
		CameraService cameraService =  getSmartphoneApplication().getCameraService();
		try {
			cameraService.findCameraId2(webIp, runTime);
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (InvalidNetworkException e) {
			e.printStackTrace();
		}
	}

	private SmartphoneApplication getSmartphoneApplication() {
		return (SmartphoneApplication) getApplication();
	}
	
}
