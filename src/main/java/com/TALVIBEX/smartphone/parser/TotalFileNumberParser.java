/*
 * Reads the video and photo counts and a file-change code from a reply into a CameraFileInfo,
 * copying each value onto the response as soon as its tag's text is read.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.pojo.CameraFileInfo;

import org.xml.sax.SAXException;

public class TotalFileNumberParser extends BaseParser<CameraFileInfo> {

    private static final String TAG = "parser";
    private static final String TAG_TOTALVIDEO = "TotalVideo";
    private static final String TAG_TOTALPHOTO = "TotalPhoto";
    private static final String TAG_FILECHANGED = "FileChanged";
    
    private CameraFileInfo response = new CameraFileInfo();

    private int totalVideo;
    private int totalPhoto;
    private int fileChanged;
    
    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        if (TAG_TOTALVIDEO.equals(currentTag)) {
            totalVideo = getIntValue(ch, start, length);
            response.setTotalVideo(totalVideo);
        } else if (TAG_TOTALPHOTO.equals(currentTag)) {
            totalPhoto = getIntValue(ch, start, length);
            response.setTotalPhoto(totalPhoto);
        } else if (TAG_FILECHANGED.equals(currentTag)) {
            fileChanged = getIntValue(ch, start, length);
            // The FileChanged text is parsed as an int and turned into a Constants.FileChanged
            // value by getByInt before it is stored; the raw int also stays in the fileChanged
            // field.
            response.setFileChanged(Constants.FileChanged.getByInt(fileChanged));
        }
    }

    @Override
    protected CameraFileInfo getResponse() {
        return response;
    }

}
