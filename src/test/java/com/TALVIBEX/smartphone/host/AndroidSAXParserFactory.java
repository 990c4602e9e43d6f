package com.TALVIBEX.smartphone.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host part: Android's SAXParserFactory processes namespaces by default, so handlers get the element's
 * localName, which the app's parsers match on. Robolectric leaves javax.xml to the JDK, whose factory
 * does not; this one is the JDK's with Android's default (set as javax.xml.parsers.SAXParserFactory).
 */
public class AndroidSAXParserFactory extends SAXParserFactory {

	/**
	 * newDefaultInstance takes the JDK's built-in factory without the property lookup; newInstance
	 * would find this class again, since it is set as that property.
	 */
	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public AndroidSAXParserFactory() {
		// Set once here, so every parser the JDK factory makes is namespace-aware.
		jdk.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features go to the JDK factory, which builds the parsers, so they apply to those
		// parsers.
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
