/*
 * Reads the video and audio stream links from a start-streaming reply into a StreamingInfo,
 * copying each link onto the response as soon as its text is read.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.StreamingInfo;

import org.xml.sax.SAXException;

public class StartStreamingParser extends BaseParser<StreamingInfo> {

    private static final String TAG = "parser";
    private static final String TAG_VIDEOLINK = "videoLink";
    private static final String TAG_AUDIOLINK = "audioLink";

    private StreamingInfo response = new StreamingInfo();

    private String videoLink;
    private String audioLink;

    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        // Tag names are matched case-sensitively through equals, so videoLink and audioLink must
        // appear in exactly that case.
        if (TAG_VIDEOLINK.equals(currentTag)) {
            videoLink = getStringValue(ch, start, length);
            response.setVideoLink(videoLink);
        } else if (TAG_AUDIOLINK.equals(currentTag)) {
            audioLink = getStringValue(ch, start, length);
            response.setAudioLink(audioLink);
        }
    }

    @Override
    protected StreamingInfo getResponse() {
        return response;
    }

}
