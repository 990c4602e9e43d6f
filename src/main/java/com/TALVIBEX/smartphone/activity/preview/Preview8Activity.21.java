package com.TALVIBEX.smartphone.activity.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;
import com.TALVIBEX.smartphone.Constants.RemoteControlAction;
import com.TALVIBEX.smartphone.Constants.WIFI_AP_STATE;
import com.TALVIBEX.smartphone.Constants.WIFI_AP_TYPE;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {
	private Timer timerConnect, timerConnect2;

	private static List<Camera> mCfgCameraList;
	private CameraService mCameraService;
	private BaseResponse mBaseResponse;

	private int screenWidth, screenHeight;
	private List<CameraAP> mCameraAPList, mCameraAPListTmp;
	private CameraAP mCameraGroupAP;
	private RemoteControlAction mAction;
	private WifiInfo wifiInfo;
	private boolean isFinderWorking;
	private long timeStartFinder;
	private WifiManager wifiManager;
	private Thread sendDatagramPacketThread;
	private SmartPhoneRunnable refreshCameraListRunnable;
	private Thread receiveDatagramPacketThread;
	private SmartPhoneRunnable receiveCameraListRunnable;
	private int curCfgCameraIdx, cfgOKCameraIdx;
	private static boolean[] cur4in1_InverseFlag = new boolean[4];
	private BroadcastReceiver broadcastReceiver;

	private boolean isScanByApp, isGoQuadView;
	private ImageView[] mCamerView4in1;
	private Bitmap bitmap4in1[];
	private int rotate, inverter;
	int[] map4in1_R1, map4in1_R3;
	private Bitmap bitmap;

	class WifiReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.i("ModaLog", "WiFiReceiver action: "+action);
			if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
				Log.i("ModaLog", "WiFiReceiver, SCAN, isScanByApp: "+isScanByApp);
				if(isScanByApp){
					isScanByApp = false;
					mCameraAPList.clear();
					mCameraAPListTmp.clear();
					mCfgCameraList.clear();
					curCfgCameraIdx = cfgOKCameraIdx = 0;

					boolean isConnected = false;
					wifiInfo = wifiManager.getConnectionInfo();
					ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (mWifi.isConnected() && (wifiInfo.getSSID() != null)) {
						CameraAP cameraAP = new CameraAP();
						String ssid = wifiInfo.getSSID();
						if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
							ssid = ssid.substring(1, ssid.length() - 1);
						}
						cameraAP.setSSID(ssid);
						cameraAP.setMac(wifiInfo.getMacAddress());
						cameraAP.setRssi(wifiInfo.getRssi());
						if(ssid.indexOf("JVC-")==0){
							cameraAP.setType(WIFI_AP_TYPE.U2_AP);
						} else{
							cameraAP.setType(WIFI_AP_TYPE.EXTERNAL_AP);
						}
						cameraAP.setState(WIFI_AP_STATE.CONNECTED);
						mCameraAPList.add(cameraAP);
						mCameraAPListTmp.add(cameraAP);
						mCameraGroupAP = cameraAP;
						isConnected = true;

						bitmap4in1[cfgOKCameraIdx] = bitmap;
						Camera cam = new Camera();
						cam.setName(cameraAP.getSSID());
						mCfgCameraList.add(cam);
						Log.i("ModaLog", "+++++ WiFiReceiver, SCAN_RESULT, curCfgCameraIdx: "+curCfgCameraIdx+", cfgOKCameraIdx: "+cfgOKCameraIdx);

						int cur = cfgOKCameraIdx;
						if(inverter == 0){
							cur4in1_InverseFlag[cfgOKCameraIdx] = false;
						} else{
							cur4in1_InverseFlag[cfgOKCameraIdx] = true;
						}
						if(rotate == 1){
							mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						} else if(rotate == 3){
							mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(screenHeight/2-4, screenWidth/2-4, rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						} else{
							mCamerView4in1[cur].setImageBitmap(setImageViewScale(mCamerView4in1[cur].getWidth(), mCamerView4in1[cur].getHeight(), rotate, bitmap4in1[cur], cur4in1_InverseFlag[cfgOKCameraIdx]));
						}
					}
					List<ScanResult> scanResult = wifiManager.getScanResults();
					boolean bFoundOtherU2 = false;
					for (int i = 0; i < scanResult.size(); i++) {
						if( (scanResult.get(i).SSID.indexOf("JVC-") == 0)&&
							(scanResult.get(i).capabilities.indexOf("IBSS") <= -1)&&
							(scanResult.get(i).capabilities.indexOf("WPA") <= -1)&&
							(scanResult.get(i).capabilities.indexOf("WEP") <= -1) ){
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							if ((ssid == null) || (!ssid.equals(scanResult.get(i).SSID)) ){
								bFoundOtherU2 = true;
								
								CameraAP cameraAP = new CameraAP();
								cameraAP.setSSID(scanResult.get(i).SSID);
								cameraAP.setMac(scanResult.get(i).BSSID);
								cameraAP.setRssi(scanResult.get(i).level);
								cameraAP.setType(WIFI_AP_TYPE.U2_AP);
								cameraAP.setState(WIFI_AP_STATE.AVAILABLE);
	
								boolean isInserted = false;
								for (int j = (isConnected)? 1: 0; j < mCameraAPList.size(); j++) {
									if( cameraAP.getRssi() > mCameraAPList.get(j).getRssi()){
										mCameraAPList.add(j, cameraAP);
										mCameraAPListTmp.add(j, cameraAP);
										isInserted = true;
										break;
									}
								}
								if(!isInserted){
									mCameraAPList.add(cameraAP);
									mCameraAPListTmp.add(cameraAP);
								}
							}
						}
					}
					Log.i("ModaLog", "get scanned list, bFoundOtherU2: "+bFoundOtherU2+", mCameraAPList: "+mCameraAPList);
					if(bFoundOtherU2){ 
						//multi-U2 is existed
						curCfgCameraIdx = cfgOKCameraIdx = 1;
						isGoQuadView = true;
						mAction = RemoteControlAction.LOGOUT;
						remoteControl(mAction, "<NotClear><Item>QUADVIEW</Item></NotClear>");
						return;
					}
					
					try {
						mBaseResponse = mCameraService.remoteControl(RemoteControlAction.LOGOUT, "<NotClear><Item>QUADVIEW</Item></NotClear>");
					} catch (ResponseException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (InvalidNetworkException e) {
						e.printStackTrace();
					}
					if(mBaseResponse.getResultStatus().equals("OK")){
						if (!isFinderWorking) {
							timeStartFinder = System.currentTimeMillis();
							IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");
							registerReceiver(broadcastReceiver, intentFilter);
							isFinderWorking = true;
		
							refreshHandle();
		
							refreshCameraListRunnable.setBreakThread(false);
							sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
							sendDatagramPacketThread.start();
		
							receiveCameraListRunnable.setBreakThread(false);
							receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
							receiveDatagramPacketThread.start();
						}
					} else{
						Toast.makeText(Preview8Activity.this, "LOGOUT NG", Toast.LENGTH_SHORT).show();
					}
				}
			} else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
				NetworkInfo nwInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				wifiInfo = wifiManager.getConnectionInfo();
				Log.i("ModaLog", "WiFiReceiver State: "+nwInfo.getState()+", isConnected: "+nwInfo.isConnected()+", ssid: "+wifiInfo.getSSID());

				if (State.CONNECTED.equals(nwInfo.getState())) {
					if (mCameraAPList.size() > 0) {
						boolean bConnect2GroupAP = false;
						int i = 0;
						boolean bGetConnectedAP = false;
						wifiInfo = wifiManager.getConnectionInfo();
						if (nwInfo.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							Log.i("ModaLog", "WiFi is Connected to "+ssid);
							for (i = 0; i < mCameraAPList.size(); i++) {
								if(mCameraAPList.get(i).getSSID().equals(ssid)){
									mCameraAPList.get(i).setState(WIFI_AP_STATE.CONNECTED);
									bGetConnectedAP = true;
									if(timerConnect != null){
										timerConnect.cancel();
										timerConnect = null;
									}
									if(i == 0){//Group U2
										bConnect2GroupAP = true;
										if(timerConnect2 != null){
											timerConnect2.cancel();
											timerConnect2 = null;
										}
									}
									break;
								}
							}
						}
						
						if (bConnect2GroupAP) {
							if (!isFinderWorking) {
								timeStartFinder = System.currentTimeMillis();
								IntentFilter intentFilter = new IntentFilter(
										"CAMERALISTBROADCAST");
								registerReceiver(broadcastReceiver,
										intentFilter);
								isFinderWorking = true;

								refreshHandle();

								refreshCameraListRunnable.setBreakThread(false);
								sendDatagramPacketThread = new Thread(
										refreshCameraListRunnable);
								sendDatagramPacketThread.start();

								receiveCameraListRunnable.setBreakThread(false);
								receiveDatagramPacketThread = new Thread(
										receiveCameraListRunnable);
								receiveDatagramPacketThread.start();
							}
						} else if(bGetConnectedAP){
							Camera camera = new Camera();
							camera.setIp("192.168.1.1");
							String cameraName = mCameraAPList.get(i).getSSID();
							camera.setName(cameraName);
							callAutoLoginCameraApi(camera, "");
						}
					}
				} else if (State.CONNECTING.equals(nwInfo.getState())) {
					if (mCameraAPList.size() > 0) {
						wifiInfo = wifiManager.getConnectionInfo();
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mWifi = connManager
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if (mWifi.isConnected() && (wifiInfo.getSSID() != null)) {
							String ssid = wifiInfo.getSSID();
							if ((ssid != null) && (ssid.startsWith("\"")) && (ssid.endsWith("\""))){
								ssid = ssid.substring(1, ssid.length() - 1);
							}
							for (int i = 0; i < mCameraAPList.size(); i++) {
								if(mCameraAPList.get(i).getSSID().equals(ssid)){
									mCameraAPList.get(i).setState(WIFI_AP_STATE.CONNECTING);
									break;
								}
							}
						}
					}
				} else if (State.DISCONNECTED.equals(nwInfo.getState())) {
					if (CameraScanListActivity.bDisconnectByAP) {
						CameraScanListActivity.bDisconnectByAP = false;
					}
				} else {
					if ((mCameraAPList.size() > 0)
							&& (mCameraAPList.get(0).getState() == WIFI_AP_STATE.DISCONNECTED
									|| mCameraAPList.get(0).getState() == WIFI_AP_STATE.DISCONNECTING)) {
						mCameraAPList.get(0).setState(WIFI_AP_STATE.DISCONNECTED);
					}
				}
			}
		}

	}

}
