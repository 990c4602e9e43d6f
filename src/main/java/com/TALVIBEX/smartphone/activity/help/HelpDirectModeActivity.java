/*
 * Shows the direct-mode help page as styled text and, while the page is resumed, polls the camera
 * status through the application's camera service every 10 seconds. setUpView builds the styled
 * text once, in onCreate. onResume registers the tab-change receiver, creates the Handler, and
 * then starts a Timer whose thread posts message 1 to that Handler. Each message starts a
 * GetCameraStatus task. The loadCameraStatu flag is shared by the activity and its tasks and keeps
 * a second fetch from starting while one is running. onPause stops the timer, cancels the last
 * task and unregisters the receiver.
 */
package com.TALVIBEX.smartphone.activity.help;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.setup.WifiIdOrPasswordActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is for show help page.
 * 
 */

public class HelpDirectModeActivity extends SmartphoneActivity {
    private CameraService mCameraService;
    private SmartphoneApplication mSmartphoneApplication;
    /**
     * Holds the last status fetched by GetCameraStatus; it is written on the background thread in
     * doInBackground.
     */
    private CameraStatus mCameraStatus;
    private Camera mCamera;
    private TextView help_tv;

    // Change Tab Entry
    private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
        // Runs for each "CHANGETABBROADCAST" broadcast received between onResume and onPause, and
        // passes the tab switch to the parent PhoneMainActivity.
        public void onReceive(Context context, Intent intent) {
            mPhoneMainActivity.changeTab();
        }
    };

    private PhoneMainActivity mPhoneMainActivity;
    private String help;

    private Timer timer;
    /**
     * True when no GetCameraStatus fetch is in progress; doInBackground sets it to false at its
     * start and onFinishHandle sets it back to true.
     */
    private boolean loadCameraStatu;
    private GetCameraStatus mGetCameraStatus;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSmartphoneApplication = ((SmartphoneApplication) getApplication());
        mCameraService = mSmartphoneApplication.getCameraService();
        mPhoneMainActivity = getPhoneMainActivity();
        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPhoneMainActivity.setItemTitle(getString(R.string.help_label));
        // This registration is paired with the unregisterReceiver call in onPause, so the receiver
        // is active only while the page is resumed.
        IntentFilter intentFilter1 = new IntentFilter("CHANGETABBROADCAST");
        registerReceiver(ChangeTabReceiver, intentFilter1);
        // The camera is read again from the application on every resume.
        mCamera = mSmartphoneApplication.getCamera();

        // Poll the camera status every 10 seconds
        timer = new Timer();
        // A Timer cancelled in onPause cannot be scheduled again, so each resume builds a new one
        // above. The flag is reset to true so the first tick can start a fetch.
        loadCameraStatu = true;

        // setCameraView must run before setTimerTask: the timer fires at once with no delay, and
        // its thread reads the handler field, which would otherwise still be null on the first
        // resume.
        setCameraView();
        setTimerTask();
    }

    /**
     * Builds the help text from a string resource with markup. {text} is shown in yellow with its
     * braces removed. [text] and “text” are bolded with the marks kept. Each ► or #apicon is drawn
     * as the arrow or access-point icon in place of its characters.
     */
    private void setUpView() {
        Locale.getDefault().getLanguage();
        setContentView(R.layout.page_help_direct_mode);
        help_tv = (TextView) findViewById(R.id.help_direct_tv);

        // highlight text
        List<Integer> startBrackets = new ArrayList<Integer>();
        List<Integer> endBrackets = new ArrayList<Integer>();

        String originalStr = getString(R.string.page_help_direct_mode_text);
        int backetStartPos = 0, backetEndPos = -1;
        while (true) {
            // indexOf with a negative start index searches from 0, so the first pass begins at the
            // start of the string; later passes start at the previous closing brace. An opening
            // brace with no closing brace ends the scan.
            backetStartPos = originalStr.indexOf('{', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = originalStr.indexOf('}', backetStartPos);
            if (backetEndPos == -1)
                break;
            // Each earlier pair has removed two characters, so recorded positions shift left by 2
            // per pair. For "a{bc}d{ef}", the first pair gives start 1 and end 4-0-1=3, and the
            // second gives start 6-2=4 and end 9-2-1=6. These are the ranges of "bc" and "ef" in
            // "abcdef".
            startBrackets.add(backetStartPos - startBrackets.size() * 2);
            endBrackets.add(backetEndPos - endBrackets.size() * 2 - 1);
        }

        // Removes every brace, so the recorded offsets now index this text, which becomes the text
        // of the spannable.
        String formatStr = originalStr.replace("{", "").replace("}", "");

        SpannableString spStringYellow = new SpannableString(formatStr);

        for (int i = 0; i < startBrackets.size(); i++) {
            int startPos = startBrackets.get(i);
            int endPos = endBrackets.get(i);

            spStringYellow.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // highlight [xxx]
        backetEndPos = -1;

        while (true) {
            // Square brackets stay in the text, so formatStr positions are used directly; the span
            // ends at backetEndPos + 1 to include the closing bracket.
            backetStartPos = formatStr.indexOf('[', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = formatStr.indexOf(']', backetStartPos);
            if (backetEndPos == -1)
                break;

            spStringYellow.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), backetStartPos, backetEndPos + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // hihghlight “xxx”
        backetEndPos = -1;

        while (true) {
            backetStartPos = formatStr.indexOf('“', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = formatStr.indexOf('”', backetStartPos);
            if (backetEndPos == -1)
                break;

            spStringYellow.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), backetStartPos, backetEndPos + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Arrow icon for '►'
        backetEndPos = 0;
        String directMarkString = "►";
        while (true) {
            // Each occurrence gets its own Drawable with its intrinsic size as bounds. The
            // ImageSpan covers the mark's characters, so the icon is drawn in their place on the
            // text baseline.
            backetStartPos = formatStr.indexOf(directMarkString, backetEndPos);
            if (backetStartPos == -1)
                break;
            // Searching resumes just after this mark, so adjacent marks are each replaced.
            backetEndPos = backetStartPos + directMarkString.length();

            Drawable drawable = this.getResources().getDrawable(R.drawable.ico_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

            spStringYellow.setSpan(imgSpan, backetStartPos, backetEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // apicon
        backetEndPos = 0;
        // The same replacement for the seven-character #apicon token, using the access-point icon.
        directMarkString = "#apicon";
        while (true) {
            backetStartPos = formatStr.indexOf(directMarkString, backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = backetStartPos + directMarkString.length();

            Drawable drawable = this.getResources().getDrawable(R.drawable.ico_ap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

            spStringYellow.setSpan(imgSpan, backetStartPos, backetEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        help_tv.setText(spStringYellow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens WifiIdOrPasswordActivity through the parent screen rather than finishing this
        // page, and Home starts the launcher in a new task. Both return true to consume the key;
        // other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toDirectModeActivity();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(i);
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    private void toDirectModeActivity() {
        Intent i = new Intent();
        i.setClass(HelpDirectModeActivity.this, WifiIdOrPasswordActivity.class);
        mPhoneMainActivity.startAnitivity(i);
        return;
    }

    private void setTimerTask() {
        // Runs on the Timer's own thread, so it only posts message 1 and leaves starting the task
        // to the Handler. The first run is immediate, and later runs follow every 10000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 10000L);
    }

    private void setCameraView() {
        // The Handler is created on the thread that calls setCameraView, which is the main thread
        // when called from onResume, so handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    // A new task is made for each tick. Its constructor cancels it if
                    // loadCameraStatu is false, which happens while the previous fetch is still
                    // running.
                    mGetCameraStatus = new GetCameraStatus(HelpDirectModeActivity.this);
                    mGetCameraStatus.execute(new Void[0]);
                    break;
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Everything stopped here is set up again in onResume, so polling and broadcast handling
        // happen only while the page is resumed.
        if (timer != null) {
            timer.cancel();
        }
        if (mGetCameraStatus != null) {
            mGetCameraStatus.cancel(true);
        }
        if (ChangeTabReceiver != null) {
            unregisterReceiver(ChangeTabReceiver);
        }
        super.onPause();
    }

    // Pull Camera status
    protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {
        public GetCameraStatus(Activity context) {
            super(context, false);
            // Since we want to prevent pulling camera background,
            // We need to cancel the thread if loadCameraStatu is false
            if (!loadCameraStatu) {
                this.cancel(true);
            }
        }

        /**
         * Clears the shared flag before the blocking service call, so ticks that arrive during the
         * call create tasks that cancel themselves. The status is stored in mCameraStatus and also
         * returned.
         */
        @Override
        protected CameraStatus doInBackground(Void params) throws ConnectionException, ResponseException,
                InvalidNetworkException {
            // prevent multithread pull, so set flag
            loadCameraStatu = false;
            mCameraStatus = mCameraService.getCameraStatus();
            return mCameraStatus;
        }

        @Override
        protected void doOnSuccess(CameraStatus mCameraStatus) {
        }

        @Override
        protected boolean handleException(Exception e) {

            return super.handleException(e);
        }

        @Override
        protected void onFinishHandle() {
            // Allows the next tick to start a fetch again.
            loadCameraStatu = true;
            super.onFinishHandle();
        }
    }
}
