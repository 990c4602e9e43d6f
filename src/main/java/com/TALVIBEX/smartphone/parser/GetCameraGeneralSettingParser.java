/*
 * Builds a CameraGeneralSetting from SAX callbacks by collecting one GSetting record.
 * onElementStart opens a record when a Sound element begins. onCharacters copies the text of
 * Sound, TVSystem, VIDEO_MODE and PHOTO_MODE into that record while it is open. onElementEnd
 * attaches the record to the response when PHOTO_MODE closes. The gSetting field and the
 * inGSetting flag are the state these three callbacks share, so the expected element order is
 * Sound first and PHOTO_MODE last.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.CameraGeneralSetting;
import com.TALVIBEX.smartphone.pojo.GSetting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCameraGeneralSettingParser extends BaseParser<CameraGeneralSetting> {

	// XML Tags
	private static final String TAG_SOUND = "Sound";
	private static final String TAG_TV_SYSTEM = "TVSystem";
	private static final String TAG_PHOTOMODE = "PHOTO_MODE";
	private static final String TAG_VIDEOMODE = "VIDEO_MODE";

	// Data variables
	private String sound, tv_system, videomode, photomode;

	private CameraGeneralSetting response;
	private GSetting gSetting;

	public GetCameraGeneralSettingParser() {
		response = new CameraGeneralSetting();
	}

	@Override
	protected CameraGeneralSetting getResponse() {
		return response;
	}
	/**
	 * True only between a Sound start and the next PHOTO_MODE end; text from these tags outside
	 * that window goes into the String fields but never reaches a GSetting.
	 */
	boolean inGSetting = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_SOUND.equals(localName)) {
			gSetting = new GSetting();
			inGSetting = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		// Dispatch uses the inherited currentTag, not the element names passed to the start and
		// end callbacks.
		if (TAG_SOUND.equals(currentTag)) {
			sound = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setSound(sound);
			}
		} else if (TAG_TV_SYSTEM.equals(currentTag)) {
			tv_system = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setTVSystem(tv_system);
			}
		} else if (TAG_VIDEOMODE.equals(currentTag)) {
			videomode = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setVideoModeOption(videomode);
			}
		} else if (TAG_PHOTOMODE.equals(currentTag)) {
			photomode = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setPhotoModeOption(photomode);
			}
		}
		
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		// Example: Sound, TVSystem, VIDEO_MODE and PHOTO_MODE in that order yield one GSetting
		// with all four values. A second Sound start before this point would replace the first
		// record before it is saved.
		if (TAG_PHOTOMODE.equals(localName) && inGSetting) {
			response.setCameraGeneralSetting(gSetting);
			gSetting = null;
			inGSetting = false;
		}
	}

}
