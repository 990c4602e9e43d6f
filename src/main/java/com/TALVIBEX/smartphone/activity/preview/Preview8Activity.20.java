package com.TALVIBEX.smartphone.activity.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

@SuppressWarnings("deprecation")
public class Preview8Activity extends SmartphoneActivity implements Runnable , RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener{
    private static List<Camera> mCameraList;
    private static List<Camera> mCameraList4in1Status;
    private static boolean[] cur4in1_InverseFlag = new boolean[4];
    private CameraStatus mCameraStatus;
    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
    private boolean showError;
    private int inverter4in1;
    private boolean loadCameraStatu4in1;
    private int cntGetCameraStatusFail;

    protected class GetCameraStatus4in1 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

        public GetCameraStatus4in1(Activity context) {
            super(context, false);
            Log.i("ModaLog", "CameraStatus4in1 " + "constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1 ? " True":" False"));
            if (!loadCameraStatu4in1) {
                this.cancel(true);
            }
        }

        @Override
        protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
            loadCameraStatu4in1 = false;
            for(int i = 0; i < mCameraList.size();i++){
                String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
                String session = mSmartphoneApplication.getSessionKey4in1(i);
                mCameraStatus = mCameraService.getCameraStatus4in1(ip, session,true);
                inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
                if(inverter4in1 == 0){
                    cur4in1_InverseFlag[i] = false;
                }else{
                    cur4in1_InverseFlag[i] = true;
                }
            }
            return mCameraStatus;
        }

        @Override
        protected void getErrorCode(String errorCode) {
            Log.i("ModaLog", "CameraStatus4in1" + ".getErrorCode");
            if (errorCode.equals("-2")){
                showError = true;
                stopRTP();
            }
            super.getErrorCode(errorCode);
        }

        @Override
        protected boolean handleException(Exception ex) {
            boolean b = false;
            Log.i("ModaLog", "CameraStatus4in1" + ".handleException, ex: " + ex);
            if (ex instanceof ConnectionException) {
                ConnectionException ce = (ConnectionException) ex;
                Log.i("ModaLog", "CameraStatus4in1" + ".handleException, ce status code: " + ce.getStatusCode());
                if (cntGetCameraStatusFail < 3) {
                    loadCameraStatu4in1 = true;
                    cntGetCameraStatusFail += 1;
                } else {
                    String str_AppName = mSmartphoneApplication.getAppName();
                    String errorMessage = getString(R.string.connect_problems_label);
                    String errorMessagetemp  = (getString(R.string.exiting_3dot)).replace("####", str_AppName);
                    errorMessage += errorMessagetemp;
                    ItemUtil.showConnectionAlert(Preview8Activity.this,
                            errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissAllCameras();
                                }
                            });
                }
            }else {
                Log.i("ModaLog", "CameraStatus4in1" + ".handleException, else");
                b = super.handleException(ex);
            }
            return b;
        }

        @Override
        protected void onFinishHandle() {
            Log.i("ModaLog", "CameraStatus4in1" + ".onFinishHandle");
            loadCameraStatu4in1 = true;
            super.onFinishHandle();
        }

        @Override
        protected void doOnSuccess(CameraStatus result) {
            loadCameraStatu4in1 = true;
        }
    }

    protected class GetCameraStatus4in1_2 extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {


        public GetCameraStatus4in1_2(Activity context) {
            super(context, false);
            Log.i("ModaLog", "CameraStatus4in1_2" + " >>> constructor, loadCameraStatu4in1:" + (loadCameraStatu4in1 ? " True":" False"));
            if (!loadCameraStatu4in1) {
                this.cancel(true);
            }
        }

        @Override
        protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
            loadCameraStatu4in1 = false;
            Log.i("ModaLog", "Debuglog: " + "GetCameraStatus4in1_2 >>> mCameraList4in1Status="+ mCameraList4in1Status + " mCameraList4in1Status.size()="+ mCameraList4in1Status.size());
            for(int i = 0; i < mCameraList4in1Status.size(); i++){
                String ip = mSmartphoneApplication.getCamera4in1(i).getIp();
                String session = mSmartphoneApplication.getSessionKey4in1(i);
                Log.i("ModaLog", "Debuglog: " + "### GetCameraStatus4in1_2 ### i="+i+" ip="+ip+" mCameraList4in1Status.size()="+ mCameraList4in1Status.size());
                mCameraStatus = mCameraService.getCameraStatus4in1(ip, session,true);
                Log.i("ModaLog", "Debuglog: " + "GetCameraStatus4in1_2 >>> i="+ i + " mCameraStatus="+ mCameraStatus);
                inverter4in1 = Integer.parseInt(mCameraStatus.getInverter());
                if(inverter4in1 == 0){
                    cur4in1_InverseFlag[i] = false;
                }else{
                    cur4in1_InverseFlag[i] = true;
                }
            }
            return mCameraStatus;
        }

        @Override
        protected void getErrorCode(String errorCode) {
            Log.i("ModaLog", "CameraStatus4in1" + ".getErrorCode errorCode="+errorCode);
            if (errorCode.equals("-2")){
                showError = true;
                stopRTP();
            }
            super.getErrorCode(errorCode);
        }

        @Override
        protected boolean handleException(Exception ex) {
            boolean b = false;
            Log.e("ModaLog", "Debuglog: CameraStatus4in1" + ".handleException, ex: " + ex);
            if (ex instanceof ConnectionException) {
                ConnectionException ce = (ConnectionException) ex;
                Log.i("ModaLog", "Debuglog: CameraStatus4in1" + ".handleException, ce status code: " + ce.getStatusCode());
                if (cntGetCameraStatusFail < 3) {
                    loadCameraStatu4in1 = true;
                    cntGetCameraStatusFail += 1;
                } else {
                    String str_AppName = mSmartphoneApplication.getAppName();
                    String errorMessage = getString(R.string.connect_problems_label);
                    String errorMessagetemp  = (getString(R.string.exiting_3dot)).replace("####", str_AppName);
                    errorMessage += errorMessagetemp;
                    ItemUtil.showConnectionAlert(Preview8Activity.this,
                            errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissAllCameras_2();
                                }
                            });
                }
            }else {
                if(ex instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) ex;
                    Log.i("ModaLog", "Debuglog: " + "CameraStatus4in1" + ".handleException ResponseException responseException.getErrorResponse()=" + responseException.getErrorResponse());
                }else{
                    Log.i("ModaLog", "Debuglog: " + "CameraStatus4in1" + ".handleException, else");
                }
                b = super.handleException(ex);
            }
            return b;
        }

        @Override
        protected void onFinishHandle() {
            Log.i("ModaLog", "CameraStatus4in1" + ".onFinishHandle");
            loadCameraStatu4in1 = true;
            super.onFinishHandle();
        }

        @Override
        protected void doOnSuccess(CameraStatus result) {
            loadCameraStatu4in1 = true;
        }
    }

}
