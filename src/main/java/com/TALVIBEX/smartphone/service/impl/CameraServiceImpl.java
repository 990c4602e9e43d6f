/*
 * Carries the phone's calls to the camera and to outside web services. Most camera requests build
 * a SmartphoneHttpClient, write the reply to a uniquely named XML file in the cache directory,
 * parse it with a BaseParser and delete the file in a finally block. Discovery pairs a UDP Finder
 * message with an HTTP scan started through the application. Answers from both land in one camera
 * list guarded by its own lock, and a CameraListBroadcast intent follows once UDPLoadCameraTime
 * has passed since refreshCameraList. RTP packets are read from a bound UDP port by a background
 * thread and handed to a listener, while the JPEG and audio streams reuse cached keep-alive
 * clients until their reset methods drop them.
 */
package com.TALVIBEX.smartphone.service.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.TALVIBEX.smartphone.ApiConstant;
import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.http.SmartphoneHttpClient;
import com.TALVIBEX.smartphone.parser.BaseParser;
import com.TALVIBEX.smartphone.parser.ChannelListInfoParser;
import com.TALVIBEX.smartphone.parser.FileDeleteParser;
import com.TALVIBEX.smartphone.parser.FindCameraIdParser;
import com.TALVIBEX.smartphone.parser.GetAPModeInfoParser2;
import com.TALVIBEX.smartphone.parser.GetApToStationStatusParser;
import com.TALVIBEX.smartphone.parser.GetCXXGeneralSettingParser;
import com.TALVIBEX.smartphone.parser.GetCameraGeneralSettingParser;
import com.TALVIBEX.smartphone.parser.GetCameraStatusParser;
import com.TALVIBEX.smartphone.parser.GetCameraTimeSettingParser;
import com.TALVIBEX.smartphone.parser.GetCameraVideoPhotoModeSettingParser;
import com.TALVIBEX.smartphone.parser.GetCarCamcorderGeneralSettingParser;
import com.TALVIBEX.smartphone.parser.GetGoCloudStatusParser;
import com.TALVIBEX.smartphone.parser.GetPhotoListParser;
import com.TALVIBEX.smartphone.parser.GetPhotoRevolutionListParser;
import com.TALVIBEX.smartphone.parser.GetScannedAPListParser;
import com.TALVIBEX.smartphone.parser.GetVideoListParser;
import com.TALVIBEX.smartphone.parser.GetVideoRevolutionListParser;
import com.TALVIBEX.smartphone.parser.LoginCameraParser;
import com.TALVIBEX.smartphone.parser.RemoteCameraSetupParser;
import com.TALVIBEX.smartphone.parser.RemoteControlParser;
import com.TALVIBEX.smartphone.parser.TotalFileNumberParser;
import com.TALVIBEX.smartphone.pojo.APList;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.Camera;
import com.TALVIBEX.smartphone.pojo.CameraFileInfo;
import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.CameraStatus;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;
import com.TALVIBEX.smartphone.pojo.CarCamcorderGeneralSetting;
import com.TALVIBEX.smartphone.pojo.ChannelListInfo;
import com.TALVIBEX.smartphone.pojo.CxxGeneralSetting;
import com.TALVIBEX.smartphone.pojo.GoCloudInfo;
import com.TALVIBEX.smartphone.pojo.LoginResponse;
import com.TALVIBEX.smartphone.pojo.PhotoInfo;
import com.TALVIBEX.smartphone.pojo.PhotoRList;
import com.TALVIBEX.smartphone.pojo.VideoInfo;
import com.TALVIBEX.smartphone.pojo.VideoRList;
import com.TALVIBEX.smartphone.rtsp.RTSPClient;
import com.TALVIBEX.smartphone.service.CameraService;
import com.gt.common.http.CommonHttpClient;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import com.gt.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraServiceImpl implements CameraService {

	private static final String TAG = "CameraServiceImpl";

	// the camera sends its RTP stream (H.264 PT 96, AAC PT 97) to this UDP port of the logged-in phone
	private static final int RTP_PORT = 5004;
	/**
	 * One buffer is allocated per datagram; receive drops whatever part of a longer RTP datagram
	 * does not fit in these 4096 bytes.
	 */
	private static final int RTP_BUFFER_SIZE = 4096;
	/**
	 * Finder answers are read into 1024-byte buffers, and addCamera keeps only the received length
	 * of each.
	 */
	private static final int FINDER_BUFFER_SIZE = 1024;
	/**
	 * Milliseconds a finder receive blocks; when it passes with no answer, receive throws
	 * SocketTimeoutException, which ends one pass of receiveCameraList.
	 */
	private static final int FINDER_RECEIVE_TIMEOUT = 1000;

	private SmartphoneApplication application;
	/**
	 * Numbers the temporary response files; incrementAndGet gives each call, even on concurrent
	 * threads, its own name, so one reply never overwrites another before it is parsed.
	 */
	private AtomicInteger responseCount = new AtomicInteger();

	// camera discovery
	private List<Camera> cameraList = new ArrayList<Camera>();
	/**
	 * Created lazily and shared by the Finder send and receive, so answers come back to the port
	 * the message left from; closeDatagramSocket nulls it and the next use makes a new one.
	 */
	private DatagramSocket datagramSocket;
	/**
	 * Time the last Finder message was sent; volatile so the thread calling receiveCameraList sees
	 * the value written by refreshCameraList.
	 */
	private volatile long refreshTime;
	/**
	 * True when no broadcast is owed: refreshCameraList clears it and receiveCameraList sets it
	 * again as it sends CameraListBroadcast, so each refresh yields at most one broadcast, and
	 * receive calls before any refresh send none.
	 */
	private volatile boolean isCameraListBroadcast = true;
	/**
	 * Refresh calls since the last resetHttpCount; while it is above zero, a non-forced refresh
	 * skips the HTTP scan.
	 */
	private int httpCount;

	// RTP stream
	private DatagramSocket rtpSocket;
	/**
	 * Read by the receiving thread for each packet and cleared by stopStreaming; volatile so a
	 * change made on another thread is seen by the next packet.
	 */
	private volatile RTSPClient.OnRTPReceiveDataListener onRTPReceiverDataListener;

	// keep-alive connections of the JPEG and audio streams
	private SmartphoneHttpClient tcpStreamClient;
	/**
	 * One cached keep-alive client per quad-view cell; the slot is the position of the camera's ip
	 * in ApiConstant.SP_4in1IP.
	 */
	private SmartphoneHttpClient[] tcpStream4in1Client = new SmartphoneHttpClient[4];
	private SmartphoneHttpClient tcpAudioStreamClient;
	private SmartphoneHttpClient tcpAudioPostClient;

	public CameraServiceImpl(SmartphoneApplication application) {
		this.application = application;
	}

	/* Sensr Server */
	public JSONObject SensrGetToken(String email, String password) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// Posts a password grant with the email as username; the reply text becomes a JSONObject,
		// and text that is not JSON becomes a ResponseException of the XML-format error type.
		CommonHttpClient client = new CommonHttpClient(ApiConstant.SENSR_GET_TOKEN, application, null);
		client.addParam("grant_type", "password");
		client.addParam("username", email);
		client.addParam("password", password);
		return toJSONObject(client.postString());
	}

	public JSONObject newSensrAccount(String username, String email, String password) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		CommonHttpClient client = new CommonHttpClient(ApiConstant.NEW_SENSR_ACCOUNT, application, null);
		client.addParam("username", username);
		client.addParam("email", email);
		client.addParam("password", password);
		return toJSONObject(client.postString());
	}

	public JSONObject SensrGetCamera(String token) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		CommonHttpClient client = new CommonHttpClient(ApiConstant.SENSR_GET_CAMERA, application, null);
		client.addParam("access_token", token);
		return toJSONObject(client.getString());
	}

	public JSONObject SensrUpdateCamera(String token, String camId, String accessibility, String timeZone)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		CommonHttpClient client = new CommonHttpClient(ApiConstant.SENSR_UPDATE_CAMERA, application, null);
		client.addParam("access_token", token);
		client.addParam("id", camId);
		client.addParam("accessibility", accessibility);
		client.addParam("time_zone", timeZone);
		return toJSONObject(client.postString());
	}

	public ChannelListInfo getUstreamChannel(String accessToken, String macKey) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		SmartphoneHttpClient client = new SmartphoneHttpClient(ApiConstant.USTREAM_GET_CHANNEL, application, false,
				false, null);
		client.addParam("access_token", accessToken);
		client.addParam("mac_key", macKey);
		return get(client, new ChannelListInfoParser());
	}

	public HttpResponse checkInternetConnection() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		SmartphoneHttpClient client = new SmartphoneHttpClient(ApiConstant.CHECK_INTERNET_CONNECTION, application,
				false, false, Constants.CallCameraLinkTimeout);
		// The reply goes to a temporary file that is deleted in finally; the caller gets only the
		// returned HttpResponse.
		String fileName = getResponseFileName();
		try {
			return client.getNoTimeTag(fileName);
		} finally {
			new File(fileName).delete();
		}
	}

	/* Login */
	public LoginResponse loginCamera(Camera camera, String password) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return loginCamera(camera, password, false);
	}

	public LoginResponse loginCamera(Camera camera, String password, boolean isH264Path) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		// Runs first, with the camera's ip, before any ApiConstant URL below is read.
		ApiConstant.initLinkType(camera.getIp());
		SmartphoneHttpClient client = new SmartphoneHttpClient(isH264Path ? ApiConstant.LOGIN_CAMERA_H264
				: ApiConstant.LOGIN_CAMERA, application, false, false, Constants.CallCameraLinkTimeout);
		client.addParam("Password", password);
		String fileName = getResponseFileName();
		try {
			// postForLogin returns the session key and leaves the XML reply in the file; the key
			// is put into the parsed response and also stored in the application, so it outlives
			// this response object.
			String sessionKey = client.postForLogin(fileName);
			LoginResponse response = new LoginCameraParser().parse(fileName);
			response.setSession(sessionKey);
			application.setSessionKey(sessionKey);
			return response;
		} finally {
			new File(fileName).delete();
		}
	}

	/* Camera status and settings */
	public CameraStatus getCameraStatus() throws ResponseException, ConnectionException, InvalidNetworkException {
		return getCameraStatus(false);
	}

	public CameraStatus getCameraStatus(boolean isMobileRecording) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// Mobile recording selects the STATUS_ALL URL; both replies go through the same parser.
		return get(newClient(isMobileRecording ? ApiConstant.GET_CAMERA_STATUS_ALL : ApiConstant.GET_CAMERA_STATUS),
				new GetCameraStatusParser());
	}

	public CameraStatus getCameraStatus4in1(String ip, String session, boolean isMobileRecording)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		String url = isMobileRecording ? ApiConstant.GET_CAMERA_STATUS_4IN1_ALL_URL
				: ApiConstant.GET_CAMERA_STATUS_4IN1_URL;
		// Quad-view URLs hold a ### placeholder that is replaced by the given ip, and the session
		// travels as a Session cookie because the client comes from newClient(url, session).
		return get(newClient(url.replace("###", ip), session), new GetCameraStatusParser());
	}

	public GoCloudInfo getGoCloudInfo() throws ResponseException, ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.GET_GOCLOUDSTATUS), new GetGoCloudStatusParser());
	}

	public CameraGeneralSetting getCameraGeneralSetting() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_GENERAL_SETTING), new GetCameraGeneralSettingParser());
	}

	public CameraGeneralSetting getVideoPhotoModeSetting() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_VIDEOPHOTOMODE_SETTING), new GetCameraVideoPhotoModeSettingParser());
	}

	public BaseResponse setCameraGeneralSetup(String settingString) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return postXML(newClient(ApiConstant.SET_GENERAL_SETTING), settingString, new RemoteCameraSetupParser());
	}

	public CameraTimeSetting getCameraTimeSetting() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_TIME_SETTING), new GetCameraTimeSettingParser());
	}

	public CxxGeneralSetting getCxxGeneralSetting() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_CXX_GENERAL_SETTING), new GetCXXGeneralSettingParser());
	}

	public CarCamcorderGeneralSetting getCarCamcorderGeneralSetting() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_CAR_CAMCORDER_SETTING), new GetCarCamcorderGeneralSettingParser());
	}

	public VideoRList getVideoRevolutionList() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_VIDEOREVOLUTION_LIST), new GetVideoRevolutionListParser());
	}

	public PhotoRList getPhotoRevolutionList() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_PHOTORREVOLUTIN_LIST), new GetPhotoRevolutionListParser());
	}

	public APModeInfo2 getAPModeSetting2() throws ResponseException, ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.GET_AP_MODE_SETTING), new GetAPModeInfoParser2());
	}

	public BaseResponse setAPModeSetting2(String modeArgument) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return postXML(newClient(ApiConstant.SET_AP_MODE_SETTING), modeArgument, new RemoteCameraSetupParser());
	}

	/**
	 * Builds the XML body from parts: the item's toString inside Item, then Value1 and Value2 only
	 * when they are not null. Values pass through htmlEncode, so a value a<b&c is sent as
	 * a&lt;b&amp;c and cannot break the document; the item name is not encoded.
	 */
	public BaseResponse remoteCameraSetup(Constants.SetupItem item, String value1, String value2)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		StringBuilder sb = new StringBuilder();
		sb.append("<Item>").append(item).append("</Item>");
		if (value1 != null) {
			sb.append("<Value1>").append(TextUtils.htmlEncode(value1)).append("</Value1>");
		}
		if (value2 != null) {
			sb.append("<Value2>").append(TextUtils.htmlEncode(value2)).append("</Value2>");
		}
		return postXML(newClient(ApiConstant.REMOTECAMERASETUP), sb.toString(), new RemoteCameraSetupParser());
	}

	/* Remote control */
	public BaseResponse remoteControl(Constants.RemoteControlAction action) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		return remoteControl(action, "");
	}

	public BaseResponse remoteControl(Constants.RemoteControlAction action, String recordAction)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		// recordAction is appended as it is, after the Action element, so it has to be ready-made
		// XML; the one-argument overload passes an empty string, which adds nothing.
		return postXML(newClient(ApiConstant.REMOTE_CONTROL), "<Action>" + action + "</Action>" + recordAction,
				new RemoteControlParser());
	}

	public BaseResponse remoteControl4in1(String ip, String session, Constants.RemoteControlAction action)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		return postXML(newClient(ApiConstant.REMOTE_CONTROL_4IN1.replace("###", ip), session), "<Action>" + action
				+ "</Action>", new RemoteControlParser());
	}

	public BaseResponse dismissCamera4in1(String ip, String session, Constants.RemoteControlAction action)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		return postXML(newClient(ApiConstant.REMOTE_CONTROL_DISMISS.replace("###", ip), session), "<Action>"
				+ action + "</Action>", new RemoteControlParser());
	}

	/* Album */
	public CameraFileInfo totalFileNumber() throws ResponseException, ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.TOTAL_FILE_NUMBER), new TotalFileNumberParser());
	}

	public VideoInfo getVideoList(int start, int end) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		SmartphoneHttpClient client = newClient(ApiConstant.GET_VIDEO_LIST);
		// Start and End go to the camera unchanged; no range check is made here.
		client.addParam("Start", start);
		client.addParam("End", end);
		return get(client, new GetVideoListParser());
	}

	public PhotoInfo getPhotoList(int start, int end) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		SmartphoneHttpClient client = newClient(ApiConstant.GET_PHOTO_LIST);
		client.addParam("Start", start);
		client.addParam("End", end);
		return get(client, new GetPhotoListParser());
	}

	public BaseResponse fileDelete(String params) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// params is the complete XML body, posted unchanged.
		return postXML(newClient(ApiConstant.FILE_DELETE), params, new FileDeleteParser());
	}

	/* AP lists and AP to station (quad view) */
	public APList getScannedAPList() throws ResponseException, ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.GET_SCANNED_AP_LIST), new GetScannedAPListParser());
	}

	public APList getQuadViewScannedAPList() throws ResponseException, ConnectionException,
			InvalidNetworkException {
		return get(newClient(ApiConstant.GET_QUADVIEW_SCANNED_AP_LIST), new GetScannedAPListParser());
	}

	public APList getQuadViewRescan() throws ResponseException, ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.GET_QUADVIEW_RESCAN), new GetScannedAPListParser());
	}

	public BaseResponse setAptoStationMode(String ip, String session, String strXML) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		return postXML(newClient(ApiConstant.SET_AP_TO_STATION.replace("###", ip), session), strXML,
				new RemoteControlParser());
	}

	public BaseResponse getAptoStationModeStatus(String ip, String session) throws ResponseException,
			ConnectionException, InvalidNetworkException {
		return get(newClient(ApiConstant.GET_AP_TO_STATION_STATUS.replace("###", ip), session),
				new GetApToStationStatusParser());
	}

	/* Finder */
	public Camera getCameraMacAndId(String ip) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// Builds a plain http URL from the ip and the MAC/ID URI and waits CallCameraLinkTimeout,
		// while both findCameraId methods wait HttpCallCameraLinkTimeout and add their result to
		// the camera list.
		return findCamera("http://" + ip + ApiConstant.GET_CAMERA_MAC_ID_URI, ip, Constants.CallCameraLinkTimeout);
	}

	public String getWifiID(String ip) throws ResponseException, ConnectionException, InvalidNetworkException {
		return getCameraMacAndId(ip).getWifiID();
	}

	public void findCameraId(String ip, long date) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// The found camera joins the list only if it has a WiFi ID and its ip is not listed yet;
		// request errors propagate to the caller instead of being logged.
		addCamera(findCamera(ApiConstant.FINDCAMERAID.replace("###", ip), ip, Constants.HttpCallCameraLinkTimeout));
	}

	public void findCameraId2(String ip, long date) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		addCamera(findCamera("http://" + ip + ApiConstant.GET_CAMERA_MAC_ID_URI, ip,
				Constants.HttpCallCameraLinkTimeout));
	}

	/* Camera list (UDP finder and HTTP scan) */
	public void refreshCameraList(boolean isRefresh) {
		try {
			// Sends ApiConstant.MSGB to FINDER_IP at DEST_PORT from the shared socket; a failed
			// send is only logged, and the cycle below still starts, so the broadcast follows
			// anyway.
			getDatagramSocket().send(new DatagramPacket(ApiConstant.MSGB, ApiConstant.MSGB.length, InetAddress
					.getByName(ApiConstant.FINDER_IP), ApiConstant.DEST_PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
		refreshTime = System.currentTimeMillis();
		isCameraListBroadcast = false;

		// the HTTP scan of the subnet runs once per search cycle
		if (isRefresh || httpCount == 0) {
			application.startBackgroundService();
		}
		httpCount++;
	}

	/**
	 * Drains Finder answers until a second passes with none, then returns, so it has to be called
	 * repeatedly for later answers to be read and for the broadcast to be sent.
	 */
	public void receiveCameraList() {
		try {
			DatagramSocket socket = getDatagramSocket();
			while (true) {
				DatagramPacket packet = new DatagramPacket(new byte[FINDER_BUFFER_SIZE], FINDER_BUFFER_SIZE);
				socket.receive(packet);
				addCamera(packet);
			}
		} catch (SocketTimeoutException e) {
			// no more answers for now
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A pass that ends before refreshTime plus UDPLoadCameraTime sends nothing; the first pass
		// ending at or after that time sends CameraListBroadcast and sets the flag, so later
		// passes stay quiet until refreshCameraList clears it again.
		if (!isCameraListBroadcast && System.currentTimeMillis() - refreshTime >= Constants.UDPLoadCameraTime) {
			isCameraListBroadcast = true;
			application.sendBroadcast(new Intent(Constants.CameraListBroadcast));
		}
	}

	public List<Camera> getCameraList() {
		synchronized (cameraList) {
			// Returns a copy made under the list's lock, so callers can iterate while discovery
			// keeps adding cameras.
			return new ArrayList<Camera>(cameraList);
		}
	}

	public List<Camera> getCameraList(boolean isRefresh) {
		if (isRefresh) {
			// Only sends a new Finder message; the list returned now holds earlier answers, not
			// those to this message, which arrive through later receiveCameraList calls.
			refreshCameraList(true);
		}
		return getCameraList();
	}

	public void clearCameraList() {
		synchronized (cameraList) {
			cameraList.clear();
		}
	}

	/**
	 * Synchronized with getDatagramSocket, so no caller is handed a socket while it is being
	 * closed; a receive blocked on it ends with an IOException that receiveCameraList logs.
	 */
	public synchronized void closeDatagramSocket() {
		if (datagramSocket != null) {
			datagramSocket.close();
			datagramSocket = null;
		}
	}

	public void resetHttpCount() {
		httpCount = 0;
	}

	/* RTP stream */
	public void startStreaming() {
		// Binds the RTP port and starts the reading thread; packets that arrive before a listener
		// is set are read and dropped.
		openRTSPSocket();
	}

	public void stopStreaming() {
		// Cleared before the socket closes, so packets read from here on are no longer delivered.
		onRTPReceiverDataListener = null;
		closeRTSPSocket();
	}

	public synchronized boolean isRTSPSocketConnected() {
		return rtpSocket != null && !rtpSocket.isClosed();
	}

	public synchronized void closeRTSPSocket() {
		if (rtpSocket != null) {
			rtpSocket.close();
			rtpSocket = null;
		}
	}

	/**
	 * openRTSPSocket closes the current socket, which ends its thread, and binds a new one; the
	 * listener is kept.
	 */
	public void reconnectRTSPSocket() {
		openRTSPSocket();
	}

	public void setOnRTPReceiverDataListener(RTSPClient.OnRTPReceiveDataListener onRTPReceiverDataListener) {
		this.onRTPReceiverDataListener = onRTPReceiverDataListener;
	}

	/* JPEG stream, camera icons */
	public Bitmap getCameraIcon(String ip) throws ResponseException, ConnectionException, InvalidNetworkException {
		// A new client per call, with nothing cached, unlike getCameraIcon2.
		return new SmartphoneHttpClient(ApiConstant.GET_CAMERA_ICON.replace("###", ip), application, true, true,
				null).getBitmap();
	}

	public Bitmap getCameraIcon1(String ip) throws ResponseException, ConnectionException, InvalidNetworkException {
		return new SmartphoneHttpClient(ApiConstant.GET_CAMERA_ICON.replace("###", ip), application, false, true,
				null).getBitmap();
	}

	public Bitmap getCameraIcon2(String ip) throws ResponseException, ConnectionException, InvalidNetworkException {
		// The client is built once, for the ip of the first call, and reused for the keep-alive
		// stream; a call with another ip still reads the first camera until resetTcpStreamSocket
		// clears it.
		if (tcpStreamClient == null) {
			tcpStreamClient = new SmartphoneHttpClient(ApiConstant.GET_CAMERA_ICON2.replace("###", ip),
					application, true, true, null);
		}
		// Each call reads one frame's bytes over the cached client; toBitmap gives null when they
		// do not decode as an image.
		return toBitmap(tcpStreamClient.getByte2(tcpStreamClient.initMyClient()));
	}

	public Bitmap getCameraIcon4in1(String ip) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		if (TextUtils.isEmpty(ip)) {
			return null; // no camera in this cell of the quad view
		}
		// The ip's position in ApiConstant.SP_4in1IP picks both the client slot and the session
		// key.
		int index = Arrays.asList(ApiConstant.SP_4in1IP).indexOf(ip);
		if (tcpStream4in1Client[index] == null) {
			tcpStream4in1Client[index] = new SmartphoneHttpClient(ApiConstant.GET_CAMERA_ICON2.replace("###", ip),
					application, false, true, null);
			// The cookie is set only when the client is made; a new session key for this cell
			// takes effect only after resetTcpStream4in1Socket(index).
			tcpStream4in1Client[index].addHeader("Cookie", "Session=" + application.getSessionKey4in1(index));
		}
		return toBitmap(tcpStream4in1Client[index].getByte2(tcpStream4in1Client[index].initMyClient()));
	}

	public void resetTcpStreamSocket() {
		if (tcpStreamClient != null) {
			tcpStreamClient.shutdownMyClient();
			tcpStreamClient = null;
		}
	}

	public void resetTcpStream4in1Socket() {
		for (int i = 0; i < tcpStream4in1Client.length; i++) {
			resetTcpStream4in1Socket(i);
		}
	}

	public void resetTcpStream4in1Socket(int index) {
		// Shuts the client down and clears the slot, so the next getCameraIcon4in1 for this cell
		// builds a fresh one.
		if (tcpStream4in1Client[index] != null) {
			tcpStream4in1Client[index].shutdownMyClient();
			tcpStream4in1Client[index] = null;
		}
	}

	/* Audio */
	public byte[] getCameraAudio(String ip) throws ResponseException, ConnectionException, InvalidNetworkException {
		// Cached like the JPEG stream client: built once for the first ip and kept until
		// resetTcpAudioStreamSocket; the bytes are returned raw, without decoding.
		if (tcpAudioStreamClient == null) {
			tcpAudioStreamClient = new SmartphoneHttpClient(ApiConstant.GET_CAMERA_AUDIO.replace("###", ip),
					application, true, true, null);
		}
		return tcpAudioStreamClient.getByte2(tcpAudioStreamClient.initMyClient());
	}

	public void resetTcpAudioStreamSocket() {
		if (tcpAudioStreamClient != null) {
			tcpAudioStreamClient.shutdownMyClient();
			tcpAudioStreamClient = null;
		}
	}

	public BaseResponse postMobileAudio(byte[] buf) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		if (tcpAudioPostClient == null) {
			// Built once and reused for every posted buffer until resetTcpAudioPostSocket, while
			// each reply still gets its own temporary file.
			tcpAudioPostClient = newClient(ApiConstant.POST_MOBILE_AUDIO);
		}
		String fileName = getResponseFileName();
		try {
			tcpAudioPostClient.postRawByte(fileName, buf);
			return new RemoteControlParser().parse(fileName);
		} finally {
			new File(fileName).delete();
		}
	}

	public void resetTcpAudioPostSocket() {
		if (tcpAudioPostClient != null) {
			tcpAudioPostClient.shutdownMyClient();
			tcpAudioPostClient = null;
		}
	}

	// +++++++++++++++++++++++++++++++++++
	// Helpers
	// +++++++++++++++++++++++++++++++++++

	private SmartphoneHttpClient newClient(String url) {
		// Client for requests that carry no explicit session, with the camera timeout; the
		// overload below takes a URL for a given camera and puts its session into a Session
		// cookie.
		return new SmartphoneHttpClient(url, application, true, false, Constants.CallCameraLinkTimeout);
	}

	private SmartphoneHttpClient newClient(String url, String session) {
		SmartphoneHttpClient client = new SmartphoneHttpClient(url, application, false, false,
				Constants.CallCameraLinkTimeout);
		client.addHeader("Cookie", "Session=" + session);
		return client;
	}

	private String getResponseFileName() {
		// For example, the third call on this instance yields response3.xml in the cache
		// directory.
		return new File(application.getCacheDir(), "response" + responseCount.incrementAndGet() + ".xml").getPath();
	}

	/**
	 * Writes the reply to a fresh file, parses it and deletes the file in finally, whether the
	 * request or the parse throws.
	 */
	private <T extends BaseResponse> T get(SmartphoneHttpClient client, BaseParser<T> parser)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		String fileName = getResponseFileName();
		try {
			client.get(fileName);
			return parser.parse(fileName);
		} finally {
			new File(fileName).delete();
		}
	}

	private <T extends BaseResponse> T postXML(SmartphoneHttpClient client, String strXML, BaseParser<T> parser)
			throws ResponseException, ConnectionException, InvalidNetworkException {
		String fileName = getResponseFileName();
		try {
			client.postXML(fileName, strXML);
			return parser.parse(fileName);
		} finally {
			new File(fileName).delete();
		}
	}

	private JSONObject toJSONObject(String str) throws ResponseException {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ResponseException(ResponseException.ERROR_TYPE_XML_FORMAT_ERROR);
		}
	}

	private Bitmap toBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private Camera findCamera(String url, String ip, int timeout) throws ResponseException, ConnectionException,
			InvalidNetworkException {
		// The reply supplies the MAC and WiFi ID; the ip is the one asked, and the WiFi ID doubles
		// as the display name.
		Camera camera = get(new SmartphoneHttpClient(url, application, false, false, timeout),
				new FindCameraIdParser());
		camera.setIp(ip);
		camera.setName(camera.getWifiID());
		return camera;
	}

	// a Finder answer by UDP: the body is <ID>SSID</ID>, the sender is the camera
	private void addCamera(DatagramPacket packet) {
		String fileName = getResponseFileName();
		// Only the first getLength bytes are written; a 40-byte answer, for example, leaves the
		// other 984 buffer bytes out of the file.
		FileUtil.writeFile(fileName, Arrays.copyOf(packet.getData(), packet.getLength()));
		try {
			Camera camera = new FindCameraIdParser().parse(fileName);
			camera.setIp(packet.getAddress().getHostAddress());
			camera.setName(camera.getWifiID());
			addCamera(camera);
		} catch (ResponseException e) {
			// An answer that does not parse is logged and skipped, and the caller's receive loop
			// goes on.
			e.printStackTrace();
		} finally {
			new File(fileName).delete();
		}
	}

	private void addCamera(Camera camera) {
		if (camera.getWifiID() == null) {
			return;
		}
		synchronized (cameraList) {
			for (Camera c : cameraList) {
				// Cameras are keyed by ip: the first entry for an ip stays, and later answers from
				// that ip, by UDP or HTTP, are ignored even if their WiFi ID differs.
				if (c.getIp().equals(camera.getIp())) {
					return;
				}
			}
			cameraList.add(camera);
		}
		Log.i(TAG, "camera found >> " + camera);
	}

	private synchronized DatagramSocket getDatagramSocket() throws SocketException {
		if (datagramSocket == null) {
			// An unbound socket gets an ephemeral local port; the timeout applies to every receive
			// on it.
			datagramSocket = new DatagramSocket();
			datagramSocket.setSoTimeout(FINDER_RECEIVE_TIMEOUT);
		}
		return datagramSocket;
	}

	private synchronized void openRTSPSocket() {
		// Closing the old socket makes its thread's receive throw, so that thread stops reading
		// before the new one starts.
		closeRTSPSocket();
		try {
			// a port closed under its blocked receiver can stay bound for a moment on the JVM
			rtpSocket = new DatagramSocket(null);
			rtpSocket.setReuseAddress(true);
			rtpSocket.bind(new InetSocketAddress(RTP_PORT));
		} catch (SocketException e) {
			e.printStackTrace();
			// No reading thread is started when socket setup fails.
			return;
		}
		// The thread holds this socket in a local, so when rtpSocket is replaced or nulled it
		// still reads only its own socket and ends when that socket closes.
		final DatagramSocket socket = rtpSocket;
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						DatagramPacket packet = new DatagramPacket(new byte[RTP_BUFFER_SIZE], RTP_BUFFER_SIZE);
						socket.receive(packet);
						// Read once into a local, so a stopStreaming on another thread between the
						// check and the call cannot leave a null to call.
						RTSPClient.OnRTPReceiveDataListener listener = onRTPReceiverDataListener;
						if (listener != null) {
							listener.onRTPReceiveData(packet);
						}
					}
				} catch (IOException e) {
					// the socket was closed
				}
			}
		}).start();
	}

}
