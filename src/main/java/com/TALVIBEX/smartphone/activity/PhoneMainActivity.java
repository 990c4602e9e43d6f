/*
 * Hosts the app's screens as embedded child activities inside one window, with a header bar, a
 * container view and a bottom tab bar. A tab click only records the category and its intent in
 * mCategoryType and mIntent and sends a "CHANGETABBROADCAST" broadcast; the switch happens when
 * changeTab later launches the stored intent. startAnitivity resets the header buttons, starts the
 * child through the LocalActivityManager and gives its decor view to the container. Children reach
 * back through the public header, tab and progress dialog helpers, and Back and Home presses are
 * forwarded to whichever child is current.
 */
package com.TALVIBEX.smartphone.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.item.ItemBottomView;
import com.TALVIBEX.smartphone.item.ItemContainer;
import com.TALVIBEX.smartphone.item.ItemHeader;
import com.TALVIBEX.smartphone.service.WindowOrientationService;

/**
 * PhoneMainActivity is for handling mainActivity eg: switching between
 * catalog item etc..
 */

public class PhoneMainActivity extends ActivityGroup implements ItemBottomView.OnTabClickListener {
	
	public interface OnOrientationListener {
		
		void onOrientationChange(boolean isPortrait);
	}
	
	public OnOrientationListener mOnConfigChangeListener;
	
	public static final String EXTR_CLASS_NAME = "EXTR_CLASS_NAME";
	public static final String IS_PARENT = "IS_PARENT";
	private static final String TAG = "SmartphoneActivity";
	protected ItemHeader mItemHeader;
	protected static int tabStatu = 1;
	private ItemBottomView mItemBottomView;
	private ItemContainer mItemContainer;
	private Constants.MAIN_CATEGORY_TYPE mCategoryType;
	private View mShowingView;
	private Intent mIntent;
	private LocalActivityManager mActivityManager;
	private String activityClassName;
	private SmartphoneApplication mSmartphoneApplication ;
	private WindowOrientationService mWindowOrientationService;
	private ProgressDialog progressDialog;
	
	/**
	 * Initiating the view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the manifest's application class is SmartphoneApplication; its
		// orientation service is kept for listeners registered later.
		mSmartphoneApplication = (SmartphoneApplication) getApplication();
		mWindowOrientationService = mSmartphoneApplication.getWindowOrientationService();
		mActivityManager = getLocalActivityManager();
		// The views must be bound before startAnitivity runs, because it uses the header, the tab
		// bar and the container.
		setUpViews();
		
		// The first screen is launched directly here, without the broadcast round trip that tab
		// clicks use.
		mCategoryType = Constants.MAIN_CATEGORY_TYPE.VIEW;
		mIntent = MainCatalogResource.getPadMainCatelogIntent(this, mCategoryType, null);
		startAnitivity(mIntent);
		mSmartphoneApplication.stopBackgroundService();
	}
	
	protected void setUpViews() {
		setContentView(R.layout.page_smark_phone);
		mItemHeader = (ItemHeader) findViewById(R.id.SmarkPhone_header);
		mItemContainer = (ItemContainer) findViewById(R.id.SmarkPhone_ContainerView);
		mItemBottomView= (ItemBottomView) findViewById(R.id.SmarkPhone_BottomView);
		mItemBottomView.setOnTabClickListener(PhoneMainActivity.this);
		
	}
	
	@Override
	public void onTabClick(Constants.MAIN_CATEGORY_TYPE category_TYPE) {
		startActivity(category_TYPE);
		
	}

	public void setOnOrientationChangeListener(WindowOrientationService.OnOrientationChangeListener onConfigChangeListener) {
		
		mWindowOrientationService.setOnOrientationChangeListener(onConfigChangeListener);
		
	}
	
	public void startActivity(Constants.MAIN_CATEGORY_TYPE CategoryType) {
		startActivity(CategoryType, null);
	}
	
	/**
	 * Nothing is shown yet; the intent waits in mIntent until changeTab runs, so a second call
	 * before then overwrites the first. A passed intent keeps its component if it already has one.
	 */
	public void startActivity(Constants.MAIN_CATEGORY_TYPE CategoryType, Intent intent) {
		mCategoryType = CategoryType;
		mIntent = MainCatalogResource.getPadMainCatelogIntent(this, mCategoryType, intent);
		Intent i = new Intent("CHANGETABBROADCAST");
		mSmartphoneApplication.sendBroadcast(i);
	}
	
	public void changeTab() {
		startAnitivity(mIntent);
	}
	
	/**
	 * Unlike startActivity, this switches to the VIEW category immediately, with no broadcast.
	 */
	public void changeTabToView(){
		mCategoryType = Constants.MAIN_CATEGORY_TYPE.VIEW;
		mIntent = MainCatalogResource.getPadMainCatelogIntent(this, mCategoryType, null);
		startAnitivity(mIntent);
	}
	
	public void startAnitivity(Intent intent){
		
		// Header buttons are hidden on every switch, so each child must call setHeaderLeftBtnText
		// or setHeaderRightBtnText to show them again.
		setDefaultHeader();
		
		// The intent must name a component; MainCatalogResource sets one for VIEW, ALBUM and
		// SETUP.
		activityClassName = intent.getComponent().getClassName();
		// With SINGLE_TOP the existing album instance is reused, while the other screens use
		// CLEAR_TOP.
		if(activityClassName.equals(AlbumActivity.class.getName())) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		mItemBottomView.selectedItem(mCategoryType);
		// The class name serves as the embedded activity's id, so the manager keeps one instance
		// per class. Its decor view is what the container then shows.
		mShowingView = mActivityManager.startActivity(activityClassName, intent).getDecorView();
		mItemContainer.showView(mShowingView);
	}
	
	public void disableOtherTab(Constants.MAIN_CATEGORY_TYPE category_TYPE){
		mItemBottomView.disableOtherItem(category_TYPE);
	}
	
	public void enableTab(Constants.MAIN_CATEGORY_TYPE category_TYPE){
		mItemBottomView.enableAllItemAndSelect(category_TYPE);
	}
	
	/**
	 * The dialog is built once and reused. The key listener swallows Back and outside touches
	 * don't cancel it, so only closeDialog dismisses it. Any exception from show is printed and
	 * ignored.
	 */
	public void showDialog() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});  		
     		
     	try  { 
     		progressDialog.show();
     	} catch (Exception e){ 
     		e.printStackTrace(); 
     	}  
	}
	
	/**
	 * Does nothing when no dialog was ever created or it is already hidden.
	 */
	public void closeDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void removeView(){
		mItemContainer.removeAllViews();
	}
	
	public void setItemTitle(String mtitle){
		mItemHeader.setHeaderTitle(mtitle);
	}
	
	public void setHeaderLeftBtnText(String left_btn_text){
		mItemHeader.getLeft_btn().setVisibility(View.VISIBLE);
		mItemHeader.setLeft_btn(left_btn_text);
	}
	
	/**
	 * Changes only the background; visibility stays as setHeaderLeftBtnText or setDefaultHeader
	 * left it.
	 */
	public void setHeaderLeftBtnImage(int btn_bg_resid){
		mItemHeader.getLeft_btn().setBackgroundResource(btn_bg_resid);
	}

	public void setHeaderRightBtnText(String right_btn_text){
		mItemHeader.getRight_btn().setVisibility(View.VISIBLE);
		mItemHeader.setRight_btn(right_btn_text);
	}
	
	public void setHeaderRightBtnImage(int btn_bg_resid){
		mItemHeader.getRight_btn().setBackgroundResource(btn_bg_resid);
	}

	public Button getLeftButton(){
		return mItemHeader.getLeft_btn();
	}
	
	public Button getRightButton(){
		return mItemHeader.getRight_btn();
	}
	
	private void setDefaultHeader(){
		mItemHeader.getLeft_btn().setVisibility(View.INVISIBLE);
		mItemHeader.getRight_btn().setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
   }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onAttachedToWindow() {
		// window type 2004 (keyguard) so that the Home key reaches onKeyDown;
		// only before Android 4.0 (API 14), where the type can still be changed here
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(2004);
		}
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown~~");
		boolean ret = false;
		
		// Back and Home go to the current child activity's dispatchKeyEvent and are reported
		// handled, so the group's own default handling of them does not run.
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			LocalActivityManager mgr = getLocalActivityManager();
			mgr.getCurrentActivity().dispatchKeyEvent(event);
			ret = true;
		}

		return ret;
	}
	
	public void setTabItemGone(){
		mItemBottomView.setAllTabItemGone();
	}
	
	public void setTabItemInvisible(){
		mItemBottomView.setAllTabItemInvisible();
	}
	
	public void setTabItemvisible(){
		mItemBottomView.setAllTabItemVisible();
	}
	
}
