/*
 * Collects access points into an APModeInfo. An SSID start opens a new AP, the SSID, PASSWORD and
 * ACTIVE texts fill it, and the end of ACTIVE appends it and updates the AP total. Records are
 * therefore read in the order SSID, PASSWORD, ACTIVE.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.AP;
import com.TALVIBEX.smartphone.pojo.APModeInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAPModeInfoParser  extends BaseParser<APModeInfo>{
	private static final String TAG_SSID = "SSID";

	private static final String TAG_PASSWORD = "PASSWORD";

	private static final String TAG_ACTIVE = "ACTIVE";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++

	private String ssid;
  
	private String password;

	private String active;   

	private APModeInfo response = new APModeInfo();

	private AP ap; 

	private int totalAP = 0;

	boolean inAPModeInfo = false; 

	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes)throws SAXException {
		if (TAG_SSID.equals(localName)) {
			ap = new AP();
			inAPModeInfo = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)throws SAXException {
		if (TAG_SSID.equals(currentTag)) {
			
			// SSID text is taken untrimmed, unlike the other fields, so leading or trailing spaces
			// stay in the name.
			ssid = new String(ch, start, length);
			if (inAPModeInfo) {
				ap.setSSID(ssid);
			}
		} else if (TAG_PASSWORD.equals(currentTag)) {
			password = getStringValue(ch, start, length);
			if (inAPModeInfo) {
				ap.setPassword(password);
			}
		} else if (TAG_ACTIVE.equals(currentTag)) {
			active = getStringValue(ch, start, length);
			if (inAPModeInfo) {
				ap.setActive(active);
			}
		}
	}
	@Override
	protected void onElementEnd(String uri, String localName, String qName)throws SAXException {
		// Each ACTIVE end appends whatever ap holds and resets it, so the next record needs a new
		// SSID start.
		if (TAG_ACTIVE.equals(localName)) {

			response.getAPList().add(ap);
			ap = null;
			inAPModeInfo = false;
			totalAP++;
			response.setTotalAP(totalAP);
		}
	}

	@Override
	protected APModeInfo getResponse() {
		return response;
	}

}
