/*
 * Builds a PhotoRList from XML where each entry is a Pindex, String and IconUrl tag in that order.
 * The Pindex start opens a new PhotoRevolution, the text of the three tags sets its index, name
 * and icon URL, and the IconUrl end appends it to the response. No element wraps an entry, so tag
 * order alone marks where one entry ends and the next begins.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.PhotoRList;
import com.TALVIBEX.smartphone.pojo.PhotoRevolution;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPhotoRevolutionListParser extends BaseParser<PhotoRList> {

    private static final String TAG_PHOTO_INDEX = "Pindex";
    private static final String TAG_PHOTO_NAME = "String";
    private static final String TAG_PHOTO_ICON = "IconUrl";
    
    private PhotoRList response = new PhotoRList();

    private PhotoRevolution photoRevolution;
    boolean inPhotoRevolutionInfo = false;

    private int index;
    private String name;
    private String iconUrl;

    @Override
    protected void onElementStart(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (TAG_PHOTO_INDEX.equals(localName)) {
            photoRevolution = new PhotoRevolution();
            // Text of a String or IconUrl tag that comes before any Pindex is dropped, since no
            // entry is open until this flag is set.
            inPhotoRevolutionInfo = true;
        }
    }
    
    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        if (TAG_PHOTO_INDEX.equals(currentTag)) {
            // The index is parsed as an int by getIntValue; <Pindex>3</Pindex> gives an entry with
            // index 3.
            index = getIntValue(ch, start, length);
            if (inPhotoRevolutionInfo) {
                photoRevolution.setPhotoRIndex(index);
            }
        } else if (TAG_PHOTO_NAME.equals(currentTag)) {
            name = getStringValue(ch, start, length);
            if (inPhotoRevolutionInfo) {
                photoRevolution.setPhotoRName(name);
            }
        } else if (TAG_PHOTO_ICON.equals(currentTag)) {
            iconUrl = getStringValue(ch, start, length);
            if (inPhotoRevolutionInfo) {
                photoRevolution.setPhotoRIconUrl(iconUrl);
            }
        }
    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {
        // pindex, string, iconurl chi co 1 pair
        if (TAG_PHOTO_ICON.equals(localName)) {
            // IconUrl is the last of the three tags, so its end, not Pindex's, closes the entry,
            // which is then cleared and the flag reset.
            response.getPhotoRevolutionList().add(photoRevolution);
            photoRevolution = null;
            inPhotoRevolutionInfo = false;
        }
    }

    @Override
    protected PhotoRList getResponse() {
        return response;
    }

}
