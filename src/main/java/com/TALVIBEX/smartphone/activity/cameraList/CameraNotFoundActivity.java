/*
 * Shows the screen used when no camera is found. On creation it stops the application's background
 * service. It then offers a refresh button that reopens the camera list, a help button, and a
 * back-key exit path. The activity and its exit dialog share the SmartphoneApplication object and
 * its CameraService, both looked up once in onCreate.
 */
package com.TALVIBEX.smartphone.activity.cameraList;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.help.HelpActivity;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;

public class CameraNotFoundActivity extends Activity{

    private static final String TAG = "CameraNotFoundActivity";
    private Button mRefresh;
    private Button mHelp;
    private SmartphoneApplication mSmartphoneApplication;
    private CameraService mCameraService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_camera_not_found);
        Log.i(TAG,"onCreate");
        // mCameraService must be set here before the exit dialog can run, because the dialog's
        // handler closes that service's datagram socket.
        this.mSmartphoneApplication = (SmartphoneApplication)this.getApplication();
        this.mCameraService = mSmartphoneApplication.getCameraService();
        this.setUpView();
    }

    public void setUpView(){
        this.mRefresh=(Button)this.findViewById(R.id.CameraNotFound_refresh);
        this.mHelp=(Button)this.findViewById(R.id.CameraNotFound_help);
        this.mRefresh.setOnClickListener(this.onClickRefreshBtnListener);
        this.mHelp.setOnClickListener(this.onClickHelpBtnListener);
        Log.e("111","来到NOT FOUNT界面，停止服务！");
        //关闭设备搜索服务
        mSmartphoneApplication.stopBackgroundService();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled=false;
        // Back does not leave the screen directly. It opens a two-button confirmation dialog, and
        // only that dialog's handler ends the app.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.exitHandle();
        }else{
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void refreshHandle(){
        Intent intent = new Intent();
        intent.setClass(CameraNotFoundActivity.this, CameraListActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of the refreshed list
        // does not land here again.
        finish();
    }

    private void exitHandle(){
        ItemUtil.showTowButtonAlert(this, R.string.exit_config_message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so FIRSTRUN is stored
                // before System.exit below ends the process.
                SharedPreferences settings = CameraNotFoundActivity.this.getSharedPreferences("SETTING_INFO", 0);
                settings.edit()
                        .putBoolean("FIRSTRUN", true)
                        .commit();
                Log.e("111","1 退出应用程序，停止服务！");
                CameraNotFoundActivity.this.mSmartphoneApplication.stopBackgroundService();
                mCameraService.closeDatagramSocket();
                CameraNotFoundActivity.this.finish();
                // The launcher is started before the process is killed, so the user is left on the
                // home screen.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);

            }
        });
    }

    private final View.OnClickListener onClickRefreshBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            refreshHandle();
        }
    };

    private final View.OnClickListener onClickHelpBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            // HelpActivity is started without finishing this screen, so backing out of help
            // returns here.
            Intent intent = new Intent();
            intent.setClass(CameraNotFoundActivity.this, HelpActivity.class);
            startActivity(intent);
        }
    };
}
