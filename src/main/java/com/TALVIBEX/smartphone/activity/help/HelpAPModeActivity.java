/*
 * Shows AP-mode help text built from a marked-up string resource and, while visible, polls the
 * camera status every ten seconds. setUpView turns the markup into spans once, in onCreate.
 * onResume starts a Timer whose task posts message 1 to a Handler, and the Handler starts a
 * GetCameraStatus task on the main thread. The loadCameraStatu flag is shared by the Handler path
 * and the task and keeps requests from overlapping. onPause releases the timer, the running task
 * and the tab-change receiver that onResume set up.
 */
package com.TALVIBEX.smartphone.activity.help;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.setup.APModeSettingActivity;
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

public class HelpAPModeActivity extends SmartphoneActivity{
    private TextView help_tv;
    private String help;
	private CameraService mCameraService;
	private Camera mCamera;
	private SmartphoneApplication mSmartphoneApplication;
	private CameraStatus mCameraStatus;

	private PhoneMainActivity mPhoneMainActivity;
	private Timer timer;

	private Handler handler;
	/**
	 * True when no status request is in progress. It is set true on resume and when a task
	 * finishes, and false when a task starts its background work.
	 */
	private boolean loadCameraStatu;
	private GetCameraStatus mGetCameraStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSmartphoneApplication = (SmartphoneApplication) this.getApplication();
		this.mCameraService = mSmartphoneApplication.getCameraService();
		this.mPhoneMainActivity = this.getPhoneMainActivity();
		setUpView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		this.mPhoneMainActivity.setItemTitle(this.getString(R.string.help_label));
		IntentFilter intentFilter = new IntentFilter("CHANGETABBROADCAST");
		this.registerReceiver(this.ChangeTabReceiver, intentFilter);
		mCamera = this.mSmartphoneApplication.getCamera();
		// A new Timer is made on every resume because onPause cancels the old one, and a cancelled
		// java.util.Timer cannot schedule again.
		timer = new Timer();
		loadCameraStatu = true;
		// setCameraView must run before setTimerTask, because the task fires with zero delay and
		// dereferences handler on its first run.
		setCameraView();
		setTimerTask();
	}

	private void setUpView() {
		Locale.getDefault().getLanguage();
        setContentView(R.layout.page_help_direct_mode);
		help_tv=(TextView)findViewById(R.id.help_direct_tv);

		List<Integer> begin_list = new ArrayList<Integer>();
		List<Integer> end_list = new ArrayList<Integer>();
		String help = getString(R.string.page_help_ap_mode_text);
		int index = 0;
		while (true) {
			int begin = help.indexOf('{', index);
			if (begin == -1)
				break;
			// A '{' with no closing '}' ends the scan, so that run gets no color, yet its brace is
			// still stripped below.
			index = help.indexOf('}', begin);
			if (index == -1) {
				break;
			}
			//去掉大括号后的位置，{}内的文字显示为黄色
			begin = begin - 2 * begin_list.size();
			// The k-th pair (counting from 0) loses 2k earlier braces, and its exclusive end is
			// the '}' index minus 2k minus 1. For "a{bc}d{ef}" this gives [1,3) and [4,6) in
			// "abcdef", which cover "bc" and "ef".
			int end = index - 2 * end_list.size() - 1;

			begin_list.add(new Integer(begin));
			end_list.add(new Integer(end));
		}
		help = help.replace("{", "").replace("}", "");
		SpannableString text = new SpannableString(help);
		for (int i = 0; i < begin_list.size(); i++) {
			Integer begin = begin_list.get(i);
			Integer end = end_list.get(i);
			text.setSpan(new ForegroundColorSpan(Color.YELLOW), begin, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		// The bold passes search the brace-free string, so their offsets need no shift. Ending at
		// index + 1 makes the closing ']' or closing quote bold along with the opening one.
		index = 0;
		while (true) {
			int begin = help.indexOf('[', index);
			if (begin == -1)
				break;
			index = help.indexOf(']', begin);
			if (index == -1) {
				break;
			}
			CharacterStyle style = new StyleSpan(Typeface.BOLD);
			text.setSpan(style, begin, index + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		index = 0;
		while (true) {
			int begin = help.indexOf('“', index);
			if (begin == -1)
				break;
			index = help.indexOf('”', begin);
			if (index == -1) {
				break;
			}
			CharacterStyle style = new StyleSpan(Typeface.BOLD);
			text.setSpan(style, begin, index + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		}
		index = 0;
		String target = "►";
		while (true) {
			// Each "►" is covered by an ImageSpan, so the arrow icon is drawn in its place.
			// setBounds gives the drawable its intrinsic size, which it needs to draw at a visible
			// size.
			int begin = help.indexOf(target, index);
			if (begin == -1)
				break;
			index = begin + target.length()	;
			Drawable icon = getResources().getDrawable(R.drawable.ico_arrow);
			icon.setBounds(0, 0, icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);

			text.setSpan(span, begin, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		index = 0;
		target = "#apicon";
		while (true) {
			// The token "#apicon" is swapped for the AP icon the same way. The search resumes
			// after the token, so each occurrence is handled once.
			int begin = help.indexOf(target, index);
			if (begin == -1)
				break;
			index = begin + target.length()	;
			Drawable icon = getResources().getDrawable(R.drawable.ico_ap);
			icon.setBounds(0, 0, icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);

			text.setSpan(span, begin, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		help_tv.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled=true;
		// Back opens the AP mode settings screen through the host PhoneMainActivity. The method
		// returns true so the key is not passed on.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.toAPModeActivity();

        }else if(KeyEvent.KEYCODE_HOME == keyCode){
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
		}else {
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 跳转到“AP Mode”界面
	 */
	private void toAPModeActivity(){
		Intent intent = new Intent();
		intent.setClass(this, APModeSettingActivity.class);
		mPhoneMainActivity.startAnitivity(intent);
	}

	private void setTimerTask() {
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// run executes on the Timer's own thread, so it only posts a message. The Handler,
				// created on the main thread in onResume, starts the task there.
				handler.sendMessage(msg);
			}
		}, 0, 10000);
	}

	private void setCameraView() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
					case 1:
						mGetCameraStatus = new GetCameraStatus(HelpAPModeActivity.this);
						mGetCameraStatus.execute();
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected void onPause() {
		// Each of these is recreated or registered again in onResume, so each must be released
		// here to keep the pairs balanced.
		if (timer != null) {
			timer.cancel();
		}
		if (mGetCameraStatus != null) {
			mGetCameraStatus.cancel(true);
		}
		if (ChangeTabReceiver != null){
			this.unregisterReceiver(ChangeTabReceiver);
		}
		super.onPause();
	}

	protected class GetCameraStatus extends SmartPhoneAsyncTask<Void,Void,CameraStatus> {
		public GetCameraStatus(Activity context) {
			super(context,false);
			// If the previous request has not finished, the new task is cancelled before it is
			// executed, so a slow status call never overlaps the next tick.
			if (loadCameraStatu == false) {
				this.cancel(true);
			}
		}

		@Override
		protected CameraStatus doInBackground(Void params)
				throws ConnectionException, ResponseException,
				InvalidNetworkException {
			loadCameraStatu = false;
			mCameraStatus = mCameraService.getCameraStatus();
			return mCameraStatus;
		}

		@Override
		protected boolean handleException(Exception ex) {
			return super.handleException(ex);
		}

		@Override
		protected void onFinishHandle() {
			// Clearing the busy state here lets the next ten-second tick start a request.
			loadCameraStatu = true;
			super.onFinishHandle();
		}

		@Override
		protected void doOnSuccess(CameraStatus result) {
		}
	}

	private BroadcastReceiver ChangeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This receiver is registered only between onResume and onPause, so the host switches
			// tabs only while this screen is showing.
			mPhoneMainActivity.changeTab();
		}
	};
		
}
