/*
 * Parser for a reply with nothing to read: all text is ignored and the result is a plain
 * BaseResponse.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.BaseResponse;

import org.xml.sax.SAXException;

public class StopStreamingParser extends BaseParser<BaseResponse> {

    private static final String TAG = "parser";
    private static final String TAG_ = "";
    /**
     * Created with the parser and returned as is; no reply text is copied into it here.
     */
    private BaseResponse response = new BaseResponse();

    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    protected BaseResponse getResponse() {
        return response;
    }

}
