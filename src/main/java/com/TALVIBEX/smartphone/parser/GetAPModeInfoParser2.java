/*
 * Fills an APModeInfo2 with two kinds of records from one response: sites and access points. A NEW
 * or Youtube start opens a Site, which the following text elements fill until an ACTIVE or Youtube
 * end appends it. An APList start begins AP mode; each SSID start inside it opens an AP2, the
 * CloudACTIVE end appends that AP2, and the APList end stores the AP status and count. The flags
 * inSiteInfo and inAPModeInfo decide where shared tags such as STATUS and PASSWORD go, and the
 * site takes precedence.
 */
package com.TALVIBEX.smartphone.parser;

import android.util.Log;

import com.TALVIBEX.smartphone.pojo.AP2;
import com.TALVIBEX.smartphone.pojo.APModeInfo2;
import com.TALVIBEX.smartphone.pojo.Site;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAPModeInfoParser2  extends BaseParser<APModeInfo2>{

	// +++++++++++++++++++++++++++++++++++
	// Constants
	// +++++++++++++++++++++++++++++++++++
	private static final String TAG_SSID = "SSID";

	private static final String TAG_PASSWORD = "PASSWORD";

	private static final String TAG_CIPHER = "CIPHER";

	private static final String TAG_ACTIVE = "ACTIVE";

	private static final String TAG_NEW = "NEW";

	private static final String TAG_STATUS = "STATUS";

	private static final String TAG_USERNAME = "USERNAME";

	private static final String TAG_EMAIL = "EMAIL";

	private static final String TAG_ACCESS_TOKEN = "ACCESS_TOKEN";

	private static final String TAG_MAC_KEY = "MAC_KEY";

	private static final String TAG_CREATED_AT = "CREATED_AT";

	private static final String TAG_AP_INFO = "APList";

	private static final String TAG_CLOUD_ACTIVE = "CloudACTIVE";

	private static final String TAG_CHANNEL_ID = "CHANNEL_ID";

	private static final String TAG_CHANNEL_NAME = "CHANNEL_NAME";

	private static final String TAG_CAMERA_NAME = "CAMERA_NAME";

	private static final String TAG_YOUTOBE = "Youtube";

	private static final String TAG_FTP_URL = "FTP_URL";

	private static final String TAG_FTP_USERNAME = "FTP_USERNAME";

	private static final String TAG_FTP_PASSWORD = "FTP_PASSWORD";

	private static final String TAG_TIME_ZONE = "TIME_ZONE";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++

	private String ssid;

	private String password;

	private String cipher;

	private String active;

	private String new_state;

	private String status;

	private String username;

	private String email;

	private String access_token;

	private String mac_key;

	private String created_at;

	private String channel_id;

	private String c_name;

	private String ftpUrl;

	private String ftpAcc;

	private String ftpPas;

	private String time_zone;

	private String cloud_active;

	/**
	 * Last STATUS text seen inside APList but outside a site; it is written to the response only
	 * at the APList end.
	 */
	private String ap_status;

	private APModeInfo2 response = new APModeInfo2();

	private AP2 ap;

	private Site site;

	private int totalSite = 0;

	private int totalAP = 0;

	boolean inSiteInfo = false;

	/**
	 * True between the APList start and end; it gates AP2 creation and the AP fields.
	 */
	boolean inAPModeInfo = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes)throws SAXException {
		Log.i("ModaLog", "onElementStart, localName: " + localName);
		// NEW both opens a record and carries data: its start creates the Site, and its text sets
		// the site's new state.
		if (TAG_NEW.equals(localName)
				|| TAG_YOUTOBE.equals(localName)) {
			site = new Site();
			inSiteInfo = true;
		}
		if (TAG_AP_INFO.equals(localName)){
			inAPModeInfo = true;
		}
		// SSID elements outside APList create no AP2; their text is then kept only in the ssid
		// field.
		if(inAPModeInfo)
		{
			if(TAG_SSID.equals(localName)){
				ap = new AP2();
			}
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)throws SAXException {
		Log.i("ModaLog", "onCharacters, currentTag: " + currentTag);
		if (TAG_NEW.equals(currentTag)) {
			new_state = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setNew(new_state);
			}
		} else if (TAG_STATUS.equals(currentTag)) {
			status = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setStatus(status);
			}else if(inAPModeInfo)
			{
				ap_status = status;
			}
		} else if (TAG_USERNAME.equals(currentTag)) {
			username = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setUsername(username);
			}
		} else if (TAG_EMAIL.equals(currentTag)) {
			email = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setEmail(email);
			}
		} else if (TAG_SSID.equals(currentTag)) {
			// SSID is kept untrimmed, unlike the other fields.
			ssid = new String(ch, start, length);
			if (inAPModeInfo) {
				ap.setSSID(ssid);
			}
		} else if (TAG_PASSWORD.equals(currentTag)) {
			password = getStringValue(ch, start, length);
			// While both flags are set, a password goes to the site and not to the AP.
			if (inSiteInfo) {
				site.setPassword(password);
			}else if(inAPModeInfo){
				ap.setPassword(password);
			}
		} else if (TAG_CIPHER.equals(currentTag)) {
			cipher = getStringValue(ch, start, length);
			if (inAPModeInfo) {
				ap.setCipher(cipher);
			}
		} else if (TAG_ACCESS_TOKEN.equals(currentTag)) {
			access_token = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setAccessToken(access_token);
			}
		} else if (TAG_MAC_KEY.equals(currentTag)) {
			mac_key = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setMacKey(mac_key);
			}
		} else if (TAG_CREATED_AT.equals(currentTag)) {
			created_at = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setCreatedAt(created_at);
			}
		} else if (TAG_CHANNEL_ID.equals(currentTag)) {
			channel_id = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setChID(channel_id);
			}
		} else if (TAG_CHANNEL_NAME.equals(currentTag)) {
			c_name = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setCName(c_name);
			}
		} else if (TAG_CAMERA_NAME.equals(currentTag)) {
			// CAMERA_NAME and CHANNEL_NAME both set the site's CName, so whichever comes later
			// wins.
			c_name = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setCName(c_name);
			}
		} else if (TAG_FTP_URL.equals(currentTag)) {
			ftpUrl = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setFTPUrl(ftpUrl);
			}
		} else if (TAG_FTP_USERNAME.equals(currentTag)) {
			ftpAcc = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setFTPAcc(ftpAcc);
			}
		} else if (TAG_FTP_PASSWORD.equals(currentTag)) {
			ftpPas = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setFTPPas(ftpPas);
			}
		} else if (TAG_TIME_ZONE.equals(currentTag)) {
			time_zone = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setTime_Zone(time_zone);
			}
		} else if (TAG_ACTIVE.equals(currentTag)) {
			// ACTIVE applies to sites only; AP entries use CloudACTIVE instead.
			active = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setActive(active);
			}
		} else if (TAG_CLOUD_ACTIVE.equals(currentTag)) {
			active = getStringValue(ch, start, length);
			if (inAPModeInfo) {
				ap.setCloudActive(active);
			}
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)throws SAXException {
		Log.i("ModaLog", "onElementEnd, localName: " + localName);
		// A site can close on either tag, and after the first one closes it inSiteInfo is false.
		// So a Youtube site that contains ACTIVE is appended once, at the ACTIVE end, and the
		// Youtube end then does nothing.
		if (TAG_ACTIVE.equals(localName) || TAG_YOUTOBE.equals(localName)) {

			if(inSiteInfo){
				response.getSiteList().add(site);
				site = null;
				inSiteInfo = false;
				totalSite++;
				response.setTotalSite(totalSite);
			}

		} else if (TAG_CLOUD_ACTIVE.equals(localName)) {
			if(inAPModeInfo){
				// An AP whose SSID equals the empty string is neither appended nor counted. ap
				// keeps that object until the next SSID start replaces it.
				if(!"".equals(ap.getSSID())){
					response.getAPList().add(ap);
					ap = null;
					totalAP++;
				}
			}

		}else if (TAG_AP_INFO.equals(localName)){
			if(inAPModeInfo){
				// Status and total are written at each APList end. totalAP is not reset, so a
				// second APList would continue the count.
				response.setAP_Status(ap_status);
				response.setTotalAP(totalAP);
				inAPModeInfo = false;
			}
		}
	}

	@Override
	protected APModeInfo2 getResponse() {
		return response;
	}

}
