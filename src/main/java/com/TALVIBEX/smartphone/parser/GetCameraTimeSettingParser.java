/*
 * Builds a CameraTimeSetting from SAX callbacks by filling one CameraTime record. A Year start
 * opens the record. onCharacters copies the text of Year, Month, Day, Hour and Minute into it
 * while it is open. The end of Minute hands the record to the response and closes it. The
 * cameraTime field and the inCameraTime flag are shared across the three callbacks, which expect
 * Year to come first and Minute last.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.CameraTime;
import com.TALVIBEX.smartphone.pojo.CameraTimeSetting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCameraTimeSettingParser extends BaseParser<CameraTimeSetting> {

	// XML Tags
	private static final String TAG_DAY = "Day";
	private static final String TAG_HOUR = "Hour";
	private static final String TAG_MINUTE = "Minute";
	private static final String TAG_MONTH = "Month";
	private static final String TAG_YEAR = "Year";

	// Data variables
	private String day, hour, minute, month, year;

	private CameraTimeSetting response;
	private CameraTime cameraTime;

	public GetCameraTimeSettingParser() {
		response = new CameraTimeSetting();
	}

	@Override
	protected CameraTimeSetting getResponse() {
		return response;
	}
	/**
	 * Set only between a Year start and the next Minute end; values read outside that span stay in
	 * the String fields and reach no CameraTime.
	 */
	boolean inCameraTime = false;

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_YEAR.equals(localName)) {
			cameraTime = new CameraTime();
			inCameraTime = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		// Values are kept as the strings returned by getStringValue; no number parsing happens
		// here.
		if (TAG_YEAR.equals(currentTag)) {
			year = getStringValue(ch, start, length);
			if (inCameraTime) {
				cameraTime.setYear(year);
			}
		} else if (TAG_MONTH.equals(currentTag)) {
			month = getStringValue(ch, start, length);
			if (inCameraTime) {
				cameraTime.setMonth(month);
			}
		} else if (TAG_DAY.equals(currentTag)) {
			day = getStringValue(ch, start, length);
			if (inCameraTime) {
				cameraTime.setDay(day);
			}
		} else if (TAG_HOUR.equals(currentTag)) {
			hour = getStringValue(ch, start, length);
			if (inCameraTime) {
				cameraTime.setHour(hour);
			}
		} else if (TAG_MINUTE.equals(currentTag)) {
			minute = getStringValue(ch, start, length);
			if (inCameraTime) {
				cameraTime.setMinute(minute);
			}
		}
		
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		// Example: Year, Month, Day, Hour and Minute in that order produce one CameraTime with all
		// five fields set. A Minute that ends while no record is open changes nothing.
		if (TAG_MINUTE.equals(localName) && inCameraTime) {
			response.setCameraTimeSetting(cameraTime);
			cameraTime = null;
			inCameraTime = false;
		}
	}

}
