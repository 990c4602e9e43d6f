/*
 * Parses site and access point entries into a CloudModeInfo through SAX callbacks and keeps
 * running counts of each. A USERNAME start opens a Site, and an SSID start opens an AP.
 * onCharacters sends USERNAME and SSID text to their own record, and shares PASSWORD and ACTIVE
 * between the two according to which flag is open. The ACTIVE end appends the open record to its
 * list and updates that list's total. Each callback also writes an info log line under the tag
 * ModaLog.
 */
package com.TALVIBEX.smartphone.parser;

import android.util.Log;

import com.TALVIBEX.smartphone.pojo.AP;
import com.TALVIBEX.smartphone.pojo.CloudModeInfo;
import com.TALVIBEX.smartphone.pojo.Site;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCloudModeInfoParser extends BaseParser<CloudModeInfo> {

	// XML Tags
	private static final String TAG_USERNAME = "USERNAME";
	private static final String TAG_PASSWORD = "PASSWORD";
	private static final String TAG_ACTIVE = "ACTIVE";

	private static final String TAG_SSID = "SSID";

	// Data variables
	private String username, password, active, ssid;

	private CloudModeInfo response;

	/**
	 * Running counts copied into the response after each append, so each total equals the number
	 * of entries of that kind this parser has added.
	 */
	private int totalSite = 0;
	private int totalAP = 0;

	private AP ap;
	private Site site;

	public GetCloudModeInfoParser() {
		response = new CloudModeInfo();
	}

	@Override
	protected CloudModeInfo getResponse() {
		return response;
	}
	boolean inSiteInfo = false;
	boolean inAPModeInfo = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		Log.i("ModaLog", "onElementStart, localName: " + localName);
		if (TAG_USERNAME.equals(localName)) {
			site = new Site();
			inSiteInfo = true;
		}
		if (TAG_SSID.equals(localName)) {
			ap = new AP();
			inAPModeInfo = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		Log.i("ModaLog", "onCharacters, currentTag: " + currentTag);
		if (TAG_USERNAME.equals(currentTag)) {
			username = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setUsername(username);
			}
		}else if (TAG_SSID.equals(currentTag)) {
			// SSID text is built directly from the character range, without getStringValue.
			ssid = new String (ch, start, length);
			if (inAPModeInfo) {
				ap.setSSID(ssid);
			}
		} else if (TAG_PASSWORD.equals(currentTag)) {
			// When both flags are set, the Site takes the value, because inSiteInfo is checked
			// first.
			password = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setPassword(password);
			}else if (inAPModeInfo) {
				ap.setPassword(password);
			}
		} else if (TAG_ACTIVE.equals(currentTag)) {
			active = getStringValue(ch, start, length);
			if (inSiteInfo) {
				site.setActive(active);
			}else if (inAPModeInfo) {
				ap.setActive(active);
			}
		}
		
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		Log.i("ModaLog", "onElementEnd, localName: " + localName);
		// Example: USERNAME, PASSWORD, ACTIVE, then SSID, PASSWORD, ACTIVE appends one Site and
		// one AP and leaves totalSite and totalAP at 1 each. An ACTIVE end with neither flag set
		// adds nothing.
		if (TAG_ACTIVE.equals(localName)) {
			if (inSiteInfo) {
				response.getSiteList().add(site);
				site = null;
				inSiteInfo = false;
				totalSite++;
				response.setTotalSite(totalSite);
			} else if (inAPModeInfo) {
				response.getAPList().add(ap);
				ap = null;
				inAPModeInfo = false;
				totalAP ++;
				response.setTotalAP(totalAP);
			}
		}
		}

}
