package com.TALVIBEX.smartphone.activity.preview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

/**
 * Preview screen. Holds the 4-in-1 remote control request, the routines that
 * dismiss the cameras and leave the app, and the setup of the camera view's
 * signal, power and HD indicators.
 */
public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener,
        NTILCallback, FFMPEGListener {
    // Camera APs still to be configured for 4-in-1
    private List<CameraAP> mCameraAPList;
    // Original grouped camera AP
    private CameraAP mCameraGroupAP;
    // Last remote control action sent
    private Constants.RemoteControlAction mAction;
    // Camera list
    private static List<Camera> mCameraList;
    // Number of cameras configured so far
    private int cfgOKCameraIdx;
    // Index of the camera AP being configured
    private int curCfgCameraIdx;
    private BaseResponse mBaseResponse;
    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
    private TextView mVideoRevolutionText;
    private TextView mBarPower;
    private ImageView mBarWifi;
    // 4-in-1 camera status list
    private static List<Camera> mCameraList4in1Status;
    private boolean isKeyBack;
    private String cameraRSSI;
    private String cameraBattery;
    private int adapter;

    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mCameraremote;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mDismissCamera;

    /**
     * 4-in-1 camera remote control request
     *
     * @param action
     * @param parameter
     */
    private void remoteControl4in1(final Constants.RemoteControlAction action, final String parameter) {
        mCameraremote = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Send the remote control request
                mBaseResponse = mCameraService.remoteControl(action, parameter);
                return mBaseResponse;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {
            }

            @Override
            protected void getErrorCode(String errorCode) {
            }

            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                if (mAction.equals(Constants.RemoteControlAction.ON_4IN1)) {
                    // Count the camera as configured
                    cfgOKCameraIdx++;

                    // Deletion of processing camera AP
                    mCameraAPList.remove(curCfgCameraIdx);
                    Log.i("ModaLog", "++++++++++ remoteContorl4in1, handleExceptioin, curCfgCameraIdx: " + curCfgCameraIdx + ", cfgOKCameraIdx: " + cfgOKCameraIdx );

                    // End processing if all cameras are processed
                    if (mCameraAPList.size() <= curCfgCameraIdx || cfgOKCameraIdx >= 4) {

                        // Hide the progress bars of the cameras that are not set up
                        for (int i = cfgOKCameraIdx; i < 4; i++) {
                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                        }

                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                        setTimerTask(11, 30000);
                    } else {
                        showCameraAPDialog();
                    }
                }

                return isReturnTrue;
            }


        };
        mCameraremote.execute();
    }

    /**
     * The 4 distributed camera List destruction process
     */
    private void dismissAllCameras() {
        mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Dismiss the last camera of the list
                BaseResponse result = null;
                List<Camera> lcl = mCameraList;

                if (lcl.size() > 0) {
                    mAction = Constants.RemoteControlAction.OFF_4IN1;

                    // 4 -1Remote Control OFF
                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList.remove(lcl.size() - 1);

                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                }

                return result;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {

                // If all is processed, the end processing will be performed.
                if (result == null) {
                    mSmartphoneApplication.logout();
                    mCameraService.resetHttpCount();
                    SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                    Editor edit = pref.edit();
                    edit.putBoolean("FIRSTRUN", true);
                    edit.commit();
                    mSmartphoneApplication.stopBackgroundService();
                    mCameraService.closeDatagramSocket();
                    finish();
                    Exit2CloseTaskandTimer();
                    // return the user to the original screen
                    CameraScanListActivity.exitConnectOrigAP();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Preview8Activity.this.startActivity(intent);
                    System.exit(0);
                }


            }

            @Override
            protected void getErrorCode(String errorCode) {
            }


            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                // A failed OFF request still counts as dismissed
                if (mAction.equals(Constants.RemoteControlAction.OFF_4IN1)) {
                    // The List will be destroyed until all are processed
                    List<Camera> lcl = mCameraList;

                    if (lcl.size() > 0) {
                        // Reexecute batch shutdown
                        dismissAllCameras();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // Return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else {
                    // Other normal mismatch processes
                    isReturnTrue = super.handleException(ex);
                }

                return isReturnTrue;
            }
        };
        mDismissCamera.execute();
    }

    /**
     * 4-in-1 camera List destruction process: restarts all cameras but the first, then logs out of it
     */
    private void dismissAllCameras_2() {
        mDismissCamera = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, isKeyBack) {
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException, InvalidNetworkException {
                // Dismiss the last camera of the status list
                BaseResponse result = null;
                List<Camera> lcl = mCameraList4in1Status;
                Log.e("ModaLog", "Debuglog: dismissAllCameras_2 >>mCameraList4in1Status.size()=" + lcl.size());

                if (lcl.size() >= 2) {
                    mAction = Constants.RemoteControlAction.DIRECT_RESTART;

                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList4in1Status.remove(lcl.size() - 1);
                    // 4-1Remote control reboot
                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                } else if (lcl.size() > 0) {
                    mAction = Constants.RemoteControlAction.LOGOUT;

                    String mIp = mSmartphoneApplication.getCamera4in1(lcl.size() - 1).getIp();
                    String mSessionKey = mSmartphoneApplication.getSessionKey4in1(lcl.size() - 1);
                    mCameraList4in1Status.remove(lcl.size() - 1);
                    // 4-1Remote control logout
                    mBaseResponse = mCameraService.dismissCamera4in1(mIp, mSessionKey, mAction);
                    result = mBaseResponse;

                }

                return result;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {
                Log.i("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess result=" + result);

                // use the end process if all processes are done
                if (result == null) {
                    mSmartphoneApplication.logout();
                    mCameraService.resetHttpCount();
                    SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                    Editor edit = pref.edit();
                    edit.putBoolean("FIRSTRUN", true);
                    edit.commit();
                    mSmartphoneApplication.stopBackgroundService();
                    mCameraService.closeDatagramSocket();
                    finish();
                    Exit2CloseTaskandTimer();
                    // return the user to the original screen
                    CameraScanListActivity.exitConnectOrigAP();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Preview8Activity.this.startActivity(intent);
                    System.exit(0);
                } else if (result.getResultStatus().equals("OK")) {
                    if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
                        Log.e("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess DIRECT_RESTART");
                        List<Camera> lcl = mCameraList4in1Status;

                        if (lcl.size() > 0) {
                            // Continue with the next camera
                            dismissAllCameras_2();
                        } else {
                            mSmartphoneApplication.logout();
                            mCameraService.resetHttpCount();
                            SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                            Editor edit = pref.edit();
                            edit.putBoolean("FIRSTRUN", true);
                            edit.commit();
                            mSmartphoneApplication.stopBackgroundService();
                            mCameraService.closeDatagramSocket();
                            finish();
                            Exit2CloseTaskandTimer();
                            // Return the user to the original screen
                            CameraScanListActivity.exitConnectOrigAP();

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Preview8Activity.this.startActivity(intent);
                            System.exit(0);
                        }
                    } else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
                        Log.e("ModaLog", "Debuglog: dismissAllCameras_2 doOnSuccess LOGOUT");
                        List<Camera> lcl = mCameraList4in1Status;

                        if (lcl.size() > 0) {
                            // Continue with the next camera
                            dismissAllCameras_2();
                        } else {
                            mSmartphoneApplication.logout();
                            mCameraService.resetHttpCount();
                            SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                            Editor edit = pref.edit();
                            edit.putBoolean("FIRSTRUN", true);
                            edit.commit();
                            mSmartphoneApplication.stopBackgroundService();
                            mCameraService.closeDatagramSocket();
                            finish();
                            Exit2CloseTaskandTimer();
                            // Return the user to the original screen
                            CameraScanListActivity.exitConnectOrigAP();

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Preview8Activity.this.startActivity(intent);
                            System.exit(0);
                        }
                    }
                }

            }

            @Override
            protected void getErrorCode(String errorCode) {
            }


            @Override
            protected boolean handleException(Exception ex) {
                boolean isReturnTrue = false;

                // A failed request still counts as done for that camera
                if (mAction.equals(Constants.RemoteControlAction.OFF_4IN1)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException OFF_4IN1");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else if (mAction.equals(Constants.RemoteControlAction.DIRECT_RESTART)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException DIRECT_RESTART");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else if (mAction.equals(Constants.RemoteControlAction.LOGOUT)) {
                    Log.e("ModaLog", "Debuglog: dismissAllCameras_2 handleException LOGOUT");
                    List<Camera> lcl = mCameraList4in1Status;

                    if (lcl.size() > 0) {
                        // Continue with the next camera
                        dismissAllCameras_2();
                    } else {
                        mSmartphoneApplication.logout();
                        mCameraService.resetHttpCount();
                        SharedPreferences pref = Preview8Activity.this.getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                        Editor edit = pref.edit();
                        edit.putBoolean("FIRSTRUN", true);
                        edit.commit();
                        mSmartphoneApplication.stopBackgroundService();
                        mCameraService.closeDatagramSocket();
                        finish();
                        Exit2CloseTaskandTimer();
                        // return the user to the original screen
                        CameraScanListActivity.exitConnectOrigAP();

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Preview8Activity.this.startActivity(intent);
                        System.exit(0);
                    }
                } else {
                    // Process the rest as a normal mismatch
                    isReturnTrue = super.handleException(ex);
                }

                return isReturnTrue;
            }
        };
        mDismissCamera.execute();
    }

    // Initialize camera view
    private void initCameraView() {
        if (null != cameraRSSI) {
            switch (Integer.parseInt(cameraRSSI)) {
                case 1:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_1);
                    break;
                case 2:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_2);
                    break;
                case 3:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_3);
                    break;
                default:
                    mBarWifi.setImageResource(R.drawable.ico_wifi_4);
                    break;
            }
        }

        if (adapter == 1) {
            mBarPower.setVisibility(View.VISIBLE);
            mBarPower.setBackgroundResource(R.drawable.ico_plug);
            mBarPower.setText("");
        } else if (null != cameraBattery) {
            mBarPower.setVisibility(View.VISIBLE);
            mBarPower.setBackgroundResource(R.drawable.ico_battery);
            Integer.parseInt(cameraBattery);
            mBarPower.setText(cameraBattery);
        }

        mVideoRevolutionText.setText("HD");

        setZoomView();
    }


}
