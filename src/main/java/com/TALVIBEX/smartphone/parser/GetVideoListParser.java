/*
 * Builds a VideoInfo from a video-list XML reply: one TotalVideo count and one Video per List
 * element. A List start opens a new Video, onCharacters copies the text of the tag named by the
 * inherited currentTag onto it, and the List end appends it to the response. The inVideoInfo flag,
 * shared by the three callbacks, keeps child tags from being applied outside a List.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.Video;
import com.TALVIBEX.smartphone.pojo.VideoInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetVideoListParser extends BaseParser<VideoInfo> {

    private static final String TAG = "parser";

    private static final String TAG_TOTALVIDEO = "TotalVideo";
    private static final String TAG_VIDEO_INFO = "List";
    private static final String TAG_NAME = "Name";
    private static final String TAG_SIZE = "Size";
    private static final String TAG_LENGTH = "Length";
    private static final String TAG_RESOLUTION = "Resolution";
    private static final String TAG_THUMBNAIL = "Thumbnail";
    private static final String TAG_URI = "URI";
    private static final String TAG_TIME = "Time";

    /**
     * One object per parser instance, filled in place and returned as is by getResponse.
     */
    private VideoInfo response = new VideoInfo();

    private int totalVideo;
    private String name;
    private String size;
    private String length;
    private String resolution;
    private String thumbnail;
    private String uri;
    private String time;

    private Video video;
    /**
     * True only between a List start and its end; tag text read outside that span stays in the
     * fields only.
     */
    boolean inVideoInfo = false;

    @Override
    protected void onElementStart(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (TAG_VIDEO_INFO.equals(localName)) {
            video = new Video();
            inVideoInfo = true;
        }
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        // TotalVideo is set whatever the List state, so the count is the reply's own figure, not
        // the number of List blocks parsed.
        if (TAG_TOTALVIDEO.equals(currentTag)) {
            totalVideo = getIntValue(ch, start, length);
            response.setTotalVideo(totalVideo);
        } else if (TAG_NAME.equals(currentTag)) {
            name = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setName(name);
            }
        } else if (TAG_LENGTH.equals(currentTag)) {
            // The method parameter length shadows the field, so the field is written through
            // this.length while the plain length still means the character count passed to
            // getStringValue.
            this.length = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setLength(this.length);
            }
        } else if (TAG_SIZE.equals(currentTag)) {
            size = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setSize(size);
            }
        } else if (TAG_RESOLUTION.equals(currentTag)) {
            resolution = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setResolution(resolution);
            }
        } else if (TAG_THUMBNAIL.equals(currentTag)) {
            thumbnail = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setThumbnail(thumbnail);
            }
        } else if (TAG_URI.equals(currentTag)) {
            uri = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setUri(uri);
            }
        } else if (TAG_TIME.equals(currentTag)) {
            time = getStringValue(ch, start, length);
            if (inVideoInfo) {
                video.setTime(time);
            }
        }

    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {
        if (TAG_VIDEO_INFO.equals(localName)) {
            // Appends the Video opened at the matching start, then clears it so later text cannot
            // reach an entry already in the list.
            response.getVideoList().add(video);
            video = null;
            inVideoInfo = false;
        }
    }

    @Override
    protected VideoInfo getResponse() {
        return response;
    }

}
