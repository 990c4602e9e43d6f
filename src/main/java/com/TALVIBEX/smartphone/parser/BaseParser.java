/*
 * Parses an XML response file with SAX and turns it into a typed response or a ResponseException.
 * parse may first rewrite the file through addRootElement. It then streams the file through one
 * shared handler, which records the open element in currentTag, keeps ErrorCode text for itself
 * and passes every other event to the subclass hooks onElementStart, onCharacters and
 * onElementEnd. After parsing, a non-empty error code produces an exception carrying an
 * ErrorResponse; otherwise the subclass's getResponse result is marked OK. Instance fields are not
 * reset between calls, so state from one parse carries into the next on the same object.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.exception.ResponseException;
import com.TALVIBEX.smartphone.pojo.BaseResponse;
import com.TALVIBEX.smartphone.pojo.ErrorResponse;
import com.gt.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base Parser
 */
public abstract class BaseParser<T extends BaseResponse> {

	// +++++++++++++++++++++++++++++++++++
	// Constants
	// +++++++++++++++++++++++++++++++++++

	private static final String TAG = "BaseParser";

	private static final String TAG_ERROR_CODE = "ErrorCode";

	// +++++++++++++++++++++++++++++++++++
	// Fields
	// +++++++++++++++++++++++++++++++++++

	protected String currentTag = null;

	/**
	 * Text of the last ErrorCode element. Any non-empty value makes parse throw instead of
	 * returning a response.
	 */
	private String errorCode = null;

	// +++++++++++++++++++++++++++++++++++
	// XML Handler
	// +++++++++++++++++++++++++++++++++++

	private DefaultHandler xmlHandler = new DefaultHandler() {

		// external entities are never loaded
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Set before the hook runs, so onElementStart and the following onCharacters calls can
			// test which element is open. ErrorCode elements never reach the subclass.
			currentTag = localName;

			if (!TAG_ERROR_CODE.equals(currentTag)) {
				onElementStart(uri, localName, qName, attributes);
			}
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			// get parsed information
			if (TAG_ERROR_CODE.equals(currentTag)) {
				errorCode = getStringValue(ch, start, length);
			} else {
				onCharacters(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (!TAG_ERROR_CODE.equals(currentTag)) {
				onElementEnd(uri, localName, qName);
			}
			// Cleared at each end tag. Text between a child's end and the next tag therefore
			// arrives with currentTag null and matches no subclass tag.
			currentTag = null;
		}
	};

	// +++++++++++++++++++++++++++++++++++
	// Parsing
	// +++++++++++++++++++++++++++++++++++
	public T parse(String responseStringFilePath) throws ResponseException {
		T t = null;
		// A null path skips all work, and parse returns null rather than a response.
		if (responseStringFilePath != null) {
			File responseFile = new File(responseStringFilePath);
			if (hasRootElement()) {
				// The file is rewritten in place before parsing, so responseFile, which points at
				// the same path, is read with the rewritten content.
				addRootElement(responseStringFilePath);
			}

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				// Every setup and parse failure becomes the same ResponseException(1); the cause
				// survives only in the printed stack trace.
				throw new ResponseException(1);
			} catch (SAXException e) {
				e.printStackTrace();
				throw new ResponseException(1);
			}

			try {
				sp.parse(responseFile, xmlHandler);
			} catch (SAXException e) {
				e.printStackTrace();
				throw new ResponseException(1);
			} catch (IOException e) {
				e.printStackTrace();
				throw new ResponseException(1);
			}

			// An empty or absent ErrorCode counts as success.
			if (errorCode != null && !errorCode.equals("")) {
				ErrorResponse errorResponse = new ErrorResponse();
				errorResponse.setErrorCode(errorCode);
				errorResponse.setResultStatus("FAIL");
				ResponseException errorException = new ResponseException(errorResponse);
				throw errorException;
			} else {
				// getResponse must return a non-null object, because its status is set right away.
				t = getResponse();
				t.setResultStatus("OK");
			}
		}
		return t;
	}

	/**
	 * Subclasses return false when the file should be parsed as it is.
	 */
	protected boolean hasRootElement() {
		return true;
	}

	/**
	 * Rewrites the response file so that it has an XML header, a Smartphone
	 * root element and List elements in place of numeric tags.
	 */
	protected void addRootElement(String responseStringFilePath) {
		String fileContent = FileUtil.readFile(responseStringFilePath);
		String startHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// When the content has an ID element, the whole content is replaced by that ID's text,
		// with the tags and newlines removed and the text wrapped in CDATA inside a single ID
		// element. For example, "<ID>ab\n</ID>" becomes "<ID><![CDATA[ab]]></ID>", and any other
		// content is dropped.
		if (fileContent.contains("<ID>")) {
			String s = fileContent.replace("<ID>", "").replace("</ID>", "").replace("\n", "");
			String newStr = "<![CDATA[%d]]>".replace("%d", s);
			fileContent = "<ID>" + newStr + "</ID>";
		}
		// Removing the declaration keeps only one header in the result. Anything before the
		// declaration's old position is cut off, so "x<?xml ...?><A/>" becomes "<A/>".
		int startIndexID = fileContent.indexOf(startHead);
		fileContent = fileContent.replace(startHead, "");
		if (startIndexID != -1) {
			fileContent = fileContent.substring(startIndexID, fileContent.length());
		}

		String responseStartLabel = "<Smartphone>";
		String responseEndLabel = "</Smartphone>";

		fileContent = new StringBuilder(startHead).append(responseStartLabel).append(fileContent)
				.append(responseEndLabel).toString();

		// Numeric tags become List elements. Closing tags are handled first because the second
		// pattern would also match "</3>"; for example, "<3><id>7</id></3>" becomes "<List
		// id=\"3\"><id>7</id></List>".
		String regex1 = "</+(\\d+)/?>";
		fileContent = fileContent.replaceAll(regex1, "</List>");
		String regex2 = "</?(\\d+)/?>";
		fileContent = fileContent.replaceAll(regex2, "<List id=\"$1\">");

		FileUtil.writeFile(responseStringFilePath, fileContent.getBytes());
	}

	/**
	 * Called only after a parse with no error code; the returned object's status is then set to
	 * OK.
	 */
	protected abstract T getResponse();

	/**
	 * Receives every text chunk except ErrorCode's, with currentTag naming the open element, or
	 * null.
	 */
	protected abstract void onCharacters(char[] ch, int start, int length) throws SAXException;

	/**
	 * The default hooks do nothing; ErrorCode elements never reach them.
	 */
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
	}

	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
	}

	/**
	 * Trims surrounding whitespace and never returns null.
	 */
	public String getStringValue(char[] ch, int start, int length) {
		return new String(ch, start, length).trim();
	}

	/**
	 * Unparsable text gives 0: " 12 " gives 12, while "1.5" gives 0.
	 */
	public int getIntValue(char[] ch, int start, int length) {
		int intValue = 0;
		String str = getStringValue(ch, start, length);
		if (str != null) {
			try {
				intValue = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return intValue;
	}

	/**
	 * Returns 0.0f when the trimmed text is not a valid float.
	 */
	public float getFloatValue(char[] ch, int start, int length) {
		float floatValue = 0.0f;
		String str = getStringValue(ch, start, length);
		if (str != null) {
			try {
				floatValue = Float.parseFloat(str);
			} catch (Exception e) {
			}
		}
		return floatValue;
	}

	/**
	 * Returns 0.0 when the trimmed text is not a valid double.
	 */
	public double getDoubleValue(char[] ch, int start, int length) {
		double floatValue = 0.0;
		String str = getStringValue(ch, start, length);
		if (str != null) {
			try {
				floatValue = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}
		return floatValue;
	}

}
