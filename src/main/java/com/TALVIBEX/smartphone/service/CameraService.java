/*
 * Declares the camera-facing operations the app reaches through one service object. These cover
 * Sensr account and camera calls, login, streaming and status, settings reads and writes, photo
 * and video lists, media fetches, access-point setup, and RTSP, TCP and datagram socket handling.
 * Methods that exchange data with a device or server declare ResponseException,
 * ConnectionException and InvalidNetworkException, so callers must handle all three; the
 * camera-list, counter and socket housekeeping methods declare none. ThreadService gets an
 * instance from SmartphoneApplication.getCameraService() and calls findCameraId2 once per
 * candidate address.
 */
package com.TALVIBEX.smartphone.service;

import android.graphics.Bitmap;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.exception.ResponseException;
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
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Every method here is abstract, so what each call sends, caches or blocks on is set by the class
 * the application supplies.
 */
public interface CameraService {

    /* Sensr Server */
    JSONObject SensrGetToken(String url, String email) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * Like the other Sensr calls, this returns a raw JSONObject rather than a pojo, so callers
     * read fields by key; the token string is passed explicitly on each call.
     */
    JSONObject newSensrAccount(String token, String username, String password) throws ResponseException, ConnectionException, InvalidNetworkException;

    JSONObject SensrGetCamera(String token) throws ResponseException, ConnectionException, InvalidNetworkException;

    JSONObject SensrUpdateCamera(String token, String camId, String title, String passwd) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * The second overload adds isMobileRecording; camera and ip are separate arguments on both.
     */
    LoginResponse loginCamera(Camera camera, String ip) throws ResponseException, ConnectionException, InvalidNetworkException;

    LoginResponse loginCamera(Camera camera, String ip, boolean isMobileRecording) throws ResponseException, ConnectionException, InvalidNetworkException;

    void startStreaming() throws ResponseException, ConnectionException, InvalidNetworkException;

    void stopStreaming() throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * getCameraStatus has a no-argument form and an isMobileRecording form, while
     * getCameraStatus4in1 takes a command and an ip on every call.
     */
    CameraStatus getCameraStatus() throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraStatus getCameraStatus(boolean isMobileRecording) throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraStatus getCameraStatus4in1(String command, String ip, boolean isMobileRecording) throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraGeneralSetting getCameraGeneralSetting() throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraGeneralSetting getVideoPhotoModeSetting() throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse setCameraGeneralSetup(String settingString) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * pageNo and item are plain ints with no range given here, so valid values and the result for
     * zero or negative input depend on the implementation.
     */
    PhotoInfo getPhotoList(int pageNo, int item) throws ResponseException, ConnectionException, InvalidNetworkException;

    VideoInfo getVideoList(int pageNo, int item) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * The second overload adds a recordAction string to the enum action; remoteCameraSetup passes
     * both the current and the new value of a setup item.
     */
    BaseResponse remoteControl(Constants.RemoteControlAction action) throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse remoteControl(Constants.RemoteControlAction action, String recordAction) throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse remoteCameraSetup(Constants.SetupItem item, String currentValue, String newValue) throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse fileDelete(String params) throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraFileInfo totalFileNumber() throws ResponseException, ConnectionException, InvalidNetworkException;

    byte[] getCameraAudio(String params) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * getCameraIcon and getCameraIcon1 take a params string, while getCameraIcon2 and
     * getCameraIcon4in1 take an ip; all four return a Bitmap.
     */
    Bitmap getCameraIcon(String params) throws ResponseException, ConnectionException, InvalidNetworkException;

    Bitmap getCameraIcon1(String params) throws ResponseException, ConnectionException, InvalidNetworkException;

    CameraTimeSetting getCameraTimeSetting() throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * The camera-list methods declare no checked exceptions, so callers need no try/catch around
     * them.
     */
    void receiveCameraList();

    List<Camera> getCameraList();

    List<Camera> getCameraList(boolean isRefresh);

    void clearCameraList();

    void refreshCameraList(boolean isRefresh);

    Camera getCameraMacAndId(String itemId) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * Returns the Apache HttpResponse itself, so the caller reads its status and body.
     */
    HttpResponse checkInternetConnection() throws ResponseException, ConnectionException, InvalidNetworkException;

    APList getScannedAPList() throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse setAptoStationMode(String accesspoint_and_station, String stationMode, String encryption) throws ResponseException, ConnectionException, InvalidNetworkException;

    APList getQuadViewScannedAPList() throws ResponseException, ConnectionException, InvalidNetworkException;

    APList getQuadViewRescan() throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse getAptoStationModeStatus(String sergeant, String year) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * This and the socket methods down to resetTcpAudioStreamSocket declare no checked exceptions.
     */
    void resetHttpCount();

    boolean isRTSPSocketConnected();

    void closeRTSPSocket();

    void reconnectRTSPSocket();

    void setOnRTPReceiverDataListener(RTSPClient.OnRTPReceiveDataListener onRTPReceiverDataListener);

    void resetTcpStreamSocket();

    void closeDatagramSocket();

    void resetTcpAudioStreamSocket();

    BaseResponse dismissCamera4in1(String command, String ip, Constants.RemoteControlAction action) throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse remoteControl4in1(String command, String ip, Constants.RemoteControlAction action) throws ResponseException, ConnectionException, InvalidNetworkException;

    void resetTcpStream4in1Socket();

    Bitmap getCameraIcon2(String ip) throws ResponseException, ConnectionException, InvalidNetworkException;

    Bitmap getCameraIcon4in1(String ip) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * Takes a byte array and returns a BaseResponse; the interface fixes neither the length nor
     * the format of the buffer.
     */
    BaseResponse postMobileAudio(byte[] buf) throws ResponseException, ConnectionException, InvalidNetworkException;

    VideoRList getVideoRevolutionList() throws ResponseException, ConnectionException, InvalidNetworkException;

    PhotoRList getPhotoRevolutionList() throws ResponseException, ConnectionException, InvalidNetworkException;

    GoCloudInfo getGoCloudInfo() throws ResponseException, ConnectionException, InvalidNetworkException;

    ChannelListInfo getUstreamChannel(String ustreamUrl, String accountName) throws ResponseException, ConnectionException, InvalidNetworkException;

    CarCamcorderGeneralSetting getCarCamcorderGeneralSetting() throws ResponseException, ConnectionException, InvalidNetworkException;

    APModeInfo2 getAPModeSetting2() throws ResponseException, ConnectionException, InvalidNetworkException;

    BaseResponse setAPModeSetting2(String modeArgument) throws ResponseException, ConnectionException, InvalidNetworkException;

    CxxGeneralSetting getCxxGeneralSetting() throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * Overload that selects by int index; the earlier form takes no argument.
     */
    void resetTcpStream4in1Socket(int index);

    void resetTcpAudioPostSocket();

    String getWifiID(String ip) throws ResponseException, ConnectionException, InvalidNetworkException;

    /**
     * Both find methods return nothing, so no result comes back to the caller; ThreadService
     * passes a host address and a System.currentTimeMillis() value taken just before the call.
     */
    void  findCameraId(String ip, long date) throws ResponseException, ConnectionException, InvalidNetworkException;

    void  findCameraId2(String ip, long date) throws ResponseException, ConnectionException, InvalidNetworkException;

}
