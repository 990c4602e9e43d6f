package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.CameraStatus;

import org.xml.sax.SAXException;

/**
 * Parses a flat camera status reply. Every recognised element is written straight into the
 * response, with no start or end tracking.
 */
public class GetCameraStatusParser extends BaseParser<CameraStatus> {
	private static final String TAG = "parser";
	private CameraStatus response;

	// Data variables
	private String rssi, adaptor, battery, opticalZoom, opticalZoomMax, digitalZoom, digitalZoomMax, led, space, recording, remoteMode, remainingTime,
			recordingTime, videoResolution, photoResolution, sd, audio, inverter, loop, formatStatus, mode, motiondetection, voicerecording,photoTimeLapse, dZoomEnable, streamType;

	// XML Tags

	private static final String TAG_RSSI = "RSSI";
	private static final String TAG_ADAPTOR = "Adaptor";
	private static final String TAG_BATTERY = "Battery";
	private static final String TAG_OPTICALZOOM = "OpticalZoom";
	private static final String TAG_OPTICALZOOMMAX = "OpticalZoomMax";
	private static final String TAG_DIGITALZOOM = "DigitalZoom";
	private static final String TAG_DIGITALZOOMMAX = "DigitalZoomMax";
	private static final String TAG_LED = "LED";
	private static final String TAG_SPACE = "Space";
	private static final String TAG_RECORDING = "Recording";
	/**
	 * The XML names RemoteStreamMode and EnMotionDetection differ from their setter names,
	 * setRemoteMode and setMotionDetection.
	 */
	private static final String TAG_REMOTEMODE = "RemoteStreamMode";
	private static final String TAG_REMAININGTIME = "RemainingTime";
	private static final String TAG_RECORDINGTIME = "RecordingTime";
	private static final String TAG_VIDEORESOLUTION = "VideoResolution";
	private static final String TAG_PHOTORESOLUTION = "PhotoResolution";
	private static final String TAG_SD = "SD";
	private static final String TAG_AUDIO = "Audio";
	private static final String TAG_INVERTER = "Inverter";
	private static final String TAG_LOOP = "Loop";
	private static final String TAG_FORMATSTATUS = "FormatStatus";
	private static final String TAG_MODE = "Mode";
	private static final String TAG_MOTION_DETECTION = "EnMotionDetection";
	private static final String TAG_VOICE_RECORDING = "VoiceRecording";
	private static final String TAG_PHOTO_TIMELAPSE = "PhotoTimeLapse";
	private static final String TAG_DZOOMENABLE = "DZoomEnable";
	private static final String TAG_STREAMTYPE = "StreamType";

	/**
	 * Battery starts as "0" only in the field. The response receives a battery value only when a
	 * Battery element is read.
	 */
	public GetCameraStatusParser() {
		response = new CameraStatus();
		
		// Set Battery default 0
		battery = "0";
	}

	@Override
	protected CameraStatus getResponse() {
		// The same instance is filled for the whole parse and never reset, so reusing this parser
		// for a second document writes into the same object.
		return response;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws SAXException {
		// Tags are matched exactly and case-sensitively, so Mode and RemoteStreamMode, or
		// Recording and RecordingTime, never collide. Unlisted elements are ignored, and a
		// repeated element overwrites the earlier value. Values are passed on as strings, so
		// malformed numbers are not rejected here.
		if (TAG_RSSI.equals(currentTag)) {
			rssi = getStringValue(ch, start, length);
			response.setRssi(rssi);
		} else if (TAG_ADAPTOR.equals(currentTag)) {
			adaptor = getStringValue(ch, start, length);
			response.setAdaptor(adaptor);
		} else if (TAG_BATTERY.equals(currentTag)) {
			// Overwrites the "0" default set in the constructor.
			battery = getStringValue(ch, start, length);
			response.setBattery(battery);
		} else if (TAG_OPTICALZOOM.equals(currentTag)) {
			opticalZoom = getStringValue(ch, start, length);
			response.setOpticalZoom(opticalZoom);
		} else if (TAG_OPTICALZOOMMAX.equals(currentTag)) {
			opticalZoomMax = getStringValue(ch, start, length);
			response.setOpticalZoomMax(opticalZoomMax);
		} else if (TAG_DIGITALZOOM.equals(currentTag)) {
			digitalZoom = getStringValue(ch, start, length);
			response.setDigitalZoom(digitalZoom);
		} else if (TAG_DIGITALZOOMMAX.equals(currentTag)) {
			digitalZoomMax = getStringValue(ch, start, length);
			response.setDigitalZoomMax(digitalZoomMax);
		} else if (TAG_LED.equals(currentTag)) {
			led = getStringValue(ch, start, length);
			response.setLed(led);
		} else if (TAG_SPACE.equals(currentTag)) {
			space = getStringValue(ch, start, length);
			response.setSpace(space);
		} else if (TAG_RECORDING.equals(currentTag)) {
			recording = getStringValue(ch, start, length);
			response.setRecording(recording);
		} else if (TAG_REMOTEMODE.equals(currentTag)) {
			remoteMode = getStringValue(ch, start, length);
			response.setRemoteMode(remoteMode);
		} else if (TAG_REMAININGTIME.equals(currentTag)) {
			remainingTime = getStringValue(ch, start, length);
			response.setRemainingTime(remainingTime);
		} else if (TAG_RECORDINGTIME.equals(currentTag)) {
			recordingTime = getStringValue(ch, start, length);
			response.setRecordingTime(recordingTime);
		} else if (TAG_VIDEORESOLUTION.equals(currentTag)) {
			videoResolution = getStringValue(ch, start, length);
			response.setVideoResolution(videoResolution);
		}else if (TAG_PHOTORESOLUTION.equals(currentTag)) {
			photoResolution = getStringValue(ch, start, length);
			response.setPhotoResolution(photoResolution);
		}else if (TAG_SD.equals(currentTag)) {
			sd = getStringValue(ch, start, length);
			response.setSd(sd);
		}else if (TAG_AUDIO.equals(currentTag)) {
			audio = getStringValue(ch, start, length);
			response.setAudio(audio);
		}else if (TAG_INVERTER.equals(currentTag)) {
			inverter = getStringValue(ch, start, length);
			response.setInverter(inverter);
		}else if (TAG_LOOP.equals(currentTag)) {
			loop = getStringValue(ch, start, length);
			response.setLoop(loop);
		}else if (TAG_FORMATSTATUS.equals(currentTag)) {
			formatStatus = getStringValue(ch, start, length);
			response.setFormatStatus(formatStatus);
		}else if (TAG_MODE.equals(currentTag)) {
			mode = getStringValue(ch, start, length);
			response.setMode(mode);
		}else if (TAG_MOTION_DETECTION.equals(currentTag)) {
			motiondetection = getStringValue(ch, start, length);
			response.setMotionDetection(motiondetection);
		}else if (TAG_VOICE_RECORDING.equals(currentTag)) {
			voicerecording = getStringValue(ch, start, length);
			response.setVoiceRecording(voicerecording);
		}else if (TAG_PHOTO_TIMELAPSE.equals(currentTag)) {
			photoTimeLapse = getStringValue(ch, start, length);
			response.setPhotoTimeLapse(photoTimeLapse);
		}else if (TAG_DZOOMENABLE.equals(currentTag)) {
			dZoomEnable = getStringValue(ch, start, length);
			response.setDZoomEnable(dZoomEnable);
		}else if (TAG_STREAMTYPE.equals(currentTag)) {
			streamType = getStringValue(ch, start, length);
			response.setStreamType(streamType);
		}
	}

}
