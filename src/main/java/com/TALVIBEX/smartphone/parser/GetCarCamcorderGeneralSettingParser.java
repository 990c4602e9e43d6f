/*
 * Builds a CarCamcorderGeneralSetting from SAX callbacks by filling one CarCamGSetting. An
 * AUTO_RECORDING start opens the record. onCharacters copies the text of AUTO_RECORDING,
 * MOTION_DETECTOR, VOICE_RECORDING, RECORD_INTERVAL and DELAY_SHUTDOWN into it while it is open.
 * The DELAY_SHUTDOWN end passes the record to the response and clears the shared gSetting field
 * and inGSetting flag. The callbacks therefore expect AUTO_RECORDING first and DELAY_SHUTDOWN
 * last.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.CarCamGSetting;
import com.TALVIBEX.smartphone.pojo.CarCamcorderGeneralSetting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCarCamcorderGeneralSettingParser extends BaseParser<CarCamcorderGeneralSetting> {

	// XML Tags
	private static final String TAG_AUTORECORDING = "AUTO_RECORDING";
	private static final String TAG_MOTIONDETECTOR = "MOTION_DETECTOR";
	private static final String TAG_VOICERECORDING = "VOICE_RECORDING";
	private static final String TAG_RECORDINTERVAL = "RECORD_INTERVAL";
	private static final String TAG_DELAYSHUTDOWN = "DELAY_SHUTDOWN";

	// Data variables
	private String autorecording, motiondetector, voicerecording, recordinterval, delayshutdown;

	private CarCamcorderGeneralSetting response;
	/**
	 * Record under construction; it is non-null exactly while inGSetting is true.
	 */
	private CarCamGSetting gSetting;

	public GetCarCamcorderGeneralSettingParser() {
		response = new CarCamcorderGeneralSetting();
	}

	@Override
	protected CarCamcorderGeneralSetting getResponse() {
		return response;
	}
	/**
	 * Guards every setter call in onCharacters, because gSetting is null whenever no record is
	 * open.
	 */
	boolean inGSetting = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_AUTORECORDING.equals(localName)) {
			gSetting = new CarCamGSetting();
			inGSetting = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		if (TAG_AUTORECORDING.equals(currentTag)) {
			autorecording = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setAutoRecording(autorecording);
			}
		} else if (TAG_MOTIONDETECTOR.equals(currentTag)) {
			motiondetector = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setMotionDetector(motiondetector);
			}
		} else if (TAG_VOICERECORDING.equals(currentTag)) {
			voicerecording = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setVoiceRecording(voicerecording);
			}
		} else if (TAG_RECORDINTERVAL.equals(currentTag)) {
			recordinterval = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setRecordInterval(recordinterval);
			}
		} else if (TAG_DELAYSHUTDOWN.equals(currentTag)) {
			delayshutdown = getStringValue(ch, start, length);
			if (inGSetting) {
				gSetting.setDelayedShutdown(delayshutdown);
			}
		}
		
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		// Example: the five elements from AUTO_RECORDING through DELAY_SHUTDOWN yield one
		// CarCamGSetting with all five values. A second AUTO_RECORDING start before DELAY_SHUTDOWN
		// ends would replace the first record before it is saved.
		if (TAG_DELAYSHUTDOWN.equals(localName) && inGSetting) {
			response.setCarCamGeneralSetting(gSetting);
			gSetting = null;
			inGSetting = false;
		}
	}

}
