/*
 * Builds a CxxGeneralSetting from one group of six camera setting elements. A RESOLUTION start
 * opens a new CxxGSetting, the RESOLUTION, LIGHT, NIGHT_MODE, SLOW_MOTION, TIME_LAPSE and
 * SELF_TIMER texts fill it, and the SELF_TIMER end hands it to the response. A group must
 * therefore begin with RESOLUTION and end with SELF_TIMER.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.CxxGSetting;
import com.TALVIBEX.smartphone.pojo.CxxGeneralSetting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCXXGeneralSettingParser extends BaseParser<CxxGeneralSetting>{

	// +++++++++++++++++++++++++++++++++++
	// Constants
	// +++++++++++++++++++++++++++++++++++
	private static final String TAG_RESOLUTION = "RESOLUTION";

	private static final String TAG_LIGHT = "LIGHT";

	private static final String TAG_SLOW_MOTION = "SLOW_MOTION";

	private static final String TAG_NIGHT_MODE = "NIGHT_MODE";

	private static final String TAG_TIME_LAPSE = "TIME_LAPSE";

	private static final String TAG_SELF_TIMER = "SELF_TIMER";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++
	private String resolution = "";

	private String light = "";

	private String slow_motion = "";

	private String night_mode = "";

	private String time_lapse = "";

	private String self_timer = "";

	private CxxGSetting gSetting;

	private CxxGeneralSetting response = new CxxGeneralSetting();

	/**
	 * True from a RESOLUTION start until the SELF_TIMER end; settings read outside that window are
	 * not stored.
	 */
	boolean inGSetting = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {


		if (TAG_RESOLUTION.equals(localName)) {
			gSetting = new CxxGSetting();
			inGSetting = true;
		}
	}


	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {

		if (TAG_RESOLUTION.equals(currentTag)) {
			resolution = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setResolution(resolution);
			}

		}
		else if (TAG_LIGHT.equals(currentTag)) {
			light = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setLight(light);
			}

		}
		else if (TAG_NIGHT_MODE.equals(currentTag)) {

			night_mode = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setNight_mode(night_mode);
			}

		}
		else if (TAG_SLOW_MOTION.equals(currentTag)) {

			slow_motion = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setSlow_motion(slow_motion);
			}

		}
		else if (TAG_TIME_LAPSE.equals(currentTag)) {
			time_lapse = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setTime_lapse(time_lapse);
			}

		}
		else if (TAG_SELF_TIMER.equals(currentTag)) {

			self_timer = getStringValue(ch, start, length);

			if (inGSetting) {
				gSetting.setSelf_timer(self_timer);
			}

		}



	}


	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		// Each group's object is handed over at its SELF_TIMER end and then dropped, so a later
		// RESOLUTION starts a fresh object.
		if (TAG_SELF_TIMER.equals(localName)) {
			if (inGSetting){
				response.setCxxGeneralSetting(gSetting);
				gSetting = null;
				inGSetting = false;
			}
		}

	}

	@Override
	protected CxxGeneralSetting getResponse() {
		return response;
	}
}
