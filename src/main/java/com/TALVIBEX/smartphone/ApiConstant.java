/*
 * Holds the mutable, process-wide addresses the app uses to reach a camera's HTTP endpoints, plus
 * a few discovery values. Fixed paths and ports are set when the class loads. initLinkType then
 * picks a host and port from the link type copied from Constants, and rebuilds the base prefix and
 * the endpoint fields from them. Callers must run initLinkType before reading the fields it
 * assigns, since those have no initializer and stay null until then. All fields are public statics
 * with no locking, so each reader sees whatever the last call wrote.
 */
package com.TALVIBEX.smartphone;

public class ApiConstant {





	/**
	 * Port used for SIT_UAT links, where initLinkType turns it into SP_PORT; the non-local URLs
	 * built there do not include it.
	 */
	public static int DEST_PORT = 43110;
	/**
	 * Read from the camera.apIp system property once, when the class loads, so changing the
	 * property later has no effect here.
	 */
	public static String AP_MODE_IP = System.getProperty("camera.apIp", "192.168.1.1");
	/**
	 * Read once at class load like AP_MODE_IP; the default is the limited broadcast address.
	 */
	public static String FINDER_IP = System.getProperty("camera.finderIp", "255.255.255.255");

	/**
	 * Base of every URL built in initLinkType; null until that method runs.
	 */
	public static String SP_DOMAIN ;
	public static String SP_IP ;
	public static String SP_PORT ;
	public enum LINK_TYPE{LOCAL_UAT, SIT_UAT,PRODUCTION};
	/**
	 * Copied from Constants.linkType once at class load. initLinkType switches on this copy, so
	 * assigning Constants.linkType later does not change the branch taken unless this field is set
	 * too.
	 */
	public static LINK_TYPE lingType = Constants.linkType;
	/**
	 * Eight-byte array whose positions 0, 4, 5 and 6 stay zero, since Java zero-fills new arrays;
	 * the static block sets the other four.
	 */
	public static byte[] MSGB = new byte[8];
	/**
	 * Holds four strings, each null until written.
	 */
	public static String []SP_4in1IP = new String[4];
	public static int CameraFound4in1 = 0;
	static {
		MSGB[1]=67;
		MSGB[2]=69;
		MSGB[3]=67;
		MSGB[7]=1;

	}

	public static String SP_CONTEXT_PATH = "/CGI";
	/**
	 * Built at class load from SP_DOMAIN, which has no value yet, so this becomes a usable prefix
	 * only after initLinkType reassigns it.
	 */
	public static String URL_PRIFEX = SP_DOMAIN + SP_CONTEXT_PATH;


	public static String GET_CAMERA_ICON_URI = "/C/CAM_ICON.JPG";
	public static String GET_CAMERA_ICON = "http://###"+ GET_CAMERA_ICON_URI;
	public static String GET_CAMERA_ICON_URI2 = "/mjpeg/amba.jpg";
	public static String GET_CAMERA_ICON2 = "http://###"+ GET_CAMERA_ICON_URI2;

	public static String GET_CAMERA_MAC_ID_URI = "/CGI/Finder";
	public static String GET_CAMERA_STATUS_4IN1_ALL_URL = "http://###/CGI/CameraStatus";
	public static String GET_CAMERA_STATUS_4IN1_URL = "http://###/CGI/CameraStatus?FormatStatus&VideoResolution";
	public static String REMOTE_CONTROL_4IN1 = "http://###/CGI/RemoteControl";
	public static String REMOTE_CONTROL_DISMISS = "http://###/CGI/RemoteControl";

	public static String GET_CAMERA_AUDIO_URI = "/mjpeg/ulaw";
	public static String GET_CAMERA_AUDIO_SN_URI =  "/mjpeg/ulaw.seq";
	public static String GET_CAMERA_AUDIO = "http://###"+ GET_CAMERA_AUDIO_URI;

	public static String LOGIN_CAMERA;
	public static String LOGIN_CAMERA_H264;
	public static String GET_CAMERA_STATUS;
	public static String GET_CAMERA_STATUS_ALL;
	public static String REMOTE_CONTROL;
	public static String TOTAL_FILE_NUMBER;
	public static String GET_VIDEO_LIST;
	public static String GET_PHOTO_LIST;
	public static String FILE_DELETE;
	public static String REMOTECAMERASETUP;

	public static String GET_VIDEOREVOLUTION_LIST;
	public static String GET_PHOTORREVOLUTIN_LIST;

	public static String GET_AP_MODE_SETTING;
	public static String GET_CLOUD_MODE_SETTING;
	public static String GET_GOCLOUDSTATUS;
	public static String SET_AP_MODE_SETTING;
	public static String SET_CLOUD_MODE_SETTING;

	public static String USTREAM_GET_CHANNEL;
	public static String NEW_SENSR_ACCOUNT;
	public static String SENSR_GET_TOKEN;
	public static String SENSR_GET_CAMERA;
	public static String SENSR_UPDATE_CAMERA;
	public static String CHECK_INTERNET_CONNECTION;

	public static String GET_GENERAL_SETTING;
	public static String GET_VIDEOPHOTOMODE_SETTING;
	public static String SET_GENERAL_SETTING;
	public static String GET_CXX_GENERAL_SETTING;
	public static String FINDCAMERAID;
	public static String FINDCAMERAID2;
	public static String GET_TIME_SETTING;
	public static String GET_CAR_CAMCORDER_SETTING;
	public static String GET_SCANNED_AP_LIST;
	public static String SET_AP_TO_STATION;
	public static String GET_AP_TO_STATION_STATUS;
	public static String POST_MOBILE_AUDIO;


	public static String GET_QUADVIEW_RESCAN;
	public static String GET_QUADVIEW_SCANNED_AP_LIST;

	public static String START_STREAMING;
	public static String STOP_STREAMING;

	/**
	 * Sets SP_IP and SP_PORT from lingType, then rebuilds SP_DOMAIN, URL_PRIFEX and the endpoint
	 * fields. ip is used only for SIT_UAT when no static IP is configured. PRODUCTION falls to
	 * default, leaves SP_IP and SP_PORT as they were, and takes the non-local branch.
	 */
	public static void initLinkType(String ip)
	{
		// Only LOCAL_UAT sets this, selecting the .jsp endpoint set under /smartphone; SIT_UAT and
		// PRODUCTION both get the /CGI command set.
		boolean isLocalLink = false;
		switch(lingType)
		{
			case LOCAL_UAT:

				SP_IP = "192.168.1.206";
				SP_PORT = "8080";
				isLocalLink =true;

			break;

			case SIT_UAT:
				// A configured static address takes precedence over the ip argument.
				if(Constants.SIT_UAT_STATIC_IP != null){
					SP_IP=Constants.SIT_UAT_STATIC_IP;

				}else {

					SP_IP = ip;
				}
				// Always DEST_PORT here, so SP_PORT becomes "43110".
				SP_PORT = String.valueOf(ApiConstant.DEST_PORT);

			break;
			default:
			break;

		}

		if(isLocalLink ){

			SP_DOMAIN = "http://"+SP_IP+":"+SP_PORT+"/smartphone";
			URL_PRIFEX = SP_DOMAIN + SP_CONTEXT_PATH;
			LOGIN_CAMERA = URL_PRIFEX + "/loginCamera.jsp";

			GET_CAMERA_ICON = "http://###:"+SP_PORT+"/smartphone/C/CAM_ICON.JPG";
			GET_CAMERA_STATUS = URL_PRIFEX + "/getCameraStatus.jsp";
			GET_CAMERA_STATUS_ALL = URL_PRIFEX + "/getCameraStatus.jsp";
			REMOTE_CONTROL = URL_PRIFEX + "/remoteControl.jsp";
			TOTAL_FILE_NUMBER = URL_PRIFEX + "/totalFileNumber.jsp";
			GET_VIDEO_LIST = URL_PRIFEX + "/getVideoList.jsp";
			GET_PHOTO_LIST = URL_PRIFEX + "/getPhotoList.jsp";
			FILE_DELETE = URL_PRIFEX + "/fileDelete.jsp";
			REMOTECAMERASETUP= URL_PRIFEX + "/RemoteCameraSetup.jsp";

			GET_AP_MODE_SETTING = URL_PRIFEX + "/APmodeInfo.jsp";
			GET_CLOUD_MODE_SETTING = URL_PRIFEX + "/CloudmodeInfo.jsp";
			SET_AP_MODE_SETTING = URL_PRIFEX + "/APmodeSetup.jsp";
			SET_CLOUD_MODE_SETTING = URL_PRIFEX + "/CloudmodeSetup.jsp";

			// These property lookups run on every call, unlike the class-load reads above, so a
			// property set before initLinkType is picked up.
			USTREAM_GET_CHANNEL = System.getProperty("ustream.apiUrl", "https://api.ustream.tv") + "/users/self/channels.xml";
			NEW_SENSR_ACCOUNT = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/users/register";
			SENSR_GET_TOKEN = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/oauth/access_token";
			SENSR_GET_CAMERA = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/cameras/owned.json";
			SENSR_UPDATE_CAMERA = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/cameras/update.json";
			CHECK_INTERNET_CONNECTION = "http://www.google.com";

			GET_GENERAL_SETTING = URL_PRIFEX + "/CameraGeneralSetting.jsp";
			SET_GENERAL_SETTING = URL_PRIFEX + "/CameraGeneralSetup.jsp";

			GET_TIME_SETTING = URL_PRIFEX + "/CameraTime.jsp";

			GET_SCANNED_AP_LIST = URL_PRIFEX + "/ScanAP.jsp";
			POST_MOBILE_AUDIO = URL_PRIFEX + "/MobileAudio.jsp";

		}else{

			SP_DOMAIN = "http://"+SP_IP;
			URL_PRIFEX = SP_DOMAIN + SP_CONTEXT_PATH;
			LOGIN_CAMERA = URL_PRIFEX + "/CameraLogin?Device=Mobile&Stream=HTTP_JPEG_WQVGA";
			LOGIN_CAMERA_H264 = URL_PRIFEX + "/CameraLogin?Device=Mobile&Stream=RTP_H264_WQVGA";
			GET_CAMERA_STATUS = URL_PRIFEX + "/CameraStatus?RSSI&FormatStatus&VideoResolution&RemainingTime";
			GET_CAMERA_STATUS_ALL = URL_PRIFEX + "/CameraStatus";
			GET_GOCLOUDSTATUS = URL_PRIFEX + "/GoCloudStatus";
			REMOTE_CONTROL = URL_PRIFEX + "/RemoteControl";
			TOTAL_FILE_NUMBER = URL_PRIFEX + "/TotalFileNumber";
			GET_VIDEO_LIST = URL_PRIFEX + "/VideoList";
			GET_PHOTO_LIST = URL_PRIFEX + "/PhotoList";
			FILE_DELETE = URL_PRIFEX + "/FILE";
			REMOTECAMERASETUP= URL_PRIFEX + "/RemoteCameraSetup";
			GET_VIDEOREVOLUTION_LIST = URL_PRIFEX + "/CameraVideoRList";
			GET_PHOTORREVOLUTIN_LIST = URL_PRIFEX + "/CameraPhotoRList";

			// These two, like the AP-to-station URLs below, are not built from URL_PRIFEX, so they
			// do not change with SP_IP.
			FINDCAMERAID = "http://###/FindTE";
			FINDCAMERAID2 = "http://###/CGI/Finder";

			GET_AP_MODE_SETTING = URL_PRIFEX + "/APmodeInfo";
			GET_CLOUD_MODE_SETTING = URL_PRIFEX + "/CloudmodeInfo";
			SET_AP_MODE_SETTING = URL_PRIFEX + "/CloudmodeSetup";
			SET_CLOUD_MODE_SETTING = URL_PRIFEX + "/CloudmodeSetup";

			USTREAM_GET_CHANNEL = System.getProperty("ustream.apiUrl", "https://api.ustream.tv") + "/users/self/channels.xml";
			NEW_SENSR_ACCOUNT = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/users/register";
			SENSR_GET_TOKEN = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/oauth/access_token";
			SENSR_GET_CAMERA = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/cameras/owned.json";
			SENSR_UPDATE_CAMERA = System.getProperty("sensr.apiUrl", "https://api.sensr.net") + "/u/v3/cameras/update";
			CHECK_INTERNET_CONNECTION = "http://www.google.com";

			// The query names the settings requested; the variants below ask the same
			// CameraSetting endpoint for other sets of names.
			GET_GENERAL_SETTING = URL_PRIFEX + "/CameraSetting?SOUND&TV_SYSTEM&VIDEO_MODE&PHOTO_MODE";
			GET_VIDEOPHOTOMODE_SETTING = URL_PRIFEX + "/CameraSetting?VIDEO_MODE&PHOTO_MODE";
			SET_GENERAL_SETTING = URL_PRIFEX + "/CameraSetup";

			GET_CXX_GENERAL_SETTING = URL_PRIFEX + "/CameraSetting?RESOLUTION&LIGHT&NIGHT_MODE&SLOW_MOTION&TIME_LAPSE&SELF_TIMER";

			GET_TIME_SETTING = URL_PRIFEX + "/CameraSetting?TIME";

			GET_CAR_CAMCORDER_SETTING = URL_PRIFEX + "/CameraSetting?AUTO_RECORDING&MOTION_DETECTOR&VOICE_RECORDING&RECORD_INTERVAL&DELAY_SHUTDOWN";

			GET_SCANNED_AP_LIST = URL_PRIFEX + "/ScanAP";
			// Same ScanAP path under Quadview as the next field; the Rescan query is the only
			// difference between the two.
			GET_QUADVIEW_RESCAN = URL_PRIFEX + "/Quadview/ScanAP?Rescan";
			GET_QUADVIEW_SCANNED_AP_LIST = URL_PRIFEX + "/Quadview/ScanAP";
			SET_AP_TO_STATION = "http://###/CGI/Quadview/APtoStation";
			GET_AP_TO_STATION_STATUS = "http://###/CGI/Quadview/APtoStationStatus";
			POST_MOBILE_AUDIO = URL_PRIFEX + "/MobileAudio";

		}
	}
}
