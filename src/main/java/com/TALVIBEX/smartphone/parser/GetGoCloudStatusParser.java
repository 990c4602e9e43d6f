/*
 * Reads the GoCloudStatus element's text into a GoCloudInfo through SAX callbacks. The
 * inGoCloudInfo flag is set when the element starts and cleared when it ends. onCharacters writes
 * the text to the response only while the flag is set. No intermediate record is built; the
 * response is updated directly.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.GoCloudInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetGoCloudStatusParser extends BaseParser<GoCloudInfo> {

	// XML Tags
	private static final String TAG_GOCLOUD = "GoCloudStatus";

	// Data variables
	private String gocloudstatus;

	private GoCloudInfo response;

	public GetGoCloudStatusParser() {
		response = new GoCloudInfo();
	}

	@Override
	protected GoCloudInfo getResponse() {
		return response;
	}
	boolean inGoCloudInfo = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_GOCLOUD.equals(localName)) {
			inGoCloudInfo = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		// If GoCloudStatus occurs more than once, each occurrence calls setGoCloudStatus again
		// with its own text.
		if (TAG_GOCLOUD.equals(currentTag)) {
			gocloudstatus = getStringValue(ch, start, length);
			if (inGoCloudInfo) {
				response.setGoCloudStatus(gocloudstatus);
			}
		}
		
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		if (TAG_GOCLOUD.equals(localName)) {
			inGoCloudInfo = false;
		}
	}

}
