package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements
        Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener {
    private static List<Camera> mCameraList;
    private static boolean[] cur4in1_InverseFlag=new boolean[4];


    private static boolean[] is960P30ModeFlag=new boolean[4];
    private static boolean[] is720P60ModeFlag=new boolean[4];
    private int screenWidth;
    private int screenHeight;

    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
    private SmartPhoneRunnable refreshCameraListRunnable;
    private SmartPhoneRunnable receiveCameraListRunnable;
    private Thread sendDatagramPacketThread;
    private Thread receiveDatagramPacketThread;
    private Camera mCamera;
    private BaseResponse mBaseResponse;

    private Bitmap bitmap;
    private Bitmap[] bitmap4in1;
    private boolean isFinderWorking;

    private int rotate;
    APList apScanList;
    private boolean notAllowOrientation;

    private Timer ap2Stationtimer;
    int[] map4in1_R1;
    int[] map4in1_R3;

    private boolean isSharePreferencePassword;
    int mAP2StationStatusCount;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse>
            mAP2StationTask;

    private SmartPhoneAsyncTask<Void, Void, BaseResponse>
            mGetAP2StationStatusTask;
    private static List<Camera> mCameraList4in1Status;
    private static List<Camera> mCfgCameraList;
    private int curCfgCameraIdx;
    private int cfgOKCameraIdx;
    private boolean is960P30Mode;
    private boolean is720P60Mode;
    private Timer cameraStatus4in1Timer;
    private long timeStartFinder;
    private ImageView[] mCamerView4in1;
    private BroadcastReceiver broadcastReceiver;
    private boolean isApplyRefresh;
    private Dialog dialog;
    private int inverter;
    private boolean isSearch;

    public void callAP2Station(final String password, final String ssid) {

        mAP2StationTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
                Preview8Activity.this, true, false) {
            // Start of function doInBackground
            @Override
            protected BaseResponse doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                StringBuilder sb = new StringBuilder();
                sb.append("<APtoStation>");
                sb.append("<Password>").append(TextUtils.htmlEncode(password)).append("</Password>");
                sb.append("<SSID>").append(TextUtils.htmlEncode(ssid)).append("</SSID>");
                sb.append("</APtoStation>");
                final String strXML = sb.toString();
                Log.i("ModaLog", "Debuglog: callAP2Station ssid=" + ssid);
                mBaseResponse = mCameraService.setAptoStationMode("192.168.1.1", mSmartphoneApplication.getParentSessionKey(), strXML);
                return mBaseResponse;
            }

            // End of function doInBackground

            // Start of function handleException
            @Override
            protected boolean handleException(Exception ex) {
                Log.e("ModaLog", "Debuglog: >>> callAP2Station handleException ex=" + ex);
                return super.handleException(ex);
            }

            // End of function handleException

            // Start of function doOnSuccess
            @Override
            protected void doOnSuccess(BaseResponse result) {
                Log.i("ModaLog", "Debuglog: callAP2Station doOnSuccess result.getResultStatus()=" + result.getResultStatus());
                mAP2StationStatusCount=0;
                setTimerTask(13, 3000);
                timeStartFinder = System.currentTimeMillis();
                if (!isFinderWorking) {
                    IntentFilter intentFilter = new IntentFilter("CAMERALISTBROADCAST");
                    registerReceiver(broadcastReceiver, intentFilter);
                    Log.e("ModaLog", "Debuglog: callAP2Station dealWithReceiver registerReceiver broadcastReceiver");
                    isFinderWorking = true;
                    isApplyRefresh = true;
                    isSearch=false;
                    refreshHandle();
                    refreshCameraListRunnable.setBreakThread(false);
                    sendDatagramPacketThread = new Thread(refreshCameraListRunnable);
                    sendDatagramPacketThread.start();


                    receiveCameraListRunnable.setBreakThread(false);
                    receiveDatagramPacketThread = new Thread(receiveCameraListRunnable);
                    receiveDatagramPacketThread.start();
                }
            }
            // End of function doOnSuccess
        };
        mAP2StationTask.execute();
    }

    public void GetAP2StationStatus() {
        mGetAP2StationStatusTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(
                Preview8Activity.this, true, false) {
            // Start of function doInBackground

            @Override
            protected BaseResponse doInBackground(Void params)
                    throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                mBaseResponse = mCameraService.getAptoStationModeStatus("192.168.1.1", mSmartphoneApplication.getParentSessionKey());
                return mBaseResponse;
            }

            // End of function doInBackground

            // Start of function handleException
            @Override
            protected boolean handleException(Exception ex) {
                Log.e("ModaLog", "Debuglog: >>> GetAP2StationStatus handleException ex="
                        + (ex instanceof ResponseException ? ((ResponseException) ex).getErrorResponse().getErrorCode() : ex));

                if (ex instanceof ResponseException) {
                    notAllowOrientation = true;
                    // Wrong password
                    if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-1")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }

                        final String camera_ssid=((AP3) apScanList.getAPList().get((curCfgCameraIdx - 1))).getSSID();
                        Log.e("ModaLog", "Debuglog: >>> GetAP2StationStatus camera_ssid="+camera_ssid);
                        notAllowOrientation=true;
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wrong_password), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                showPassWordDialog_2(camera_ssid);

                            }
                        });
                        return false;

                    // SSID not found
                    } else if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-12")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");
                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }

                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.wifi_not_found_label), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                dialog.cancel();
                                Log.e("ModaLog", "Debuglog: curCfgCameraIdx=" + curCfgCameraIdx+
                                        " cfgOKCameraIdx="+cfgOKCameraIdx+
                                        " apScanList.getAPList()="+apScanList.getAPList()+
                                        " error code=-12");
                                if(apScanList.getAPList().size()>(curCfgCameraIdx - 1)){
                                    apScanList.getAPList().remove((curCfgCameraIdx - 1));
                                }
                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                        cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                        return false;

                    // Camera occupied
                    } else if (((ResponseException) ex).getErrorResponse().getErrorCode().equals("-9")) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        if (isFinderWorking) {
                            mCameraService.closeDatagramSocket();
                            if (refreshCameraListRunnable != null) {
                                refreshCameraListRunnable.setBreakThread(true);
                            }
                            if (receiveCameraListRunnable != null) {
                                receiveCameraListRunnable.setBreakThread(true);
                            }
                            unregisterReceiver(broadcastReceiver);
                            Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");

                            isFinderWorking = false;
                            isApplyRefresh=true;
                            isSearch=false;
                            mSmartphoneApplication.stopBackgroundService();
                        }
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.camera_occupied2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notAllowOrientation=false;
                                dialog.cancel();
                                Log.e("ModaLog", "Debuglog: curCfgCameraIdx=" + curCfgCameraIdx+
                                        " cfgOKCameraIdx="+cfgOKCameraIdx+
                                        " apScanList.getAPList()="+apScanList.getAPList()+
                                        " error code=-9");
                                if(apScanList.getAPList().size()>(curCfgCameraIdx - 1)){
                                    apScanList.getAPList().remove((curCfgCameraIdx - 1));
                                }
                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                            cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                        return false;
                    }
                }
                return super.handleException(ex);
            }

            // End of function handleException

            // Start of function doOnSuccess
            @Override
            protected void doOnSuccess(BaseResponse result) {
                mAP2StationStatusCount++;
                Log.i("ModaLog", "Debuglog: >>> GetAP2StationStatus doOnSuccess result.getResultStatus()=" + result.getResultStatus()+" mAP2StationStatusCount="+mAP2StationStatusCount);
                if(mAP2StationStatusCount<20)
                    return;
                mAP2StationStatusCount=0;
                    if (isFinderWorking) {
                        if(ap2Stationtimer!=null)
                        {
                            ap2Stationtimer.cancel();
                            ap2Stationtimer=null;
                        }
                        mCameraService.closeDatagramSocket();
                        if (refreshCameraListRunnable != null) {
                            refreshCameraListRunnable.setBreakThread(true);
                        }
                        if (receiveCameraListRunnable != null) {
                            receiveCameraListRunnable.setBreakThread(true);
                        }
                        unregisterReceiver(broadcastReceiver);
                        Log.i("ModaLog", "Debuglog: callAutoLoginCameraApi dealWithReceiver unregisterReceiver");

                        isFinderWorking = false;
                    }
                    mSmartphoneApplication.stopBackgroundService();
                    isSearch=false;
                    isApplyRefresh=true;
                    if(isSharePreferencePassword){
                        isSharePreferencePassword=false;
                        showPassWordDialog_2(((AP3) apScanList.getAPList().get((curCfgCameraIdx - 1))).getSSID());
                    }else{
                        ItemUtil.showAlert(Preview8Activity.this, getString(R.string.fail_login), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                apScanList.getAPList().remove((curCfgCameraIdx - 1));

                                if (apScanList.getAPList().size()>(curCfgCameraIdx - 1) &&
                                            cfgOKCameraIdx<4) {
                                    showCameraAPDialog_2();
                                } else {
                                    for(int i=cfgOKCameraIdx;i<4;i++){
                                        setProgressBar4in1Visibility(i,View.INVISIBLE);
                                    }
                                    setTimerTask(6, 100);
                                    handleCameraSsidBlankText();
                                }
                            }
                        });
                    }
            }

            // End of function doOnSuccess
        };
        mGetAP2StationStatusTask.execute();
    }

    void GetParentFirstFrame(){
        curCfgCameraIdx = 0;
        cfgOKCameraIdx=0;
        ApiConstant.SP_4in1IP[curCfgCameraIdx]=mCamera.getIp();
        mSmartphoneApplication.setCamera4in1(curCfgCameraIdx,mCamera);
        mSmartphoneApplication.setSessionKey4in1(curCfgCameraIdx,mSmartphoneApplication.getParentSessionKey());
        mSmartphoneApplication.setCameraPassword4in1(curCfgCameraIdx,mSmartphoneApplication.getParentCameraPassword());
        mSmartphoneApplication.setCameraFwVersion4in1(cfgOKCameraIdx,mSmartphoneApplication.getFwVersion());
        mSmartphoneApplication.setCameraModel4in1(cfgOKCameraIdx,mSmartphoneApplication.getModel());
        mSmartphoneApplication.setCameraID4in1(cfgOKCameraIdx,mSmartphoneApplication.getCameraID());

        mCfgCameraList.clear();
        mCameraList.clear();
        mCameraList4in1Status.clear();
        mCfgCameraList.add(mCamera);
        mCameraList.add(mCamera);
        mCameraList4in1Status.add(mCamera);
        Log.i("ModaLog","Debuglog: GetParentFirstFrame mCameraList="+mCameraList+
                " mCameraList4in1Status="+mCameraList4in1Status+
                " mCfgCameraList="+mCfgCameraList);
        bitmap4in1[curCfgCameraIdx]=bitmap;
        Log.i("ModaLog","Debuglog: GetParentFirstFrame bitmap="+bitmap+
                " bitmap4in1["+curCfgCameraIdx+"]"+bitmap4in1[curCfgCameraIdx]+
                " rotate="+rotate);
        final int cur=curCfgCameraIdx;
        is960P30ModeFlag[curCfgCameraIdx]=is960P30Mode;
        is720P60ModeFlag[curCfgCameraIdx]=is720P60Mode;
        if(inverter==0)
        {
            cur4in1_InverseFlag[curCfgCameraIdx]=false;
        }  else{
            cur4in1_InverseFlag[curCfgCameraIdx]=true;
        }
        if(rotate== 1)
        {
            mCamerView4in1[map4in1_R1[cur]].setImageBitmap(setImageViewScale(
                    (screenHeight / 2)-4, (screenWidth / 2)-4,
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        } else if(rotate== 3)
        {
            mCamerView4in1[map4in1_R3[cur]].setImageBitmap(setImageViewScale(
                    (screenHeight / 2)-4, (screenWidth / 2)-4,
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        } else{
            mCamerView4in1[cur].setImageBitmap(setImageViewScale(
                    mCamerView4in1[cur].getWidth(),mCamerView4in1[cur].getHeight(),
                    rotate,bitmap4in1[cur],cur4in1_InverseFlag[curCfgCameraIdx]));
        }

        if (cameraStatus4in1Timer == null) {
            cameraStatus4in1Timer = new Timer();
            setTimerTask(5, 3000);
        }
    }
}
