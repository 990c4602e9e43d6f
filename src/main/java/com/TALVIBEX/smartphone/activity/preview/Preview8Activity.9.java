package com.TALVIBEX.smartphone.activity.preview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener,
        NTILCallback, FFMPEGListener {

    private CameraService mCameraService;
    private Handler handler;
    private Timer timer;
    private Timer longTimer;
    private Timer cameraStatusTimer;
    private Timer cameraStatus4in1Timer;
    private Timer cameraRecordTimer;
    private Timer timerConnect;
    private Timer timerConnect2;
    private Timer mjpeggetframetimer;
    private Timer dismissChildCameratimer;
    private Constants.RemoteControlAction mAction;
    private Dialog dialog;
    private float cameraZoom;
    private int zoomType;
    private float maxCamerZoom;
    private TextView mBarZoomText;
    private LinearLayout mZoomLayout;
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBar4in1_1;
    private ProgressBar mProgressBar4in1_2;
    private ProgressBar mProgressBar4in1_3;
    private ProgressBar mProgressBar4in1_4;
    private Camera mCamera;
    private Camera mCamer;
    private Button mScreen1Button;
    private SmartphoneApplication mSmartphoneApplication;
    private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatusTask;
    private SmartPhoneAsyncTask<Void, Void, CameraStatus> mCameraStatus4in1Task;
    private boolean isFirst4Tcpstream;
    private boolean isAlreadyGetVideoPhotoMode;
    private boolean is720P60Mode;
    private boolean is960P30Mode;
    private int is720P60ModeCount;
    private boolean isStartFor960P30Mode;
    private boolean isVideoNotAllowStreamMode;
    private boolean notAllowOrientation;
    private Bitmap bitmap;
    private boolean ignoreCameraStatu;
    private Timer ap2Stationtimer;
    private CameraAP mCameraGroupAP;
    private List<CameraAP> mCameraAPList;
    private int cfgOKCameraIdx;
    private int curCfgCameraIdx;

    private static List<Camera> mCameraList4in1Status;
    private static boolean mScreenButton_ProgressbBarFlag=false;

    private static boolean bH264Path=true;
    private static int mFwVernum;

    // Schedules a message with id messId to be delivered to the handler, once or repeatedly depending on the id.
    private void setTimerTask(final int messId, final int time) {

        if (messId == 3) {
            longTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 2) {
            cameraStatusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 500, time);
        } else if (messId == 4) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 5) {
            cameraStatus4in1Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 500, time);
        } else if (messId == 6) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 8) {
            cameraRecordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 10) {
            if (timerConnect != null) {
                timerConnect.cancel();
                timerConnect = null;
            }
            timerConnect = new Timer();
            timerConnect.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 11) {
            if (timerConnect2 != null) {
                timerConnect2.cancel();
                timerConnect2 = null;
            }
            timerConnect2 = new Timer();
            timerConnect2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 13) {
            if (ap2Stationtimer != null) {
                ap2Stationtimer.cancel();
                ap2Stationtimer = null;
            }
            ap2Stationtimer = new Timer();
            ap2Stationtimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, 0, time);
        } else if (messId == 14) {
            if (mjpeggetframetimer != null) {
                mjpeggetframetimer.cancel();
                mjpeggetframetimer = null;
            }
            mjpeggetframetimer = new Timer();
            mjpeggetframetimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 15) {
            if (dismissChildCameratimer != null) {
                dismissChildCameratimer.cancel();
                dismissChildCameratimer = null;
            }
            dismissChildCameratimer = new Timer();
            dismissChildCameratimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        } else if (messId == 16) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = messId;
                    handler.sendMessage(message);
                }
            }, time);
        }
    }

    private void setCameraView() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int msgId = msg.what;

                switch (msgId) {
                    case 2: {
                        Log.i("ModaLog", "setCameraView.handleMessage messId is 2, ignoreCameraStatu" + (ignoreCameraStatu ? " True" : " False"));
                        if (!ignoreCameraStatu) {
                            mCameraStatusTask = new GetCameraStatus(
                                    Preview8Activity.this);
                            mCameraStatusTask.execute();
                        }
                    }
                    break;
                    case 3: {
                        if (zoomType == 1) {
                            if (cameraZoom > 0) {
                                mAction = Constants.RemoteControlAction.ZOOM_OUT;
                                remoteControl(mAction);
                            }
                        } else if (zoomType == -1) {
                            if (cameraZoom < maxCamerZoom) {
                                mAction = Constants.RemoteControlAction.ZOOM_IN;
                                remoteControl(mAction);
                            }
                        }
                    }
                    break;
                    case 4:{
                        if (is960P30Mode) {
                            isStartFor960P30Mode = false;
                        }else if(is720P60Mode){
                            if(mFwVernum<=579){
                                isFirst4Tcpstream = false;
                            }
                        }
                        Log.i("ModaLog", "Debuglog: Order case 4 bH264Path="+bH264Path+" isFirst4Tcpstream="+isFirst4Tcpstream+" is960P30Mode="+is960P30Mode+" is720P60Mode="+is720P60Mode);
                        Log.i("ModaLog", "Debuglog: Order case 4 isAlreadyGetVideoPhotoMode="+isAlreadyGetVideoPhotoMode+" isVideoNotAllowStreamMode="+isVideoNotAllowStreamMode);
                        if(!bH264Path&&!bH264Path) {
                            if (isFirst4Tcpstream) {
                                startTcpStream();
                                mProgressBar.setVisibility(View.INVISIBLE);
                                isFirst4Tcpstream = false;
                            }
                        }
                    }
                    break;
                    case 5: {
                        Log.i("ModaLog", "setCameraView.handleMessage messId is 5, ignoreCameraStatu" + (ignoreCameraStatu ? " True" : " False"));
                        if (!ignoreCameraStatu) {
                            mCameraStatus4in1Task = new GetCameraStatus4in1_2(
                                    Preview8Activity.this);
                            mCameraStatus4in1Task.execute();
                        }
                    }
                    break;
                    case 6: {
                        mProgressBar4in1_1.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_2.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_3.setVisibility(View.INVISIBLE);
                        mProgressBar4in1_4.setVisibility(View.INVISIBLE);
                        start4in1TcpStream();

                        if (mCameraList4in1Status.size() == 1) {
                            mScreen1Button.setEnabled(true);
                        } else {
                            mScreen1Button.setEnabled(false);
                        }

                        mScreenButton_ProgressbBarFlag = false;
                    }
                    break;
                    case 8: {
                        showRecordVideoTimeUi();
                    }
                    break;
                    case 10:{
                        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        Log.i("ModaLog", "Connect timeout check, isConnected: " + mWifi.isConnected());
                        if(!mWifi.isConnected()){
                            notAllowOrientation = true;
                            ItemUtil.showAlert(Preview8Activity.this, getString(R.string.fail_login), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    notAllowOrientation = false;

                                    dialog.cancel();

                                    if(mCameraAPList.size() > curCfgCameraIdx) {
                                        mCameraAPList.remove(curCfgCameraIdx);
                                    }
                                    if ((mCameraAPList.size() > curCfgCameraIdx)
                                            && (cfgOKCameraIdx < 4)) {
                                        showCameraAPDialog();
                                    } else {
                                        for(int i=cfgOKCameraIdx; i<4; i++){
                                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                                        }
                                        CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                                        setTimerTask(11, 30000);
                                    }
                                }
                            });
                        }
                    }
                    break;
                    case 11:{
                        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        Log.i("ModaLog", "Connect timeout check, isConnected: " + mWifi.isConnected());
                        if(!mWifi.isConnected()){
                            notAllowOrientation = true;
                            String str_AppName=mSmartphoneApplication.getAppName();
                            String errorMessage = getString(R.string.connect_problems_label);
                            String errorMessagetemp = getString(R.string.exiting_3dot).replace("####", str_AppName);
                            errorMessage = errorMessage
                                    + errorMessagetemp;
                            ItemUtil.showAlert(Preview8Activity.this,
                                    errorMessage, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    notAllowOrientation = false;

                                    dialog.cancel();

                                    mSmartphoneApplication.logout();
                                    mCameraService.resetHttpCount();

                                    SharedPreferences settings = getSharedPreferences("SETTING_INFO", MODE_PRIVATE);
                                    settings.edit().putBoolean("FIRSTRUN", true).commit();
                                    mSmartphoneApplication.stopBackgroundService();

                                    mCameraService.closeDatagramSocket();
                                    finish();
                                    Exit2CloseTaskandTimer();
                                    CameraScanListActivity.exitConnectOrigAP();

                                    Intent startMain = new Intent(
                                            Intent.ACTION_MAIN);
                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                    startMain
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(startMain);
                                    System.exit(0);

                                }
                            });
                        }
                    }
                    break;
                    case 13: {
                        GetAP2StationStatus();
                    }
                    break;
                    case 14: {
                        try {
                            bitmap = null;
                            bitmap = mCameraService.getCameraIcon2(mCamera.getIp());
                            mCameraService.resetTcpStreamSocket();
                            Log.i("ModaLog", "Debuglog: GetParentFirstFrame getCameraIcon2 bitmap="
                                    + String.valueOf(bitmap));
                            Thread.sleep(1000);
                        } catch (ResponseException e) {
                            e.printStackTrace();
                        } catch (ConnectionException e) {
                            e.printStackTrace();
                        } catch (InvalidNetworkException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.i("ModaLog", "Debuglog: GetParentFirstFrame mjpeg bitmap="
                                + String.valueOf(bitmap) + " mCamer.getIp()="
                                + mCamer.getIp() + " mCamera.getIp()="
                                + mCamera.getIp());
                        GetParentFirstFrame();
                        callScanAPandRescan();
                    }
                    break;
                    case 15: {
                        dismissAllCameras_3();
                    }
                    break;
                    case 16:{
                        if (is960P30Mode) {
                            isStartFor960P30Mode = false;
                        }else if(is720P60Mode){
                            if(is720P60ModeCount >= 3){
                                if(mFwVernum<=579){
                                    isFirst4Tcpstream = false;
                                }
                            }
                        }
                        Log.i("ModaLog", "Debuglog: Order case 16 bH264Path="+bH264Path+" isFirst4Tcpstream="+isFirst4Tcpstream+" is960P30Mode="+is960P30Mode+" is720P60Mode="+is720P60Mode);
                        if(!bH264Path&&!bH264Path) {
                            if (isFirst4Tcpstream) {
                                startTcpStream();
                                mProgressBar.setVisibility(View.INVISIBLE);
                                isFirst4Tcpstream = false;
                            }
                        }
                    }
                    break;
                }
            }
        };
    }

    private void setZoomView() {
        if (cameraZoom > 0) {
            if (cameraZoom == maxCamerZoom) {
                mZoomLayout.setVisibility(View.VISIBLE);
                mBarZoomText.setText(cameraZoom + "X");
            } else if (cameraZoom != 1) {
                mZoomLayout.setVisibility(View.VISIBLE);
                mBarZoomText.setText(cameraZoom + "X");
            } else {
                mZoomLayout.setVisibility(View.GONE);
            }
        } else {
            mZoomLayout.setVisibility(View.GONE);
        }
    }
}
