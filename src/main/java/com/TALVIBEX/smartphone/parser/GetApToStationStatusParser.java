/*
 * Reads the APtoStationStatus text into an ApToStationInfo. The flag is true only between that
 * element's start and end, so the text is stored only while the element is open.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.ApToStationInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetApToStationStatusParser  extends BaseParser<ApToStationInfo>{
	private static final String TAG_APTOSTATIONSTATUS = "APtoStationStatus";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++

	private String aptostationstatus;

	private ApToStationInfo response = new ApToStationInfo();

	boolean inApToStationInfo = false;
	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (TAG_APTOSTATIONSTATUS.equals(localName)) {
			inApToStationInfo = true;
		}
	}
	@Override
	protected void onCharacters(char[] ch, int start, int length) throws SAXException {

		if (TAG_APTOSTATIONSTATUS.equals(currentTag)) {
			
			// If the element appears more than once, the response keeps the text of the last
			// occurrence.
			aptostationstatus = getStringValue(ch, start, length);
			if (inApToStationInfo) {
				response.setApToStationStatus(aptostationstatus);
			}
		}

	}
	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		if (TAG_APTOSTATIONSTATUS.equals(localName)) {
			inApToStationInfo = false;
		}
	}
	@Override
	protected ApToStationInfo getResponse() {
		return response;
	}
}
