/*
 * Loads the camera's cloud-upload and access-point settings, lets the user pick one of two cloud
 * sites and enter its credentials, logs in to that site to obtain tokens, and writes everything
 * back to the camera as one XML document. getCloudModeSetting fills two shared lists:
 * fillMapsSites (index 0 for the ustream_rbtn site, index 1 for the sensr_rbtn site) and fillMaps
 * (AP rows). The radio, text, list and save handlers then edit those lists in place. A save goes
 * either through the WebView, whose MyWebViewClient drives an OAuth page and hands the redirect's
 * token to callUstreamGetChannel, or through callSensrApi; both end in callSaveAPModeSettingApi,
 * or in handleSaveWithoutInternet when the cloud step fails. While the activity is resumed, a
 * Timer posts to a Handler every ten seconds to start a GetCameraStatus task, and onPause stops
 * the polling, the save task and the tab-change receiver.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.PhoneMainActivity;
import com.TALVIBEX.smartphone.activity.SmartphoneActivity;
import com.TALVIBEX.smartphone.activity.help.HelpCloudModeActivity;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.AP2;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.ChannelListInfo;
import com.TALVIBEX.smartphone.pojo.Site;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.util.ItemUtil;
import com.TALVIBEX.smartphone.util.SmartPhoneAsyncTask;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside PhoneMainActivity. The page title, the header's right button, tab changes and
 * navigation to other pages all go through mPhoneMainActivity rather than this activity's own
 * window.
 */
public class CloudModeSettingActivity extends SmartphoneActivity {

    /**
     * Keys for each AP row map in fillMaps. Only indexes 1 to 3 (ssid, password, cloud_active) are
     * written by this class, and the XML builder reads the same three.
     */
    private String[] from;
    /**
     * Keys for each site map in fillMapsSites. Every access uses fromSite[n] by index, so
     * reordering this array changes which value each handler and each XML element reads and
     * writes.
     */
    private String[] fromSite;
    /**
     * View ids in R.layout.grid_item, passed to MyAdapter together with from.
     */
    private int[] to;
    private CornerListView mListView = null;
    /**
     * AP rows shown in the list and sent under APList. After each load, and after each successful
     * save once the alert is dismissed, the checked row is moved to index 1 while row 0 stays the
     * default AP.
     */
    private List<HashMap<String, String>> fillMaps;
    /**
     * One map per cloud site: index 0 belongs to the ustream_rbtn choice and index 1 to
     * sensr_rbtn. The radio and save handlers index into it only after checking that it holds at
     * least two entries.
     */
    private List<HashMap<String, String>> fillMapsSites;
    private MyAdapter adapter;

    private WebView webView;

    private JSONObject jArray;
    private PhoneMainActivity mPhoneMainActivity;

    private TextView active_ap_et;
    private EditText username_et;
    private EditText password_et;
    private EditText confirm_et;
    private RadioGroup cloud_radio_group;
    private RadioButton ustream_rbtn;
    private RadioButton sensr_rbtn;
    private LinearLayout new_account_ll;
    private Button save_to_camera_btn;
    private TextView acc_label;

    private SmartphoneApplication mSmartphoneApplication;
    private CameraService mCameraService;

    /**
     * Request codes passed to startActivityForResult and told apart in onActivityResult.
     */
    private final int USTREAM_SIGNUP = 0;
    private final int SENSR_SIGNUP = 1;

    /**
     * Set before a sign-up activity is launched, so that the onResume following its return skips
     * reloading from the camera and keeps unsaved edits. onResume clears it again.
     */
    private boolean bGetList = false;
    /**
     * Raised by any text edit, radio change or list tap. The save button sends nothing while it is
     * false, and a save with status OK clears it.
     */
    private boolean bAnyModified = false;
    /**
     * True from the start of the save task's background work until doOnSuccess or handleException
     * lowers it. While it is true, save button taps are ignored.
     */
    private boolean bSaving = false;

    private APModeInfo2 apModeInfo;
    private BaseResponse mBaseResponse;
    private SmartPhoneAsyncTask<Void, Void, APModeInfo2> mGetAPModeSettingTask;
    private SmartPhoneAsyncTask<Void, Void, BaseResponse> mSaveAPModeSettingTask;
    private Context context;

    /**
     * Filled from the three text fields on each save tap. Only password and comfirmPassword are
     * compared.
     */
    private String username;
    private String password;
    private String comfirmPassword;

    private SmartPhoneAsyncTask<Void, Void, ChannelListInfo> mGetUstreamChannelTask;
    private ChannelListInfo mChannelListInfo;

    private SmartPhoneAsyncTask<Void, Void, JSONObject> mSensrLoginTask;

    /**
     * 0 when the default AP in row 0 is checked, 1 after the checked AP has been moved into row 1.
     */
    private int saved_active_ap_index;
    /**
     * Credentials as last loaded from, or saved to, the camera. The save handler compares the form
     * against these to decide whether a new cloud login is needed.
     */
    private String saved_ustream_username;
    private String saved_ustream_password;
    private String saved_sensr_username;
    private String saved_sensr_password;

    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mPhoneMainActivity must be set before setUpView runs, because setUpView installs a click
        // listener on the hosting activity's right button.
        super.onCreate(savedInstanceState);

        context = this;
        mSmartphoneApplication = (SmartphoneApplication) getApplication();
        mCameraService = mSmartphoneApplication.getCameraService();
        mPhoneMainActivity = this.getPhoneMainActivity();

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title and right-button text belong to the hosting activity, so they are set again on
        // every resume.
        mPhoneMainActivity.setItemTitle(this.getString(R.string.page_setup_cloud_mode_setting));
        mPhoneMainActivity.setHeaderRightBtnText(this.getString(R.string.help_label));

        // Registered on every resume and unregistered in onPause, which keeps the two calls paired
        // across pause and resume cycles.
        IntentFilter differIntentFilter=new IntentFilter("CHANGETABBROADCAST");
        registerReceiver(ChangeTabReceiver,differIntentFilter);

        mCamera = mSmartphoneApplication.getCamera();
        // A fresh Timer is created on each resume because onPause cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule further tasks.
        timer = new Timer();
        // Lets the first GetCameraStatus run. The flag is lowered while a status request is in
        // flight.
        loadCameraStatu = true;

        // Reloads the settings from the camera unless this resume follows a sign-up screen started
        // by clickNewAccountBtnListener.
        if(!bGetList)
            getCloudModeSetting();
        bGetList = false;

        // setCameraView must run before setTimerTask: the first tick has zero delay and posts to
        // handler, which setCameraView creates.
        setCameraView();
        setTimerTask();
    }

    private void setUpView() {

        String currentAppLang = Locale.getDefault().getLanguage();

        setContentView(R.layout.page_setup_cloud_mode_setting);

        // setOnClickListener replaces any listener the hosting activity's right button had. This
        // one hides the keyboard before opening the help page.
        mPhoneMainActivity.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imm.hideSoftInputFromWindow(username_et.getWindowToken(), 0);

                toHelpCloudModeActivity();
            }
        });

        active_ap_et = (TextView) findViewById(R.id.setup_active_ap);
        cloud_radio_group = (RadioGroup) findViewById(R.id.setup_radio_group);
        ustream_rbtn = (RadioButton) findViewById(R.id.option_ustream);
        sensr_rbtn = (RadioButton) findViewById(R.id.option_sensr);
        acc_label = (TextView) findViewById(R.id.cloud_acc_label);
        username_et = (EditText) findViewById(R.id.setup_username);
        password_et = (EditText) findViewById(R.id.setup_password);
        confirm_et = (EditText) findViewById(R.id.setup_confirm);
        new_account_ll = (LinearLayout) findViewById(R.id.setup_new_account);
        save_to_camera_btn = (Button) findViewById(R.id.setup_save_to_camera);

        cloud_radio_group.setOnCheckedChangeListener(checkCloudRadioGroupListener);
        new_account_ll.setOnClickListener(clickNewAccountBtnListener);
        save_to_camera_btn.setOnClickListener(clickSaveToCameraBtnListener);

        // Each of the three watchers only raises bAnyModified. setText calls made by this class
        // fire them as well as typing does.
        username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                bAnyModified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                bAnyModified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                bAnyModified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When a field loses focus, its cursor moves to position 0 so the start of a long value
        // stays visible.
        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    username_et.setSelection(0);
                }
            }
        });

        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    password_et.setSelection(0);
                }
            }
        });

        confirm_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    confirm_et.setSelection(0);
                }
            }
        });

        mListView = (CornerListView) findViewById(R.id.aplist);

        // This order fixes the indexes used throughout the class: 0 is active, 1 username, 2
        // password, 3 to 7 the token, mac key, creation time, channel or camera name and channel
        // id, and 8 to 10 the FTP url, account and password.
        fromSite = new String[] {
                "active", "username", "password",
                "access_token", "mac_key", "created_at", "c_name", "ch_id",
                "ftp_url", "ftp_acc", "ftp_pas"
        };

        // Index 0 ("active") is never filled for AP rows. Indexes 1 to 3 carry the SSID, password
        // and cloud flag.
        from = new String[] {
                "active", "ssid", "password", "cloud_active"
        };

        to = new int[] {
                R.id.item1, R.id.item2
        };

        fillMaps = new ArrayList<HashMap<String, String>>();
        fillMapsSites = new ArrayList<HashMap<String, String>>();
        adapter = new MyAdapter(this, fillMaps, R.layout.grid_item, from, to);
        adapter.enableSelection(false);
        // 3 is the position of "cloud_active" in from.
        adapter.SetActiveKeyIndex(3);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemListSelectedListener());

        // Clears every stored cookie before the WebView is first used, so the OAuth page opened on
        // save cannot reuse an earlier login session.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript must be enabled for the javascript: URLs that MyWebViewClient.onPageFinished
        // loads to click buttons and fill the login form.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Swaps the form between the two site maps. The values still in the fields belong to the site
     * being left, so they are stored into that site's map before the chosen site's username and
     * password are loaded. The active flags become "1" for the chosen site and "0" for the other.
     * Example: switching to sensr_rbtn sets index 0 to "0" and index 1 to "1", copies the fields
     * into index 0, then fills the fields from index 1.
     */
    private final RadioGroup.OnCheckedChangeListener checkCloudRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            bAnyModified = true;
            if(checkedId == ustream_rbtn.getId()) {
                // Skipped until getCloudModeSetting has filled both site maps; the label below
                // changes in either case.
                if (fillMapsSites.size() >= 2) {
                    fillMapsSites.get(0).put(fromSite[0], "1");
                    fillMapsSites.get(1).put(fromSite[0], "0");
                    fillMapsSites.get(1).put(fromSite[1], username_et.getText().toString());
                    fillMapsSites.get(1).put(fromSite[2], password_et.getText().toString());
                    username_et.setText(fillMapsSites.get(0).get(fromSite[1]));
                    password_et.setText(fillMapsSites.get(0).get(fromSite[2]));
                    // The confirmation field receives the stored password, so an untouched form
                    // passes the equality check on save.
                    confirm_et.setText(fillMapsSites.get(0).get(fromSite[2]));
                }
                acc_label.setText(R.string.username);
            } else if(checkedId == sensr_rbtn.getId()) {
                if (fillMapsSites.size() >= 2) {
                    fillMapsSites.get(0).put(fromSite[0], "0");
                    fillMapsSites.get(1).put(fromSite[0], "1");
                    fillMapsSites.get(0).put(fromSite[1], username_et.getText().toString());
                    fillMapsSites.get(0).put(fromSite[2], password_et.getText().toString());
                    username_et.setText(fillMapsSites.get(1).get(fromSite[1]));
                    password_et.setText(fillMapsSites.get(1).get(fromSite[2]));
                    confirm_et.setText(fillMapsSites.get(1).get(fromSite[2]));
                }
                // The second site's account is labelled as an e-mail address, which is what
                // callSensrApi sends as its login.
                acc_label.setText(R.string.email);
            }
        }
    };

    /**
     * Opens the sign-up flow for the selected site. The first site's sign-up page opens in
     * WebViewActivity at a URL built from the ustream.webUrl system property, falling back to the
     * default shown. The second opens SensrNewAccountActivity. Neither result is read back into
     * the form.
     */
    private final View.OnClickListener clickNewAccountBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(ustream_rbtn.isChecked()) {
                bGetList = true;
                Intent toUstreamNewAccountActivity = new Intent(context, WebViewActivity.class);
                toUstreamNewAccountActivity.putExtra("URL", System.getProperty("ustream.webUrl", "https://www.ustream.tv") + "/oauth2/signup?redirect_uri=http://www.google.com/");
                startActivityForResult(toUstreamNewAccountActivity, USTREAM_SIGNUP);
            } else if(sensr_rbtn.isChecked()) {
                bGetList = true;
                Intent toSensrNewAccountActivity = new Intent(context, SensrNewAccountActivity.class);
                startActivityForResult(toSensrNewAccountActivity, SENSR_SIGNUP);
            } else {
                Log.e("ModaLog", "clickNewAccountBtnListener, something wrong!!!");
            }
        }
    };

    /**
     * Checks the password confirmation, copies the fields into the selected site's map, and
     * compares each site's map with the saved_* snapshot. For the selected site, unchanged
     * credentials skip the cloud login and go straight to callSaveAPModeSettingApi. Changed
     * credentials clear that site's stored tokens and start a login, through the WebView for the
     * first site or callSensrApi for the second, and that login then leads to the save.
     */
    private final View.OnClickListener clickSaveToCameraBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps are ignored while a save task is running.
            if(!bSaving) {

                username = username_et.getText().toString();
                password = password_et.getText().toString();
                comfirmPassword = confirm_et.getText().toString();

                if(!password.equals(comfirmPassword)) {
                    showPasswordAlert();
                } else {

                    // Writes the fields into the selected site's map, so the comparison below and
                    // the XML later see the latest input.
                    if (fillMapsSites.size() >= 2) {
                        if(ustream_rbtn.isChecked()) {
                            fillMapsSites.get(0).put(fromSite[1], username_et.getText().toString());
                            fillMapsSites.get(0).put(fromSite[2], password_et.getText().toString());
                        } else if(sensr_rbtn.isChecked()) {
                            fillMapsSites.get(1).put(fromSite[1], username_et.getText().toString());
                            fillMapsSites.get(1).put(fromSite[2], password_et.getText().toString());
                        }

                        // Changed credentials for the first site clear its token, mac key,
                        // creation time, channel name and channel id, even when the other site is
                        // selected. This keeps values tied to the old account from being sent with
                        // the new one.
                        if(saved_ustream_username.equals(fillMapsSites.get(0).get(fromSite[1]))
                                && saved_ustream_password.equals(fillMapsSites.get(0).get(fromSite[2]))) {
                            // Returns early only when this site is the selected one; otherwise
                            // control continues to the second site's test.
                            if(ustream_rbtn.isChecked()) {
                                Log.i("ModaLog", "same Ustream username & password. Skip Login & GetChannel!");
                                if(bAnyModified)
                                    callSaveAPModeSettingApi();
                                return;
                            }
                        } else {
                            fillMapsSites.get(0).put(fromSite[3], "");
                            fillMapsSites.get(0).put(fromSite[4], "");
                            fillMapsSites.get(0).put(fromSite[5], "");
                            fillMapsSites.get(0).put(fromSite[6], "");
                            fillMapsSites.get(0).put(fromSite[7], "");
                        }
                        // The same test for the second site clears its token, camera name and
                        // three FTP values instead.
                        if(saved_sensr_username.equals(fillMapsSites.get(1).get(fromSite[1]))
                                && saved_sensr_password.equals(fillMapsSites.get(1).get(fromSite[2]))) {
                            if(sensr_rbtn.isChecked()) {
                                Log.i("ModaLog", "same Sensr.net username & password. Skip Login & GetCamera!");
                                if(bAnyModified)
                                    callSaveAPModeSettingApi();
                                return;
                            }
                        } else {
                            fillMapsSites.get(1).put(fromSite[3], "");
                            fillMapsSites.get(1).put(fromSite[6], "");
                            fillMapsSites.get(1).put(fromSite[8], "");
                            fillMapsSites.get(1).put(fromSite[9], "");
                            fillMapsSites.get(1).put(fromSite[10], "");
                        }
                    }
                    // Reached when the selected site's credentials differ from the snapshot, or
                    // before the site maps are loaded. Nothing is sent unless something was
                    // edited.
                    if(bAnyModified) {
                        if(ustream_rbtn.isChecked()) {
                            // The loading indicator stays up until MyWebViewClient reaches the
                            // redirect host, hits a load error, or sees the same page repeat too
                            // often. Each of those paths closes it.
                            ItemUtil.showLoading(CloudModeSettingActivity.this, false, getString(R.string.waiting));
                            // Loads the authorize page. The login itself is driven by
                            // MyWebViewClient, which fills and submits the form and catches the
                            // redirect to redirect_uri carrying the token.
                            webView.loadUrl(System.getProperty("ustream.webUrl", "https://www.ustream.tv") + "/oauth2/authorize?response_type=token&token_type=mac&client_id=YOUR_USTREAM_CLIENT_ID&redirect_uri=https://www.google.com/&device_name=DemoDevice&scope=offline+broadcaster&display=touch");
                        } else if(sensr_rbtn.isChecked()) {
                            // Sends the values just copied into site map 1, which are the current
                            // field contents.
                            callSensrApi(username_et.getText().toString(), password_et.getText().toString());
                        } else {
                            Log.e("ModaLog", "clickSaveToCameraBtnListener, something wrong!!!");
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){

        // Only logs how the sign-up activities ended. Results with other request codes never reach
        // super.onActivityResult.
        switch (requestCode) {
            case USTREAM_SIGNUP:
            case SENSR_SIGNUP:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("ModaLog", ((requestCode == USTREAM_SIGNUP)? "USTREAM_SIGNUP":"SENSR_SIGNUP") + " OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("ModaLog", ((requestCode == USTREAM_SIGNUP)? "USTREAM_SIGNUP":"SENSR_SIGNUP") + " CANCELED");
                        break;
                }
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Shown when the password and its confirmation differ; nothing is saved and the fields are
     * left as typed.
     */
    private void showPasswordAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(
                getString(R.string.app_name))
                .setMessage(this.getString(R.string.password_inconsistent))
                .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();

        builder.show();
    }

    /**
     * Fetches the camera's AP-mode settings in the background and keeps them in apModeInfo. On
     * success it rebuilds fillMapsSites and fillMaps, sets the credential fields and radio
     * buttons, records the saved_* snapshot, and puts the checked AP into row 1.
     */
    private void getCloudModeSetting() {

        mGetAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, APModeInfo2>(this, true) {
            @SuppressWarnings("null")
            @Override
            protected APModeInfo2 doInBackground(Void params) throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                apModeInfo = mCameraService.getAPModeSetting2();
                return apModeInfo;
            }

            @Override
            protected boolean handleException(Exception ex){
                return super.handleException(ex);
            }
            @Override
            protected void onFinishHandle() {
                super.onFinishHandle();
            }

            @Override
            protected void doOnSuccess(APModeInfo2 result) {

                if (result != null) {
                    String str = result.toString();
                    Log.i("ModaLog", str);

                    if (null != mSmartphoneApplication){

                        // Rebuilt from scratch, so repeated loads do not append duplicate site
                        // maps.
                        fillMapsSites.clear();
                        List<Site> sl = result.getSiteList();
                        for(int i=0;i<sl.size();i++){
                            HashMap<String, String> tmpMap = new HashMap<String, String>();
                            Site st = (Site) sl.get(i);

                            tmpMap.put(fromSite[0], st.getActive());
                            tmpMap.put(fromSite[1], st.getUsername());
                            tmpMap.put(fromSite[2], st.getPassword());
                            tmpMap.put(fromSite[3], st.getAccessToken());
                            tmpMap.put(fromSite[4], st.getMacKey());
                            tmpMap.put(fromSite[5], st.getCreatedAt());
                            tmpMap.put(fromSite[6], st.getCName());
                            tmpMap.put(fromSite[7], st.getChID());
                            tmpMap.put(fromSite[8], st.getFTPUrl());
                            tmpMap.put(fromSite[9], st.getFTPAcc());
                            tmpMap.put(fromSite[10], st.getFTPPas());

                            fillMapsSites.add(tmpMap);

                            // Fills the fields from a site that is not active. The radio step
                            // below then swaps the active site's credentials into the fields.
                            if(st.getActive().equals("0")) {
                                username_et.setText(st.getUsername());
                                password_et.setText(st.getPassword());
                                confirm_et.setText(st.getPassword());
                            }

                            // Site index 0 is taken as the first site and index 1 as the second,
                            // matching the element order written by callSaveAPModeSettingApi.
                            if(i == 0) {
                                saved_ustream_username = st.getUsername();
                                saved_ustream_password = st.getPassword();
                            } else if(i == 1) {
                                saved_sensr_username = st.getUsername();
                                saved_sensr_password = st.getPassword();
                            }
                        }

                        // When a button's check state changes, checkCloudRadioGroupListener fires.
                        // It stores the inactive site's values from the fields into that site's
                        // map and loads the active site's credentials.
                        for(int i=0;i<sl.size();i++){
                            Site st = (Site) sl.get(i);
                            if(i == 0) {
                                ustream_rbtn.setChecked((st.getActive().equals("1")? true : false));
                            } else if(i == 1) {
                                sensr_rbtn.setChecked((st.getActive().equals("1")? true : false));
                            }
                        }

                        // Reads the first two sites directly, so the response is expected to carry
                        // both. When neither site is active, the first one is selected by default.
                        if(sl.get(0).getActive().equals("0") && sl.get(1).getActive().equals("0")) {
                            ustream_rbtn.setChecked(true);
                            sensr_rbtn.setChecked(false);
                        }

                        fillMaps.clear();
                        List<AP2> aplist = result.getAPList();
                        String active_ap = "";
                        // Each AP becomes one row with its SSID, password and cloud flag, in the
                        // order the camera returned them.
                        for (int i = 0; i < aplist.size(); i++) {

                            HashMap<String, String> tmpMap = new HashMap<String, String>();
                            AP2 ap = (AP2) aplist.get(i);

                            tmpMap.put(from[1], ap.getSSID());
                            tmpMap.put(from[2], ap.getPassword());
                            tmpMap.put(from[3], ap.getCloudActive());

                            fillMaps.add(tmpMap);
                            active_ap = ap.getSSID();
                        }
                        adapter.setList(fillMaps);
                        adapter.notifyDataSetChanged();
                        // Row 0 is the default AP and shows an empty active-AP name. Any other
                        // checked row shows its SSID.
                        active_ap = (adapter.getChecked() > 0) ? fillMaps.get(adapter.getChecked()).get(from[1]) : "";

                        /* move checked AP to second item */
                        if(adapter.getChecked() == 0) {
                            adapter.setChecked(0);
                            adapter.setSelected(0);
                            saved_active_ap_index = 0;
                        }
                        else if(adapter.getChecked() > 0) {
                            // Example: with rows [D, A, B, C] and row 3 checked, C is removed and
                            // reinserted at index 1, giving [D, C, A, B] with row 1 checked. Row 0
                            // never moves.
                            HashMap<String, String> tmpMap = fillMaps.get(adapter.getChecked());
                            fillMaps.remove(adapter.getChecked());
                            fillMaps.add(1, tmpMap);
                            adapter.setList(fillMaps);

                            adapter.setChecked(1);
                            adapter.setSelected(1);
                            saved_active_ap_index = 1;
                        }

                        adapter.notifyDataSetChanged();
                        // Scrolls the list back to the top after the reorder.
                        mListView.setSelection(0);

                        active_ap_et.setText(active_ap);

                    }
                }
            }
        };

        mGetAPModeSettingTask.execute();
    }

    /**
     * Runs after the OAuth redirect with the token values taken from it and fetches the account's
     * channels. With at least one channel, it stores the token, mac key, creation time and the
     * first channel's name and id in site map 0, then saves. An exception, a null result or an
     * empty channel list goes to handleSaveWithoutInternet(0), which clears those values and
     * offers to save without them.
     */
    private void callUstreamGetChannel(final String access_token, final String mac_key, final String created_at) {

        mGetUstreamChannelTask = new SmartPhoneAsyncTask<Void, Void,
                ChannelListInfo>(this, true, false, getString(R.string.waiting)) {
            @SuppressWarnings("null")
            @Override
            protected ChannelListInfo doInBackground(Void params) throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                mChannelListInfo = mCameraService.getUstreamChannel(access_token, mac_key);
                return mChannelListInfo;

            }

            @Override
            protected boolean handleException(Exception ex){

                // Clears the first site's cloud values and asks whether to save anyway before the
                // base class handles the error.
                handleSaveWithoutInternet(0);
                return super.handleException(ex);
            }
            @Override
            protected void onFinishHandle() {
                super.onFinishHandle();
            }

            @Override
            protected void doOnSuccess(ChannelListInfo result) {
                if (result != null) {
                    String str = result.toString();
                    Log.i("ModaLog", str);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // The outcome is decided here rather than in doOnSuccess, which only logs.
                super.onPostExecute(result);

                if(result != null) {
                    ChannelListInfo temp = (ChannelListInfo) result;
                    String str = temp.toString();
                    Log.i("ModaLog", str);
                    // Only the first channel is used. With zero channels, no token is kept.
                    if (temp.getTotalChannel() > 0) {
                        // save to fillMapsSites.get(0)
                        fillMapsSites.get(0).put(fromSite[3], access_token);
                        fillMapsSites.get(0).put(fromSite[4], mac_key);
                        fillMapsSites.get(0).put(fromSite[5], created_at);
                        fillMapsSites.get(0).put(fromSite[6], temp.getChannelList().get(0).getName());
                        fillMapsSites.get(0).put(fromSite[7], temp.getChannelList().get(0).getID());

                        callSaveAPModeSettingApi();
                    } else {
                        handleSaveWithoutInternet(0);
                    }
                } else {
                    handleSaveWithoutInternet(0);
                }
            }
        };

        mGetUstreamChannelTask.execute();
    }

    /**
     * Logs in with the e-mail and password. In the same background step it reads the account's
     * first camera and that camera's FTP credentials, then updates the camera to private with the
     * device's time zone. bLoginOK and bCameraOK record how far the sequence got, and
     * onPostExecute uses them to choose between saving, offering to save without cloud data, or
     * reporting a failed login.
     */
    private void callSensrApi(final String email, final String password) {

        mSensrLoginTask = new SmartPhoneAsyncTask<Void, Void,
                JSONObject>(this, true, false, getString(R.string.waiting)) {
            // These fields are written by doInBackground and read by onPostExecute of the same
            // task instance, which carries the values from one step to the next.
            boolean bLoginOK = false;
            String accessToken;
            String cameraID;
            String cameraName;
            String accessibility;
            String timeZone;
            String ftpUrl;
            String ftpAcc;
            String ftpPas;
            boolean bCameraOK = false;
            @SuppressWarnings("null")
            @Override
            protected JSONObject doInBackground(Void params) throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                jArray = mCameraService.SensrGetToken(email, password);
                String str = jArray.toString();
                Log.i("ModaLog", "SensrGetToken response received");

                // A response whose text contains "error" anywhere counts as a failed login.
                // Nothing further is requested, and that response is returned.
                if(str.indexOf("error") == -1) {
                    try {
                        bLoginOK = true;
                        accessToken = jArray.get("access_token").toString();
                        jArray = mCameraService.SensrGetCamera(accessToken);
                        // Only the first camera in the account's list is used.
                        JSONObject json = jArray.getJSONArray("cameras").getJSONObject(0).getJSONObject("camera");
                        cameraID = json.get("id").toString();
                        cameraName = json.get("name").toString();
                        JSONObject ftp = json.getJSONObject("credentials").getJSONObject("ftp");
                        ftpAcc = ftp.get("username").toString();
                        ftpPas = ftp.get("password").toString();
                        ftpUrl = ftp.get("host").toString();

                        accessibility = "private";
                        // Short, non-daylight display name of the device's default time zone, sent
                        // with the camera update.
                        timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getDisplayName(false, TimeZone.SHORT);

                        jArray = mCameraService.SensrUpdateCamera(accessToken, cameraID, accessibility, timeZone);
                        // Reached only when every lookup above succeeded. A JSONException leaves
                        // this false while bLoginOK stays true.
                        bCameraOK = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns whichever response was last assigned to jArray: the token reply after a
                // failed login, otherwise the camera or update reply.
                return jArray;
            }

            @Override
            protected boolean handleException(Exception ex){

                // A network or response failure clears the second site's cloud values and asks
                // whether to save anyway.
                handleSaveWithoutInternet(1);
                return super.handleException(ex);
            }
            @Override
            protected void onFinishHandle() {
                super.onFinishHandle();
            }

            @Override
            protected void doOnSuccess(JSONObject result) {
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Three outcomes. If the final response has no "error" and bCameraOK is true, the
                // token, camera name and FTP values go into site map 1 and the settings are saved.
                // If the login succeeded but a later step failed, the user is offered a save
                // without cloud data. Otherwise the login-failure alert is shown.
                if(result != null && result instanceof JSONObject) {
                    JSONObject temp = (JSONObject) result;
                    String str = temp.toString();
                    Log.i("ModaLog", temp.toString());
                    if(str.indexOf("error") == -1 && bCameraOK) {
                        // save to fillMapsSites.get(1).
                        fillMapsSites.get(1).put(fromSite[3], accessToken);
                        fillMapsSites.get(1).put(fromSite[6], cameraName);
                        fillMapsSites.get(1).put(fromSite[8], ftpUrl);
                        fillMapsSites.get(1).put(fromSite[9], ftpAcc);
                        fillMapsSites.get(1).put(fromSite[10], ftpPas);

                        callSaveAPModeSettingApi();
                    }
                    else if(bLoginOK)
                        handleSaveWithoutInternet(1);
                    else
                        ItemUtil.showAlert(CloudModeSettingActivity.this,
                                CloudModeSettingActivity.this.getString(R.string.cloud_login_ng2),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                }

            }
        };

        mSensrLoginTask.execute();
    }

    /**
     * Serialises both lists into one APSetting XML document and sends it with setAPModeSetting2.
     * On an OK status it refreshes the saved_* snapshot, clears bAnyModified and reorders the AP
     * rows once the alert is dismissed.
     */
    private void callSaveAPModeSettingApi() {

        mSaveAPModeSettingTask = new SmartPhoneAsyncTask<Void, Void, BaseResponse>(this, true, false, getString(R.string.waiting)) {
            @SuppressWarnings("null")
            @Override
            protected BaseResponse doInBackground(Void params) throws ConnectionException, ResponseException,
                    InvalidNetworkException {
                HashMap<String, String> tmpMap;
                String strXML;

                // Blocks further save taps until doOnSuccess or handleException lowers the flag.
                bSaving = true;
                StringBuilder strXMLBuilder = new StringBuilder();
                strXMLBuilder.append("<APSetting>\n");
                // Index 0 becomes a <Ustream> element and every later index a <Sensr> element.
                // Each holds USERNAME, PASSWORD and ACCESS_TOKEN; then MAC_KEY, CREATED_AT,
                // CHANNEL_NAME and CHANNEL_ID for index 0, or CAMERA_NAME and the three FTP values
                // otherwise; and each ends with ACTIVE.
                for (int i=0;i<fillMapsSites.size();i++){
                    tmpMap = fillMapsSites.get(i);
                    if(i == 0)
                        strXMLBuilder.append("<Ustream>\n");
                    else
                        strXMLBuilder.append("<Sensr>\n");
                    // Every value passes through escapeXmlText, so user text containing &, < or >
                    // cannot break the element structure.
                    strXMLBuilder.append("<USERNAME>"+escapeXmlText(tmpMap.get(fromSite[1]))+"</USERNAME>\n");
                    strXMLBuilder.append("<PASSWORD>"+escapeXmlText(tmpMap.get(fromSite[2]))+"</PASSWORD>\n");
                    strXMLBuilder.append("<ACCESS_TOKEN>"+escapeXmlText(tmpMap.get(fromSite[3]))+"</ACCESS_TOKEN>\n");
                    if(i == 0) {
                        strXMLBuilder.append("<MAC_KEY>" + escapeXmlText(tmpMap.get(fromSite[4])) + "</MAC_KEY>\n");
                        strXMLBuilder.append("<CREATED_AT>" + escapeXmlText(tmpMap.get(fromSite[5])) + "</CREATED_AT>\n");
                        strXMLBuilder.append("<CHANNEL_NAME>" + escapeXmlText(tmpMap.get(fromSite[6])) + "</CHANNEL_NAME>\n");
                        strXMLBuilder.append("<CHANNEL_ID>" + escapeXmlText(tmpMap.get(fromSite[7])) + "</CHANNEL_ID>\n");
                    }
                    else {
                        strXMLBuilder.append("<CAMERA_NAME>"+escapeXmlText(tmpMap.get(fromSite[6]))+"</CAMERA_NAME>\n");
                        strXMLBuilder.append("<FTP_URL>"+escapeXmlText(tmpMap.get(fromSite[8]))+"</FTP_URL>\n");
                        strXMLBuilder.append("<FTP_USERNAME>"+escapeXmlText(tmpMap.get(fromSite[9]))+"</FTP_USERNAME>\n");
                        strXMLBuilder.append("<FTP_PASSWORD>"+escapeXmlText(tmpMap.get(fromSite[10]))+"</FTP_PASSWORD>\n");
                    }
                    strXMLBuilder.append("<ACTIVE>"+escapeXmlText(tmpMap.get(fromSite[0]))+"</ACTIVE>\n");

                    if(i == 0)
                        strXMLBuilder.append("</Ustream>\n");
                    else
                        strXMLBuilder.append("</Sensr>\n");
                }
                strXMLBuilder.append("<APList>\n");
                // The first AP row is written as <DefaultAP> and the rest as <AP>, in the list's
                // current order. The reordering done after a load therefore decides which AP
                // directly follows the default.
                for (int i=0; i<fillMaps.size(); i++){
                    tmpMap = (HashMap<String, String>) fillMaps.get(i);
                    if(i == 0)
                        strXMLBuilder.append("<DefaultAP>\n");
                    else
                        strXMLBuilder.append("<AP>\n");
                    strXMLBuilder.append("<SSID>"+escapeXmlText(tmpMap.get(from[1]))+"</SSID>\n");
                    strXMLBuilder.append("<PASSWORD>"+escapeXmlText(tmpMap.get(from[2]))+"</PASSWORD>\n");
                    strXMLBuilder.append("<ACTIVE>"+escapeXmlText(tmpMap.get(from[3]))+"</ACTIVE>\n");
                    strXMLBuilder.append("<CloudACTIVE>"+escapeXmlText(tmpMap.get(from[3]))+"</CloudACTIVE>\n");
                    if(i == 0)
                        strXMLBuilder.append("</DefaultAP>\n");
                    else
                        strXMLBuilder.append("</AP>\n");
                }
                strXMLBuilder.append("</APList>\n</APSetting>");
                strXML = strXMLBuilder.toString();

                mBaseResponse = mCameraService.setAPModeSetting2(strXML);
                return mBaseResponse;
            }

            @Override
            protected void doOnSuccess(BaseResponse result) {

                // Any status other than "OK" shows the not-saved alert and leaves bAnyModified
                // set, so the next tap tries again.
                if (result.getResultStatus().equals("OK")){

                    bAnyModified = false;

                    // Refreshes the snapshot, so a later save with the same credentials skips the
                    // cloud login.
                    saved_ustream_username = fillMapsSites.get(0).get(fromSite[1]);
                    saved_ustream_password = fillMapsSites.get(0).get(fromSite[2]);
                    saved_sensr_username = fillMapsSites.get(1).get(fromSite[1]);
                    saved_sensr_password = fillMapsSites.get(1).get(fromSite[2]);

                    ItemUtil.showAlert(
                            CloudModeSettingActivity.this,
                            CloudModeSettingActivity.this.getString(R.string.page_setup_change_is_save),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    imm.hideSoftInputFromWindow(username_et.getWindowToken(), 0);

                                    // Runs the same reorder as after a load, when the user
                                    // dismisses the success alert. A newly checked AP moves to row
                                    // 1 and its SSID becomes the active-AP label, or the label is
                                    // empty for row 0.
                                    String active_ap = (String) (fillMaps.get(adapter.getChecked())).get(from[1]);
                                    if (adapter.getChecked() == 0)
                                        active_ap = "";

                                    /* move checked AP to second item */
                                    if (adapter.getChecked() == 0) {
                                        adapter.setChecked(0);
                                        adapter.setSelected(0);
                                        saved_active_ap_index = 0;
                                    } else if (adapter.getChecked() > 0) {
                                        HashMap<String, String> tmpMap = fillMaps.get(adapter.getChecked());
                                        fillMaps.remove(adapter.getChecked());
                                        fillMaps.add(1, tmpMap);
                                        adapter.setList(fillMaps);

                                        adapter.setChecked(1);
                                        adapter.setSelected(1);
                                        saved_active_ap_index = 1;
                                    }

                                    adapter.notifyDataSetChanged();
                                    mListView.setSelection(0);

                                    active_ap_et.setText(active_ap);
                                }
                            });
                } else {
                    ItemUtil.showAlert(
                            CloudModeSettingActivity.this,
                            CloudModeSettingActivity.this.getString(R.string.page_setup_change_is_not_save),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                }

                // Reached for both statuses, so the save button works again after either alert.
                bSaving = false;
            }

            @Override
            protected boolean handleException(Exception ex){

                // A failed request also re-enables the save button before the base class reports
                // the error.
                bSaving = false;
                return super.handleException(ex);
            }
        };

        mSaveAPModeSettingTask.execute();
    }

    /**
     * Escapes & first, so the ampersands added for < and > are not escaped a second time: "a<b&c"
     * becomes "a&lt;b&amp;c". String.valueOf turns a null value into the text "null". Quotes are
     * left alone, which is enough for element text.
     */
    private static String escapeXmlText(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Drives the first site's OAuth page. onPageFinished fills and submits the login form,
     * shouldOverrideUrlLoading watches for the redirect and takes the token from it, and
     * onReceivedError falls back to offering a save without cloud data.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself. True is returned only after
            // the URL has been handed to another app.
            boolean bHandled = false;

            Log.i("ModaLog", "shouldOverrideUrlLoading, host: " + Uri.parse(url).getHost());
            String host = Uri.parse(url).getHost();
            // URLs whose host contains "ustream", and URLs without a host, are left to the
            // WebView.
            if(host != null && host.indexOf("ustream") < 0) {
                // A host containing "google" is the redirect_uri given in the authorize URL, so
                // reaching it ends the login.
                if(host.indexOf("google") >= 0) {
                    CookieManager.getInstance().removeAllCookie();

                    // Resets the repeat counter so the next login attempt starts from zero.
                    preURL = "";
                    nSamePage = 0;
                    ItemUtil.closeLoading();

                    Log.i("ModaLog","shouldOverrideUrlLoading Host: " + Uri.parse(url).getHost());
                    // A denied request is only logged; no save starts.
                    if (url.indexOf("access_denied") >= 0) {
                        Log.i("ModaLog", "RESULT_CANCELED");
                    } else {
                        // Reads the three values from the redirect URL's query string and passes
                        // them on to callUstreamGetChannel.
                        String accessToken = Uri.parse(url).getQueryParameter("access_token");
                        String macKey = Uri.parse(url).getQueryParameter("mac_key");
                        String createdAt = Uri.parse(url).getQueryParameter("created_at");

                        Log.i("ModaLog", "RESULT_OK, createdAt: " + createdAt);
                        callUstreamGetChannel(accessToken, macKey, createdAt);
                    }
                } else {
                    // Any other host opens through an ACTION_VIEW intent instead of inside the
                    // WebView.
                    CloudModeSettingActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    bHandled = true;
                }
            }

            return bHandled;
        }

        /**
         * The last finished URL, and how many finishes have repeated the URL before them. Together
         * they stop the automatic login from looping.
         */
        String preURL = "";
        int nSamePage = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("ModaLog", "onPageFinished Url: " + url);
            // Example: finishing the same URL four times in a row gives nSamePage 0, 1, 2, 3. The
            // first three finishes inject the login script, and the fourth shows the failure
            // alert. A different URL does not reset the count.
            if(preURL.equals(url))
                nSamePage++;

            if(nSamePage < 3) {
                preURL = url;
                // Clicks the allow button if the page has one, then fills and submits the login
                // form with the current field values.
                view.loadUrl("javascript:document.getElementById('AllowButton').click();");
                String Username = username_et.getText().toString();
                String Password = password_et.getText().toString();
                Log.i("ModaLog", "onPageFinished Username: " + Username);
                if (Username != null && Password != null) {
                    // values are quoted as JavaScript string literals
                    view.loadUrl("javascript:" + "document.getElementById('Username').value=" + JSONObject.quote(Username) +
                            ";javascript:" + "document.getElementById('Password').value = " + JSONObject.quote(Password) +
                            ";javascript:" + "document.getElementsByName('login')[0].click();");
                }
            } else {
                // Resets the counter and closes the loading indicator before reporting the failed
                // login.
                nSamePage = 0;
                ItemUtil.closeLoading();

                ItemUtil.showAlert(CloudModeSettingActivity.this,
                        CloudModeSettingActivity.this.getString(R.string.cloud_login_ng),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            }

            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("ModaLog", "onPageStarted Url: " + url);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("ModaLog", "onReceivedError EC: " + Integer.toString(errorCode) + ", description: " + description + ", Url: " + failingUrl);
            nSamePage = 0;
            ItemUtil.closeLoading();
            // A load error clears the first site's cloud values and asks whether to save anyway.
            handleSaveWithoutInternet(0);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called when the cloud step for a site fails. For site 0 or 1 it clears that site's keys 3 to
     * 10 (tokens, names and FTP values), so no cloud data from the failed attempt is written. It
     * then shows a two-button alert that lets the user cancel or save anyway through
     * callSaveAPModeSettingApi. Any other site value leaves the maps untouched and uses a generic
     * message.
     */
    public void handleSaveWithoutInternet(int site) {
        String msg;
        if(site == 0) {
            msg = getString(R.string.ustream_save_anyway);
            fillMapsSites.get(0).put(fromSite[3], "");
            fillMapsSites.get(0).put(fromSite[4], "");
            fillMapsSites.get(0).put(fromSite[5], "");
            fillMapsSites.get(0).put(fromSite[6], "");
            fillMapsSites.get(0).put(fromSite[7], "");
            fillMapsSites.get(0).put(fromSite[8], "");
            fillMapsSites.get(0).put(fromSite[9], "");
            fillMapsSites.get(0).put(fromSite[10], "");
        } else if(site == 1) {
            msg = getString(R.string.sensr_save_anyway);
            fillMapsSites.get(1).put(fromSite[3], "");
            fillMapsSites.get(1).put(fromSite[4], "");
            fillMapsSites.get(1).put(fromSite[5], "");
            fillMapsSites.get(1).put(fromSite[6], "");
            fillMapsSites.get(1).put(fromSite[7], "");
            fillMapsSites.get(1).put(fromSite[8], "");
            fillMapsSites.get(1).put(fromSite[9], "");
            fillMapsSites.get(1).put(fromSite[10], "");
        } else
            msg = getString(R.string.save_anyway);

        // The first listener only cancels the dialog; the second starts the save with the cleared
        // values.
        ItemUtil.showTwoButtonAlert(this,
                msg,
                (dialog, id) -> {
                    dialog.cancel();
                },
                (dialog, id) -> {
                    callSaveAPModeSettingApi();
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed here, returning true; every other key goes to the default
        // handling.
        boolean result=true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            // Back returns to SetupActivity through the hosting activity rather than finishing
            // this one.
            toSetUpActivity();
        }else if ((keyCode == KeyEvent.KEYCODE_HOME)){
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }else
            result= super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * Navigation is requested through mPhoneMainActivity.startAnitivity, the same path
     * toHelpCloudModeActivity uses.
     */
    private void toSetUpActivity(){

        Intent intent = new Intent();
        intent.setClass(CloudModeSettingActivity.this, SetupActivity.class);
        mPhoneMainActivity.startAnitivity(intent);
    }

    private void toHelpCloudModeActivity(){

        Intent intent = new Intent();
        intent.setClass(CloudModeSettingActivity.this, HelpCloudModeActivity.class);
        mPhoneMainActivity.startAnitivity(intent);
    }

    /**
     * A tap on any AP row marks the form as modified, so the next save is sent. Which row is
     * checked is left to the adapter.
     */
    class OnItemListSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Log.i("ModaLog", "View id: " + Integer.toString(view.getId()) + ", arg2: " + Integer.toString(position) + ", arg3: " + Long.toString(id));
            if(position == 0)
                System.out.println("0");
            else
                System.out.println("1");
            bAnyModified = true;
        }
    }

    private Handler handler;
    private Timer timer;
    private GetCameraStatus mGetCameraStatus;
    /**
     * True when no status request is running; see GetCameraStatus.
     */
    private boolean loadCameraStatu;
    private CameraStatus mCameraStatus;
    private Camera mCamera;

    /**
     * Registered in onResume for the "CHANGETABBROADCAST" action. Each broadcast asks the hosting
     * activity to change tab.
     */
    private BroadcastReceiver ChangeTabReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent){
            mPhoneMainActivity.changeTab();
        }
    };

    /**
     * Fires immediately and then every 10 * 1000 ms (ten seconds) on the timer's own thread. That
     * is why it only posts message 1 to handler instead of starting the task itself.
     */
    private void setTimerTask() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        }, 0, 10 * 1000);
    }

    private void setCameraView(){
        // Created during onResume on the main thread. Its messages are therefore handled there,
        // and each GetCameraStatus is executed from the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int msgId = msg.what;

                switch (msgId) {
                    case 1:
                        mGetCameraStatus = new GetCameraStatus(CloudModeSettingActivity.this);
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
        // Stops polling, cancels any running status and save tasks, and unregisters the receiver
        // registered in onResume, before the base class pauses.
        if(timer!=null)
            timer.cancel();
        if (mGetCameraStatus != null) {
            mGetCameraStatus.cancel(true);
        }
        if(mSaveAPModeSettingTask != null)
            mSaveAPModeSettingTask.cancel(true);
        if(ChangeTabReceiver != null)
            unregisterReceiver(ChangeTabReceiver);

        super.onPause();
    }

    /**
     * Fetches the camera status into mCameraStatus. loadCameraStatu keeps the ten-second ticks
     * from overlapping requests: doInBackground lowers it, onFinishHandle raises it again, and a
     * task built while it is false asks to cancel itself at once.
     */
    protected class GetCameraStatus extends SmartPhoneAsyncTask<Void, Void, CameraStatus> {

        public GetCameraStatus(Activity context) {
            super(context, false);

            // A tick that arrives while the previous request is still running cancels the new task
            // before it starts.
            if (loadCameraStatu == false)
                cancel(true);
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
            // Raised again when the task finishes, so the next tick can start a new request.
            loadCameraStatu = true;
            super.onFinishHandle();
        }

        @Override
        protected void doOnSuccess(CameraStatus result) {
        }
    }

}
