/*
 * Builds a PhotoInfo from a photo-list XML reply: one TotalPhoto count and one Photo per List
 * element. A List start opens a new Photo, onCharacters copies the text of the tag named by the
 * inherited currentTag onto it, and the List end appends it to the response. The inPhotoInfo flag
 * ties the three callbacks together.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.Photo;
import com.TALVIBEX.smartphone.pojo.PhotoInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPhotoListParser extends BaseParser<PhotoInfo> {

    private static final String TAG = "parser";
    
    private static final String TAG_TOTALPHOTO = "TotalPhoto";
    private static final String TAG_PHOTO_INFO = "List";
    private static final String TAG_NAME = "Name";
    private static final String TAG_SIZE = "Size";
    private static final String TAG_RESOLUTION = "Resolution";
    private static final String TAG_THUMBNAIL = "Thumbnail";
    private static final String TAG_URI = "URI";
    private static final String TAG_TIME = "Time";
    
    /**
     * One object per parser instance, filled in place and returned as is by getResponse.
     */
    private PhotoInfo response = new PhotoInfo();

    private int totalPhoto;
    private String name;
    private String size;
    private String resolution;
    private String thumbnail;
    private String uri;
    private String time;
    
    private Photo photo;
    /**
     * True only between a List start and its end; Name, Size and the other values read outside
     * that span stay in the fields and reach no Photo.
     */
    boolean inPhotoInfo = false;

    @Override
    protected void onElementStart(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (TAG_PHOTO_INFO.equals(localName)) {
            photo = new Photo();
            inPhotoInfo = true;
        }
    }
    
    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        // TotalPhoto is set whatever the List state, so the count is what the reply says, not how
        // many List blocks follow: <TotalPhoto>2</TotalPhoto> then two List blocks gives total 2
        // and two photos.
        if (TAG_TOTALPHOTO.equals(currentTag)) {
            totalPhoto = getIntValue(ch, start, length);
            response.setTotalPhoto(totalPhoto);
        } else if (TAG_NAME.equals(currentTag)) {
            name = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setName(name);
            }
        } else if (TAG_SIZE.equals(currentTag)) {
            size = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setSize(size);
            }
        } else if (TAG_RESOLUTION.equals(currentTag)) {
            resolution = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setResolution(resolution);
            }
        } else if (TAG_THUMBNAIL.equals(currentTag)) {
            thumbnail = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setThumbnail(thumbnail);
            }
        } else if (TAG_URI.equals(currentTag)) {
            uri = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setUri(uri);
            }
        } else if (TAG_TIME.equals(currentTag)) {
            time = getStringValue(ch, start, length);
            if (inPhotoInfo) {
                photo.setTime(time);
            }
        }

    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {
        if (TAG_PHOTO_INFO.equals(localName)) {
            // Appends the Photo opened at the matching start, then clears it so no later text
            // lands on an entry already in the list.
            response.getPhotoList().add(photo);
            photo = null;
            inPhotoInfo = false;
        }
        
    }

    @Override
    protected PhotoInfo getResponse() {
        return response;
    }

}
