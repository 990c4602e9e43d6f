/*
 * Builds a ChannelListInfo from a channel list. Each id element opens a new Channel, the id and
 * title text fill it, and the end of title appends it to the response and raises the channel
 * count. The response object lives as long as the parser, so channels accumulate across parses on
 * one instance.
 */
package com.TALVIBEX.smartphone.parser;

import android.util.Log;

import com.TALVIBEX.smartphone.pojo.Channel;
import com.TALVIBEX.smartphone.pojo.ChannelListInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChannelListInfoParser extends BaseParser<ChannelListInfo>{

	// +++++++++++++++++++++++++++++++++++
	// Constants
	// +++++++++++++++++++++++++++++++++++

	private static final String TAG_ID = "id";

	private static final String TAG_NAME = "title";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++

	private String id;

	private String name;

	private ChannelListInfo response = new ChannelListInfo();

	private Channel channel;

	private int totalChannel = 0;

	/**
	 * True from an id start until the following title end. Id or title text read outside that
	 * window is kept in the fields but not stored in a channel.
	 */
	boolean inChannelListInfo = false;

	// +++++++++++++++++++++++++++++++++++
	// Override Methods
	// +++++++++++++++++++++++++++++++++++

	protected void onElementStart(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		
		Log.i("ModaLog","onElementStart, localName: " + localName);
		if (TAG_ID.equals(localName)) {
			channel = new Channel();
			inChannelListInfo = true;
		}
	}

	protected void onCharacters(char[] ch, int start, int length) throws SAXException {
		Log.i("ModaLog","onCharacters, currentTag: " + currentTag);
		if (TAG_ID.equals(currentTag)) {
			id = getStringValue(ch, start, length);
			if (inChannelListInfo) {
				channel.setID(id);
			}
		}
		else if (TAG_NAME.equals(currentTag)) {
			name = getStringValue(ch, start, length);
			if (inChannelListInfo) {
				channel.setName(name);
			}
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		Log.i("ModaLog","onElementEnd, localName: " + localName);
		if (TAG_NAME.equals(localName) && inChannelListInfo) {
			// A title with no preceding id adds nothing, because inChannelListInfo is then false.
			response.getChannelList().add(channel);
			channel = null;
			inChannelListInfo = false;
			totalChannel++;
			// The total is rewritten after every channel, so it matches the number of channels
			// this parser has added.
			response.setTotalChannel(totalChannel);
		}
	}

	@Override
	protected ChannelListInfo getResponse() {
		return response;
	}
}
