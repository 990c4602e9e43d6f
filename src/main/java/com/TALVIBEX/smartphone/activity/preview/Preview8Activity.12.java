package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements RTSPClient.OnRTPReceiveDataListener, Runnable, NTILCallback, FFMPEGListener{
    private static List<Camera> mCameraList;
    private static List<Camera> mCfgCameraList;
    private BaseResponse mBaseResponse;

    private CameraAP mCameraGroupAP;
    private List<CameraAP> mCameraAPList;
    private int cfgOKCameraIdx;
    private int curCfgCameraIdx;
    private TextView mCameraSsidText4in1_2, mCameraSsidText4in1_3, mCameraSsidText4in1_4;
    private ProgressBar mProgressBar4in1_1, mProgressBar4in1_2, mProgressBar4in1_3, mProgressBar4in1_4;
    private Button mScreen1Button;

    private Dialog dialog;
    private InputMethodManager imm;

    private Timer cameraStatus4in1Timer;

    private Camera mCamer;
    private CameraService mCameraService;
    private LoginResponse mLoginResponse;
    private SmartphoneApplication mSmartphoneApplication;

    private Constants.RemoteControlAction mAction;
    private static boolean mScreenButton_ProgressbBarFlag = false;

    /**
     * 連Camera
     */
    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCameraTask;
    public void callAutoLoginCameraGroupApi(final Camera camera,final String password) {
        mAutoLoginCameraTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                mLoginResponse = mCameraService.loginCamera(camera, password);
                if (mLoginResponse.getSession().equals("")) {
                    ErrorResponse error = new ErrorResponse();
                    error.setErrorCode("-10");
                    return new ResponseException(error);
                } else {
                    if (mLoginResponse.getResultStatus().equals("OK")) {
                        mSmartphoneApplication.setCamera(camera);
                        mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                        mSmartphoneApplication.setCameraPassword(password);
                    }
                    return mLoginResponse;
                }
            }

            @Override
            protected boolean handleException(Exception e) {
                showPassWordDialog(camera);
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                    start4in1TcpStream();
                } else {// Login fail
                    showPassWordDialog(camera);
                }
            }
        };
        mAutoLoginCameraTask.execute();
    }

    private void setProgressBar4in1Invisible(int cameraIdx) {
        if (cameraIdx == 0) {
            mProgressBar4in1_1.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 1) {
            mProgressBar4in1_2.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 2) {
            mProgressBar4in1_3.setVisibility(View.INVISIBLE);
        }
        else if (cameraIdx == 3) {
            mProgressBar4in1_4.setVisibility(View.INVISIBLE);
        }
    }

    private void setProgressBar4in1Visibility(int cameraIdx, int vis) {
        if (cameraIdx == 0) {
            mProgressBar4in1_1.setVisibility(vis);
        }
        else if (cameraIdx == 1) {
            mProgressBar4in1_2.setVisibility(vis);
        }
        else if (cameraIdx == 2) {
            mProgressBar4in1_3.setVisibility(vis);
        }
        else if (cameraIdx == 3) {
            mProgressBar4in1_4.setVisibility(vis);
        }
    }

    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCamera4in1Task;
    public void callAutoLoginCamera4in1Api() {
        mAutoLoginCamera4in1Task = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                for(int cameraIdx = 0; cameraIdx < mCameraList.size(); cameraIdx++) {
                    Camera camera = mCameraList.get(cameraIdx);
                    String password = mSmartphoneApplication.getCameraPassword(camera.getName());
                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {
                            //Store camera fw, model and cameraID when all are reported
                            if(mLoginResponse.getFwVer() != null
                                    && mLoginResponse.getModel() != null
                                    && mLoginResponse.getCameraID() != null){
                                mSmartphoneApplication.setCameraFwVersion4in1(cameraIdx, mLoginResponse.getFwVer());
                                mSmartphoneApplication.setCameraModel4in1(cameraIdx, mLoginResponse.getModel());
                                mSmartphoneApplication.setCameraID4in1(cameraIdx, mLoginResponse.getCameraID());
                            }
                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                }
                ApiConstant.initLinkType(mCameraList.get(0).getIp());
                return mLoginResponse;
            }

            @Override
            protected boolean handleException(Exception e) {
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                    if (mCameraList.size() == 1){
                        mScreen1Button.setEnabled(true);
                        mCameraSsidText4in1_2.setText("");
                        mCameraSsidText4in1_3.setText("");
                        mCameraSsidText4in1_4.setText("");
                    }
                    else{
                        mScreen1Button.setEnabled(false);
                        if (mCfgCameraList.size() != mCameraList.size()){//Config 的數量和 Scan 到的不一樣
                            for (int i = 0 ; i < mCfgCameraList.size() ; i++){
                                int targetIdx = -1;
                                for(int j = 0; j < mCameraList.size(); j++){
                                    if (mCameraList.get(j).getName().equals(mCfgCameraList.get(i).getName())){
                                        targetIdx = j;
                                        if (i == 1){
                                            mCameraSsidText4in1_2.setText(mCameraList.get(j).getName());
                                        }
                                        else if (i == 2){
                                            mCameraSsidText4in1_3.setText(mCameraList.get(j).getName());
                                        }
                                        else if (i == 3){
                                            mCameraSsidText4in1_4.setText(mCameraList.get(j).getName());
                                        }
                                        break;
                                    }
                                }
                                if (targetIdx == -1){
                                    if (i == 1){
                                        mCameraSsidText4in1_2.setText("");
                                        mCameraSsidText4in1_3.setText("");
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                    else if (i == 2){
                                        mCameraSsidText4in1_3.setText("");
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                    else if (i == 3){
                                        mCameraSsidText4in1_4.setText("");
                                    }
                                }
                            }
                        }
                        else{ //Config 的數量和 Scan 到的一樣
                            if (mCameraList.size() == 2){
                                mCameraSsidText4in1_3.setText("");
                                mCameraSsidText4in1_4.setText("");
                            }
                            else if (mCameraList.size() == 3){
                                mCameraSsidText4in1_4.setText("");
                            }
                        }
                    }
                    mScreenButton_ProgressbBarFlag = false;
                    start4in1TcpStream();
                    cameraStatus4in1Timer = new Timer();
                    setTimerTask(5, 3000);
                }
            }
        };
        mAutoLoginCamera4in1Task.execute();
    }

    private SmartPhoneAsyncTask<Void, Void, Object> mAutoLoginCamera4in1OnlyOneTask;
    public void callAutoLoginCamera4in1OnlyOneApi() {
        mAutoLoginCamera4in1OnlyOneTask = new SmartPhoneAsyncTask<Void, Void, Object>(this, true, false) {
            @Override
            protected Object doInBackground(Void param) throws ConnectionException, ResponseException, InvalidNetworkException {
                Log.i("ModaLog", "DebugLog: callAutoLoginCamera4in1OnlyOneApi");

                for(int cameraIdx = 0; cameraIdx < mCameraList.size() ; cameraIdx++){
                    Camera camera = mCameraList.get(cameraIdx);
                    String password = mSmartphoneApplication.getCameraPassword(camera.getName());
                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {

                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                    // log out, then log in to the same camera again
                    mAction = Constants.RemoteControlAction.LOGOUT;
                    mBaseResponse = mCameraService.remoteControl(mAction, "");

                    mLoginResponse = mCameraService.loginCamera(camera, password);
                    if (mLoginResponse.getSession().equals("")) {
                        ErrorResponse error = new ErrorResponse();
                        error.setErrorCode("-10");
                        return new ResponseException(error);
                    } else {
                        if (mLoginResponse.getResultStatus().equals("OK")) {

                            mSmartphoneApplication.setCamera4in1(cameraIdx, camera);
                            mSmartphoneApplication.setSessionKey4in1(cameraIdx, mLoginResponse.getSession());
                            mSmartphoneApplication.setCameraPassword4in1(cameraIdx, password);

                            //Store camera fw, model and cameraID when all are reported
                            if(mLoginResponse.getFwVer() != null
                                    && mLoginResponse.getModel() != null
                                    && mLoginResponse.getCameraID() != null){
                                mSmartphoneApplication.setCameraFwVersion4in1(cameraIdx, mLoginResponse.getFwVer());
                                mSmartphoneApplication.setCameraModel4in1(cameraIdx, mLoginResponse.getModel());
                                mSmartphoneApplication.setCameraID4in1(cameraIdx, mLoginResponse.getCameraID());
                            }
                            if (cameraIdx == 0) {
                                mSmartphoneApplication.setCamera(camera);
                                mSmartphoneApplication.setSessionKey(mLoginResponse.getSession());
                                mSmartphoneApplication.setCameraPassword(password);
                                mCamer = mSmartphoneApplication.getCamera();
                                ApiConstant.initLinkType(mCamer.getIp());
                            }
                        }
                    }
                }
                ApiConstant.initLinkType(mCameraList.get(0).getIp());
                return mLoginResponse;
            }

            @Override
            protected boolean handleException(Exception e) {
                return super.handleException(e);
            }

            @Override
            protected void doOnSuccess(Object obj) {
                if (((LoginResponse) obj).getResultStatus().equals("OK")) {
                    mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                    mProgressBar4in1_4.setVisibility(View.INVISIBLE);

                    mCameraSsidText4in1_2.setText("");
                    mCameraSsidText4in1_3.setText("");
                    mCameraSsidText4in1_4.setText("");
                    if (mCameraList.size() == 1){
                        mScreen1Button.setEnabled(true);
                    }
                    else{
                        mScreen1Button.setEnabled(false);
                    }
                    mScreenButton_ProgressbBarFlag = false;
                    start4in1TcpStream();
                    cameraStatus4in1Timer = new Timer();
                    setTimerTask(5, 3000);
                }
            }
        };
        mAutoLoginCamera4in1OnlyOneTask.execute();
    }

    private void showPassWordDialog(final Camera camera) {
        String language = Locale.getDefault().getLanguage();
        dialog = new Dialog(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getString(R.string.enter_password_tip_label);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(language.equals("ar")){
            dialog.setContentView(R.layout.item_arab_login_dialog);
        }
        else{
            dialog.setContentView(R.layout.item_login_dialog);
        }
        lp.width = (int) DataUtil.dip2px(this, 260);
        lp.y = (int) DataUtil.dip2px(this, 20);
        dialogWindow.setAttributes(lp);
        dialog.show();
        // show the camera name as the dialog title
        TextView mtitle = (TextView) dialog.findViewById(R.id.item_login_dialog_title);
        mtitle.setText(camera.getName());

        Button cancel_btn = (Button) dialog
                .findViewById(R.id.item_login_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
        final EditText password_input_et = (EditText) dialog
                .findViewById(R.id.item_login_dialog_password_input);

        password_input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCameraAPList.remove(curCfgCameraIdx);
                Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "+curCfgCameraIdx);
                if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4)
                    showCameraAPDialog();
                else {
                    for(int k=cfgOKCameraIdx; k<4; k++)
                        setProgressBar4in1Visibility(k, View.INVISIBLE);//hide the remaining progressbars
                    CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                    setTimerTask(11, 30000);
                }
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = password_input_et.getText().toString()
                        .trim();
                imm.hideSoftInputFromWindow(password_input_et.getWindowToken(), 0);
                callLoginCameraApi(camera,dialog, password);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCameraAPList.remove(curCfgCameraIdx);
                    Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: "+curCfgCameraIdx);
                    if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4)
                        showCameraAPDialog();
                    else {
                        for(int k=cfgOKCameraIdx; k<4; k++)
                            setProgressBar4in1Visibility(k, View.INVISIBLE);//hide the remaining progressbars
                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                        setTimerTask(11, 30000);
                    }
                    return true;
                }
                return false;
            }
        });
    }

}
