/*
 * Builds an APList from an access-point scan reply in which each access point is an SSID, RSSI,
 * CIPHER and MODE tag sequence. The SSID start opens a new AP3, the text of the four tags fills
 * it, and the MODE end appends it and raises the running count. Each callback also writes an info
 * log under the tag ModaLog.
 */
package com.TALVIBEX.smartphone.parser;

import android.util.Log;

import com.TALVIBEX.smartphone.pojo.AP3;
import com.TALVIBEX.smartphone.pojo.APList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetScannedAPListParser extends BaseParser<APList> {
    
    private static final String TAG_SSID = "SSID";
    private static final String TAG_RSSI = "RSSI";
    private static final String TAG_CIPHER = "CIPHER";
    private static final String TAG_MODE = "MODE";
    
    private APList response = new APList();
    /**
     * Counts access points appended so far; it is copied into the response after each append, so
     * the total and the list size stay equal.
     */
    private int totalAP = 0;
    private String ssid;
    private String rssi;
    private String cipher;
    private String mode;
    
    private AP3 ap;
    boolean inAPList = false;

    @Override
    protected void onElementStart(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        Log.i("ModaLog", "onElementStart, localName: " + localName);
        if (TAG_SSID.equals(localName)) {
            ap = new AP3();
            inAPList = true;
        }
    }
    
    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        Log.i("ModaLog", "onCharacters, currentTag: " + currentTag);
        if (TAG_SSID.equals(currentTag)) {
            // SSID text is taken as the raw characters, without going through getStringValue as
            // the other three tags do.
            ssid = new String(ch, start, length);
            if (inAPList) {
                ap.setSSID(ssid);
            }
        } else if (TAG_RSSI.equals(currentTag)) {
            rssi = getStringValue(ch, start, length);
            if (inAPList) {
                ap.setRSSI(rssi);
            }
        } else if (TAG_CIPHER.equals(currentTag)) {
            cipher = getStringValue(ch, start, length);
            if (inAPList) {
                ap.setCipher(cipher);
            }
        } else if (TAG_MODE.equals(currentTag)) {
            mode = getStringValue(ch, start, length);
            if (inAPList) {
                ap.setMode(mode);
            }
        }
    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {
        Log.i("ModaLog", "onElementEnd, localName: " + localName);
        // mode chi có 1 cai`
        if (TAG_MODE.equals(localName) && inAPList) {
            // Because of the inAPList check, a MODE end with no SSID since the last entry adds
            // nothing and leaves the count alone; two full SSID-to-MODE groups give a list of two
            // and totalAP 2.
            response.getAPList().add(ap);
            ap = null;
            inAPList = false;
            
            totalAP++;
            response.setTotalAP(totalAP);
        }
    }

    @Override
    protected APList getResponse() {
        return response;
    }

}
