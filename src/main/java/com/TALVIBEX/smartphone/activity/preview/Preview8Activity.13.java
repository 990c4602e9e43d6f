package com.TALVIBEX.smartphone.activity.preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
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
import android.widget.Toast;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;
import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.CameraAP;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.DataUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneRunnable;
import java.util.List;
import java.util.Locale;
import ntut.ntil.ffmpeg.FFMPEGListener;
import ntut.ntil.viewer.NTILCallback;

public class Preview8Activity extends SmartphoneActivity implements Runnable, RTSPClient.OnRTPReceiveDataListener, NTILCallback, FFMPEGListener{

    private int curCfgCameraIdx;
    private int cfgOKCameraIdx;

    private InputMethodManager imm;

    private Dialog dialog;

    private ProgressBar mProgressBar4in1_2;
    private ProgressBar mProgressBar4in1_3;
    private ProgressBar mProgressBar4in1_4;

    private TextView mCameraSsidText4in1_2;
    private TextView mCameraSsidText4in1_3;
    private TextView mCameraSsidText4in1_4;

    /**
     * Camera List
     */
    private List<CameraAP> mCameraAPList;
    private CameraAP mCameraGroupAP;
    APList apScanList;
    private static String AP2StationPassword = "";
 private WifiManager wifiManager;
    private boolean isScanByApp = false;
    private int autoSeachCameraTime;

    private void showPassWordDialog_2(final String camera_ssid) {
        Locale aLocale = Locale.getDefault();
        String language = aLocale.getLanguage();
        dialog = new Dialog(this);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        String message = getString(R.string.enter_password_tip_label);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (language.equals("ar"))
            dialog.setContentView(R.layout.item_arab_login_dialog);
        else
            dialog.setContentView(R.layout.item_login_dialog);
        lp.width = (int) DataUtil.dip2px(this, 260);
        lp.y = (int) DataUtil.dip2px(this, 20);

        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView mtitle = (TextView) dialog.findViewById(R.id.item_login_dialog_title);
        mtitle.setText(camera_ssid);
        Button cancel_btn = (Button) dialog.findViewById(R.id.item_login_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_login_dialog_ok);
        final EditText password_input_et = (EditText) dialog.findViewById(R.id.item_login_dialog_password_input);

        password_input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                apScanList.getAPList().remove(curCfgCameraIdx - 1);
                if (apScanList.getAPList().size() > curCfgCameraIdx - 1 && cfgOKCameraIdx < 4) {
                    showCameraAPDialog_2();
                } else {
                    for (int i = cfgOKCameraIdx; i < 4; i++) {
                        setProgressBar4in1Visibility(i, View.INVISIBLE);
                    }
                    setTimerTask(6, 100);
                    handleCameraSsidBlankText();
                }

            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String password = password_input_et.getText().toString().trim();
                imm.hideSoftInputFromWindow(password_input_et.getWindowToken(), 0);
                if (password.length() < 8 || password.toString().length() > 32) {
                    Toast.makeText(Preview8Activity.this, getString(R.string.wpa2_err_password_length), Toast.LENGTH_LONG).show();
                    showPassWordDialog_2(camera_ssid);
                } else {
                    AP2StationPassword = password;
                    Log.i("ModaLog", "Debuglog: showPassWordDialog_2 password entered");
                    callAP2Station(password, ((AP3) apScanList.getAPList().get(curCfgCameraIdx - 1)).getSSID());
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("ModaLog", "++++++++++ callLoginCameraApi, onPostExecute, InvalidNetworkExceptioin, curCfgCameraIdx: " + curCfgCameraIdx);
                    if (apScanList.getAPList().size() > curCfgCameraIdx - 1 && cfgOKCameraIdx < 4) {
                        showCameraAPDialog_2();
                    } else {
                        for (int i = cfgOKCameraIdx; i < 4; i++) {
                            setProgressBar4in1Visibility(i, View.INVISIBLE);
                        }
                        handleCameraSsidBlankText();
                    }
                    return true;
                }
                return false;
            }

        });
    }




    private void showCameraAPDialog() {
        Locale aLocale = Locale.getDefault();
        String language = aLocale.getLanguage();
        dialog = new Dialog(this);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        String message = getString(R.string.add_jvc_label);
        String ssid = mCameraAPList.get(curCfgCameraIdx).getSSID();

        message = message.replace("JVC-xxxxxxxx", ssid);
        String text = message;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.item_message_dialog);
        lp.width = (int) DataUtil.dip2px(this, 280);
        lp.y = (int) DataUtil.dip2px(this, 20);

        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView view = (TextView) dialog.findViewById(R.id.item_message_dialog_title);
        TextView mtext = (TextView) dialog.findViewById(R.id.item_message_dialog_text);

        mtext.setText(text);
        Button cancel_btn = (Button) dialog.findViewById(R.id.item_message_dialog_cancel);
        Button ok_btn = (Button) dialog.findViewById(R.id.item_message_dialog_ok);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                mCameraAPList.remove(curCfgCameraIdx);
                if (mCameraAPList.size() > curCfgCameraIdx && cfgOKCameraIdx < 4) {
                    showCameraAPDialog();
                } else {
                    for (int i = cfgOKCameraIdx; i < 4; i++) {
                        setProgressBar4in1Visibility(i, View.INVISIBLE);
                    }
                    CameraScanListActivity.connectCameraAP(mCameraGroupAP.getSSID());
                    setTimerTask(11, 30000);
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("ModaLog", "DebugQuadView: curCfgCameraIdx=" + curCfgCameraIdx + " cfgOKCameraIdx=" + cfgOKCameraIdx);
                if (cfgOKCameraIdx == 1) {
                    mProgressBar4in1_2.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_2.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                } else if (cfgOKCameraIdx == 2) {
                    mProgressBar4in1_3.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_3.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                } else if (cfgOKCameraIdx == 3) {
                    mProgressBar4in1_4.setVisibility(View.VISIBLE);
                    mCameraSsidText4in1_4.setText(mCameraAPList.get(curCfgCameraIdx).getSSID());
                }

                CameraScanListActivity.connectCameraAP(mCameraAPList.get(curCfgCameraIdx).getSSID());
                setTimerTask(10, 30000);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }



 private void showWiFiOffAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Preview8Activity.this);
        builder.setMessage(getString(R.string.mobile_wifi_not_available_and_turnon))
                .setPositiveButton(
                        getResources().getString(R.string.ok_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.dismiss();

                                if (wifiManager.isWifiEnabled()) {
                                    wifiManager.startScan();
                                    isScanByApp = true;
                                } else {
                                    //WIFI NOT ON, LOGIN FAIL PROMPT THIS ALERT
                                    //GO TO MAIN, PLZ TURN ON BY HAND
                                    mSmartphoneApplication.logout();
                                    mCameraService.resetHttpCount();
                                    SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
                                    settings.edit().putBoolean("FIRSTRUN", true).commit();
                                    mSmartphoneApplication.stopBackgroundService();
                                    mCameraService.closeDatagramSocket();

                                    finish();

                                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(startMain);

                                    System.exit(0);
                                }
                            }
                        }).setCancelable(false).create();
        builder.show();
    }








   private SmartPhoneRunnable refreshCameraListRunnable;
    private SmartPhoneRunnable receiveCameraListRunnable;
    private boolean isSearch;

    private void refreshHandle() {

        autoSeachCameraTime = 5000;
        Log.e("ModaLog", "Debuglog: refreshHandle isSearch=" + isSearch + " isApplyRefresh=" + isApplyRefresh);
        refreshCameraListRunnable = new SmartPhoneRunnable(autoSeachCameraTime) {
            @Override
            public void runLoop() {
                if (!isSearch) {
                    mCameraService.refreshCameraList(isApplyRefresh);
                    isApplyRefresh = false;
                    isSearch = true;
                }
            }

        };
        receiveCameraListRunnable = new SmartPhoneRunnable(1000) {
            @Override
            protected void runLoop() {
                mCameraService.receiveCameraList();
            }

        };

    }

    private boolean isApplyRefresh;

    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
}
