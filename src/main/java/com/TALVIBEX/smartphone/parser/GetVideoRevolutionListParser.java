/*
 * Builds a VideoRList from XML where each entry is a Vindex, String and IconUrl tag in that order.
 * The Vindex start opens a new VideoRevolution, the text of the three tags sets its index, name
 * and icon URL, and the IconUrl end appends it to the response, so tag order alone marks where one
 * entry stops and the next begins.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.VideoRList;
import com.TALVIBEX.smartphone.pojo.VideoRevolution;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetVideoRevolutionListParser extends BaseParser<VideoRList> {

    private static final String TAG_VIDEO_REVOLUTION_INFO = "List";
    private static final String TAG_VIDEO_INDEX = "Vindex";
    private static final String TAG_VIDEO_NAME = "String";
    private static final String TAG_VIDEO_ICON = "IconUrl";

    private VideoRList response = new VideoRList();

    private VideoRevolution videoRevolution;
    boolean inVideoRevolutionInfo = false;

    private int index;
    private String name;
    private String iconUrl;

    @Override
    protected void onElementStart(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (TAG_VIDEO_INDEX.equals(localName)) {
            videoRevolution = new VideoRevolution();
            // Text of a String or IconUrl tag that comes before any Vindex is dropped, since no
            // entry is open until this flag is set.
            inVideoRevolutionInfo = true;
        }
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        if (TAG_VIDEO_INDEX.equals(currentTag)) {
            // The index is parsed as an int by getIntValue; <Vindex>3</Vindex> gives an entry with
            // index 3.
            index = getIntValue(ch, start, length);
            if (inVideoRevolutionInfo) {
                videoRevolution.setVideoRIndex(index);
            }
        } else if (TAG_VIDEO_NAME.equals(currentTag)) {
            name = getStringValue(ch, start, length);
            if (inVideoRevolutionInfo) {
                videoRevolution.setVideoRName(name);
            }
        } else if (TAG_VIDEO_ICON.equals(currentTag)) {
            iconUrl = getStringValue(ch, start, length);
            if (inVideoRevolutionInfo) {
                videoRevolution.setVideoRIconUrl(iconUrl);
            }
        }
    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {
        // vindex, string, iconurl chi co 1 pair
        if (TAG_VIDEO_ICON.equals(localName)) {
            // IconUrl is the last of the three tags, so its end, not Vindex's, closes the entry,
            // which is then cleared and the flag reset.
            response.getVideoRevolutionList().add(videoRevolution);
            videoRevolution = null;
            inVideoRevolutionInfo = false;
        }
    }

    @Override
    protected VideoRList getResponse() {
        return response;
    }

}
