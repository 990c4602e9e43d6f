/*
 * Parses a delete result that carries no data. All text is ignored, so the outcome depends only on
 * the ErrorCode handled by the base parser: an empty BaseResponse marked OK, or a
 * ResponseException.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.BaseResponse;

import org.xml.sax.SAXException;

/**
 * Get File Delete's Parser
 */
public class FileDeleteParser extends BaseParser<BaseResponse> {

	// +++++++++++++++++++++++++++++++++++
	// Constants
	// +++++++++++++++++++++++++++++++++++

	private static final String TAG = "parser";

	private static final String TAG_ = "";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++
	private BaseResponse response = new BaseResponse();

	// +++++++++++++++++++++++++++++++++++
	// Override Methods
	// +++++++++++++++++++++++++++++++++++

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	protected BaseResponse getResponse() {
		return response;
	}
}
