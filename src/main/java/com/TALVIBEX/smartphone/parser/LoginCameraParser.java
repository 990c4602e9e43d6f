/*
 * Fills a LoginResponse from a flat login reply: the text of each of the Login, HWVER, FWVER,
 * MODEL, PN and CameraID tags is copied onto the response as soon as it is read. There is no
 * per-entry state, so tag order does not matter and a repeated tag just calls the same setter
 * again.
 */
package com.TALVIBEX.smartphone.parser;

import com.TALVIBEX.smartphone.pojo.LoginResponse;

import org.xml.sax.SAXException;

public class LoginCameraParser extends BaseParser<LoginResponse> {

    private static final String TAG = "parser";
    private static final String TAG_LOGIN_STATUS = "Login";
    private static final String TAG_HWVER = "HWVER";
    private static final String TAG_FWVER = "FWVER";
    private static final String TAG_MODEL = "MODEL";
    private static final String TAG_PN = "PN";
    private static final String TAG_CameraID = "CameraID";
    private LoginResponse response = new LoginResponse();

    private String loginStatus;
    private String hwver;
    private String fwver;
    private String model;
    private String pn;
    private String cameraid;
    
    @Override
    protected boolean hasRootElement() {
        return false;
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length)
            throws SAXException {
        // Each tag is matched against the inherited currentTag, and its text goes both to a field
        // and to the response; the fields keep only the last value read.
        if (TAG_LOGIN_STATUS.equals(currentTag)) {
            loginStatus = getStringValue(ch, start, length);
            response.setLoginStatus(loginStatus);
        } else if (TAG_HWVER.equals(currentTag)) {
            hwver = getStringValue(ch, start, length);
            response.setHwVer(hwver);
        } else if (TAG_FWVER.equals(currentTag)) {
            fwver = getStringValue(ch, start, length);
            response.setFwVer(fwver);
        } else if (TAG_MODEL.equals(currentTag)) {
            model = getStringValue(ch, start, length);
            response.setModel(model);
        } else if (TAG_PN.equals(currentTag)) {
            pn = getStringValue(ch, start, length);
            response.setPn(pn);
        } else if (TAG_CameraID.equals(currentTag)) {
            cameraid = getStringValue(ch, start, length);
            response.setCameraID(cameraid);
        }
    }
    
    @Override
    protected LoginResponse getResponse() {
        return response;
    }

}
