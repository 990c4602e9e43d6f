/*
 * Holds process-wide state for the camera client app, so that activities and services can share
 * one copy of it through the Application object. It keeps login data (session keys, passwords, the
 * current Camera), device info, settings objects, thumbnail bitmap lists and the H264/AAC frame
 * buffers, plus four-slot arrays for four-camera mode. Saved camera passwords live in
 * SharedPreferences keyed by camera number. startBackgroundService and stopBackgroundService drive
 * ThreadService through its static isBreakThread flag. logout frees the bitmaps and drops the
 * session, which makes isLoginStatus return false.
 */
package com.TALVIBEX.smartphone;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;
import com.TALVIBEX.smartphone.pojo.CarCamcorderGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CxxGeneralSetting;
import com.TALVIBEX.smartphone.pojo.PhotoRList;
import com.TALVIBEX.smartphone.pojo.VideoRList;
import com.TALVIBEX.smartphone.service.CameraService;
import com.TALVIBEX.smartphone.service.ThreadService;
import com.TALVIBEX.smartphone.service.WindowOrientationService;
import com.TALVIBEX.smartphone.service.impl.CameraServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class SmartphoneApplication extends Application {
	
	public static final String TAG = "SmartphoneApplication";
	/**
	 * Name of the preferences file that stores camera passwords. It is public, static and not
	 * final, so reassigning it changes which file later password calls read and write.
	 */
	public static String PREFS_NAME = "SMARTPHNOE_PREFS";
	
	/**
	 * Created lazily by getCameraService; it stays null until the first call.
	 */
	private CameraService cameraService;
	private List<Bitmap> mVideoRBitmapList;
	private List<Bitmap> mPhotoRBitmapList;
	private VideoRList mVideoRList;
	private PhotoRList mPhotoRList;
	private Camera camera;
	private CameraGeneralSetting cameraSetting; //摄像头参数设置集合
	private CarCamcorderGeneralSetting carcamcorderSetting; //行车记录仪参数设置集合
	private CxxGeneralSetting cxxSetting; //CX-X 系列摄像头参数设置集合
	private CameraTimeSetting TimeSetting;
	private Camera CameraMacAndId;;
	private APModeInfo2 APModeSetting;
	private boolean bSoundOn ;
	private boolean b60HZ ;
	private boolean bH264Path;
	private boolean bTFromCameraScanList2Preview;
	
	private int audioFrequency;
	private WindowOrientationService windowOrientationService;
	private boolean rtspIsContect;
	private float widthScale;
	private float heightScale;
	private boolean isExitAlbum;
	private boolean is4in1;
	private String parentsessionKey;
	private String sessionKey;
	private String parentcameraPassword;
	private String cameraPassword;
	private String Fwver;
	private String Model;
	private String Pn;
	private String VideoMode;
	private String PhotoMode;
	private String CameraID;
	/**
	 * The four-camera arrays below are fixed at length 4, so every indexed accessor accepts only 0
	 * to 3; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private String[] sessionKey4in1 = new String[4];
	private Camera[] camera4in1 = new Camera[4];
	private String[] cameraPassword4in1 = new String[4];
	private String[] cameraFwVersion4in1 = new String[4];
	private String[] cameraModel4in1= new String[4];
	private String[] cameraId4in1= new String[4];

	private boolean[] VBufFull; // buffer for H264 video frames
	private byte[][] VideoBuf;
	private int[] VideoBufLen;
	
	private boolean[] ABufFull; // buffer for AAC audio frames
	private byte[][] AudioBuf;
	private int[] AudioBufLen;

	private int VBufPutIndex = 0;
	private int VBufPlayIndex = 0;

	private int ABufPutIndex = 0;
	private int ABufPlayIndex = 0;
	
	private final String AppName = "TALVIBEX";

	@Override
	public void onCreate() {
		super.onCreate();
		// Mode 0 is MODE_PRIVATE. FIRSTRUN is set to true on every process start, and commit
		// writes synchronously before continuing.
		SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
		settings.edit().putBoolean("FIRSTRUN", true).commit();
		windowOrientationService = new WindowOrientationService(this);
		// The bitmap lists are created here so logout has lists to walk; the setters can still
		// replace them with null, which is why logout checks for null.
		mVideoRBitmapList = new ArrayList<Bitmap>();
		mPhotoRBitmapList = new ArrayList<Bitmap>();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SharedPreferences settings = getSharedPreferences("SETTING_INFO", 0);
		settings.edit().putBoolean("FIRSTRUN", true).commit();
		// Stops ThreadService and raises its break flag, the same as an explicit
		// stopBackgroundService call.
		stopBackgroundService();
	}
	
	/**
	 * The argument order is password first, then camera number; the camera number becomes the
	 * preference key, so saving again for the same camera overwrites the earlier password.
	 */
	public void saveCameraPassword(String cameraNoPassword, String cameraNo) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(cameraNo, cameraNoPassword);
		editor.commit();
	}
	
	public String getCameraPassword(String cameraNo){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Returns the empty string, not null, when nothing is stored for this camera.
		String passwordStr = settings.getString(cameraNo, "");
		return passwordStr;
	}
	
	public void clearCameraPassword(String cameraNo){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Removing a key that is not stored is a no-op.
		editor.remove(cameraNo);
		editor.commit();
	}

	/**
	 * The first call builds the CameraServiceImpl with this Application as context; later calls
	 * return that same instance.
	 */
	public CameraService getCameraService() {
		if (cameraService == null) {
			cameraService = new CameraServiceImpl(this);
		}
		return cameraService;
	}
	
	public String getParentSessionKey() {
		return parentsessionKey;
	}
	
	public String getSessionKey() {
		return sessionKey;
	}
	
	public String getSessionKey4in1(int i) {
		// Returns null for a slot that has not been set yet.
		return sessionKey4in1[i];
	}
	
	public void setParentSessionKey(String parentsessionKey) {
		this.parentsessionKey = parentsessionKey;
	}
	
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	public void setSessionKey4in1(int i, String sessionKey) {
		this.sessionKey4in1[i] = sessionKey;
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public Camera getCamera4in1(int i) {
		return camera4in1[i];
	}
	
	public void setCamera(Camera camera) {
		this.camera = camera;
	}
	
	public void setCamera4in1(int i, Camera camera) {
		this.camera4in1[i] = camera;
	}
	
	public String getParentCameraPassword() {
		return parentcameraPassword;
	}
	
	public String getCameraPassword() {
		return cameraPassword;
	}
	
	public String getCameraPassword4in1(int i) {
		return cameraPassword4in1[i];
	}

	public void setParentCameraPassword(String parentcameraPassword) {
		this.parentcameraPassword = parentcameraPassword;
	}
	
	public void setCameraPassword(String cameraPassword) {
		this.cameraPassword = cameraPassword;
	}

	public void setCameraPassword4in1(int i, String cameraPassword) {
		this.cameraPassword4in1[i] = cameraPassword;
	}
	
	public VideoRList getVideoRList() {
		return mVideoRList;
	}
	
	public void setVideoRList(VideoRList mVideoRList) {
		this.mVideoRList = mVideoRList;
	}
	
	public PhotoRList getPhotoRList() {
		return mPhotoRList;
	}
	
	public void setPhotoRList(PhotoRList mPhotoRList) {
		this.mPhotoRList = mPhotoRList;
	}
	
	public List<Bitmap> getVideoRBitmapList() {
		return mVideoRBitmapList;
	}
	
	public void setVideoRBitmapList(List<Bitmap> mVideoRBitmapList) {
		this.mVideoRBitmapList = mVideoRBitmapList;
	}
	
	public List<Bitmap> getPhotoRBitmapList() {
		return mPhotoRBitmapList;
	}
	
	public void setPhotoRBitmapList(List<Bitmap> mPhotoRBitmapList) {
		this.mPhotoRBitmapList = mPhotoRBitmapList;
	}
	
	public WindowOrientationService getWindowOrientationService() {
		return windowOrientationService;
	}	
	
	public int getAudioFrequency() {
		return audioFrequency;
	}
	
	public void setAudioFrequency(int audioFrequency) {
		this.audioFrequency = audioFrequency;
	}
	
	public boolean isRtspIsContect() {
		return rtspIsContect;
	}

	public void setRtspIsContect(boolean rtspIsContect) {
		this.rtspIsContect = rtspIsContect;
	}

	public float getWidthScale() {
		return widthScale;
	}

	/**
	 * The int argument is widened to the float field; setHeightScale does the same.
	 */
	public void setWidthScale(int widthScale) {
		this.widthScale = widthScale;
	}

	public float getHeightScale() {
		return heightScale;
	}

	public void setHeightScale(int heightScale) {
		this.heightScale = heightScale;
	}

	public boolean isExitAlbum() {
		return isExitAlbum;
	}

	public void setExitAlbum(boolean isExitAlbum) {
		this.isExitAlbum = isExitAlbum;
	}
	
	public boolean is4in1() {
		return is4in1;
	}

	public void set4in1(boolean is4in1) {
		this.is4in1 = is4in1;
	}

	public void startBackgroundService()
	{
		// Logs whether ThreadService is already running before the restart logic below.
		Log.i("111", "【LOG:启动 Application <StartThreadService> 逻辑】是否正在运行？-->" + (isServiceRunning() ? "是":"否") );
		
		// The flag is cleared before the service starts, so a start that follows
		// stopBackgroundService does not see the break flag still set to true.
		ThreadService.isBreakThread = false;
		
		// A running instance is stopped first, so each call ends with a freshly started service
		// rather than a second start request to the existing one.
		if (isServiceRunning()) {
			stopService(new Intent(this, ThreadService.class));
		}
		
		startService(new Intent(this,ThreadService.class));	
	}
	
	public void stopBackgroundService()
	{
		Log.i("111", "【LOG:停止 Application <stopThreadService> 逻辑】");
		
		// The static flag is set before stopService, so it is already true while the service is
		// being stopped.
		ThreadService.isBreakThread = true;
	
		stopService(new Intent(this,ThreadService.class));
	}
	
	private boolean isServiceRunning() { 
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		// Integer.MAX_VALUE puts no limit on how many running services are returned. The match
		// uses the fully qualified class name as a literal, so it must be updated if ThreadService
		// moves to another package.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { 
		if ("com.TALVIBEX.smartphone.service.ThreadService".equals(service.service.getClassName())) { 
		return true; 
		} 
		} 
		return false; 
	}
	
	public boolean isLoginStatus()
	{		
		// Logged in means a non-null, non-empty session key and a non-null camera. For example,
		// sessionKey "abc" with camera null gives false, and so does an empty key with a camera
		// set.
		return (sessionKey == null || sessionKey.equals("") || camera == null) ? false:true;
	}
	
	public void logout() {
		
		if (mVideoRBitmapList != null) {
			for (int i = 0; i < mVideoRBitmapList.size(); i++) {
				// Recycling frees each bitmap's pixel memory. The isRecycled check skips bitmaps
				// already freed elsewhere, and nulling the slot drops this list's reference before
				// clear.
				if (mVideoRBitmapList.get(i) != null && !mVideoRBitmapList.get(i).isRecycled()) {
					mVideoRBitmapList.get(i).recycle();
					mVideoRBitmapList.set(i, null);
				}
			}
			
			mVideoRBitmapList.clear();
		}
		
		if (mPhotoRBitmapList != null) {
			for (int i = 0; i < mPhotoRBitmapList.size(); i++) {
				if (mPhotoRBitmapList.get(i) != null && !mPhotoRBitmapList.get(i).isRecycled()) {
					mPhotoRBitmapList.get(i).recycle();
					mPhotoRBitmapList.set(i, null);
				}
			}
			
			mPhotoRBitmapList.clear();
		}
		
		// Empties the list held inside the VideoRList object while keeping the object itself; the
		// photo list below is handled the same way.
		if (mVideoRList != null)
			mVideoRList.getVideoRevolutionList().clear();
		if (mPhotoRList != null)
			mPhotoRList.getPhotoRevolutionList().clear();
		
		// Nulling the camera and session key makes isLoginStatus return false. Parent keys, parent
		// passwords and the four-camera arrays are left unchanged.
		setCamera(null);
		setSessionKey(null);
		setCameraPassword(null);
	}

	// get/set settings for CX-X/CarRecorder
	public CxxGeneralSetting getCxx_GeneralSetting()
	{
		return cxxSetting;
	}
	/**
	 * The setting objects are stored by reference, so callers share and mutate the same instance
	 * rather than a snapshot.
	 */
	public void setCxx_GeneralSetting(CxxGeneralSetting cxxSetting)
	{
		this.cxxSetting = cxxSetting;
	}
	public CarCamcorderGeneralSetting getCarCamcorder_GeneralSetting()
	{
		return carcamcorderSetting;
	}
	public void setCarCamcorder_GeneralSetting(CarCamcorderGeneralSetting carcamcorderSetting)
	{
		this.carcamcorderSetting = carcamcorderSetting;
	}
	
	public CameraGeneralSetting getCameraGeneralSetting()
	{
		return cameraSetting;
	}
	public void setCameraGeneralSetting(CameraGeneralSetting cameraSetting)
	{
		this.cameraSetting = cameraSetting;
	}
	public boolean getSoundType(){
		return this.bSoundOn;
	}
	public void setSoundType(boolean bSound){
		this.bSoundOn = bSound;
	}
	/**
	 * The getter returns the b60HZ flag set by setTVSystemType; the Application only stores it.
	 */
	public boolean getTVSystemType(){
		return this.b60HZ;
	}
	public void setTVSystemType(boolean b60){
		this.b60HZ = b60;
	}
		
	public void setTimeSetting(CameraTimeSetting TimeSet){
		this.TimeSetting = TimeSet;
	}
	public CameraTimeSetting getTimeSetting(){
		return this.TimeSetting;
	}
	
	/**
	 * Stores a Camera object used only for its MAC address and id, separate from the logged-in
	 * camera in the camera field.
	 */
	public void setCameraMacAndId(Camera MacAndId){
		this.CameraMacAndId = MacAndId;
	}
	public Camera getCameraMacAndId(){
		return this.CameraMacAndId;
	}
	
	public void setAPModeSetting2(APModeInfo2 APSetting){
		this.APModeSetting = APSetting;
	}
	public APModeInfo2 getAPModeSetting2(){
		return this.APModeSetting;
	}

	public String getFwVersion(){
		return this.Fwver;
	}
	public void setFwVersion(String Fwver){
		this.Fwver = Fwver;
	}
	public String getCameraFwVersion4in1(int i){
		return this.cameraFwVersion4in1[i];
	}
	public void setCameraFwVersion4in1(int i, String Fwver){
		this.cameraFwVersion4in1[i] = Fwver;
	}
	
	public String getModel(){
		return this.Model;
	}
	public void setModel(String model){
		this.Model = model;
	}
	public String getCameraModel4in1(int i){
		return this.cameraModel4in1[i];
	}
	public void setCameraModel4in1(int i, String model){
		this.cameraModel4in1[i] = model;
	}
	
	public String getPn(){
		return this.Pn;
	}
	public void setPn(String pn){
		this.Pn = pn;
	}
	
	public String getVideoModeOption(){
		return this.VideoMode;
	}
	public void setVideoModeOption(String VideoMode){
		this.VideoMode = VideoMode;
	}
	
	public String getPhotoModeOption(){
		return this.PhotoMode;
	}
	public void setPhotoModeOption(String PhotoMode){
		this.PhotoMode = PhotoMode;
	}
	
	public String getCameraID(){
		return this.CameraID;
	}
	public void setCameraID(String CameraID){
		this.CameraID = CameraID;
	}
	
	public boolean getH264Path(){
		return this.bH264Path;
	}
	public void setH264Path(boolean bH264Path){
		this.bH264Path = bH264Path;
	}
	
	public String getCameraID4in1(int i){
		return this.cameraId4in1[i];
	}
	public void setCameraID4in1(int i, String CameraID){
		this.cameraId4in1[i] = CameraID;
	}
	
	public boolean[] getH264VideoBufFull() { // buffer for H264 video frames
		// Returns the array reference itself, so producers and consumers of frames share one array
		// and see each other's writes.
		return VBufFull;
	}
	public void setH264VideoBufFull(boolean[] VBufFull) {
		this.VBufFull = VBufFull;
	}
	public byte[][] getH264VideoBuf() {
		return VideoBuf;
	}
	public int[] getH264VideoBufLength() {
		return VideoBufLen;
	}
	/**
	 * The frame array and its length array are replaced together, so slot i of VideoBufLen gives
	 * the valid byte count in VideoBuf[i].
	 */
	public void setH264VideoBuf(byte[][] VBuf, int[] VBufLen) {
		this.VideoBuf = VBuf;
		this.VideoBufLen = VBufLen;
	}

	public boolean[] getAACAudioBufFull() { // buffer for AAC audio frames
		return ABufFull;
	}
	public void setAACAudioBufFull(boolean[] ABufFull) {
		this.ABufFull = ABufFull;
	}
	public byte[][] getAACAudioBuf() {
		return AudioBuf;
	}
	public int[] getAACAudioBufLength() {
		return AudioBufLen;
	}
	/**
	 * As with the video buffers, ABufLen[i] gives the number of valid bytes in ABuf[i], and both
	 * arrays are stored by reference.
	 */
	public void setAACAudioBuf(byte[][] ABuf, int[] ABufLen) {
		this.AudioBuf = ABuf;
		this.AudioBufLen = ABufLen;
	}
	
	public String getAppName() {
		// Resolved from the app_name string resource on each call, so the result follows the
		// device locale.
		return getString(R.string.app_name);
	}
	
	/**
	 * A flag that records whether the preview was opened from the camera scan list; the
	 * Application only stores it for other screens to read.
	 */
	public void setFromCameraScanList2Preview(boolean bTFromCameraScanList2Preview){
		this.bTFromCameraScanList2Preview = bTFromCameraScanList2Preview;
	}
	public boolean getFromCameraScanList2Preview(){
		return this.bTFromCameraScanList2Preview;
	}
	
}
