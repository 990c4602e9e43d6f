/*
 * Copies the text of ID elements into the Camera's wifi ID. The base parser's rewrite wraps an
 * ID's content in CDATA, so that content arrives here as plain text.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.Camera;

import org.xml.sax.SAXException;

public class FindCameraIdParser  extends BaseParser<Camera>{
	
	private static final String TAG = "parser";

	private static final String TAG_ID = "ID";

	private Camera response = new Camera();

	private String id;

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws SAXException {
		if (TAG_ID.equals(currentTag)) {
			id = getStringValue(ch, start, length);
			response.setWifiID(id);
		}
	}

	@Override
	protected Camera getResponse() {
		return response;
	}


}
