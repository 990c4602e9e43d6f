/*
 * Holds fixed values for the app: a connection mode, timing and port numbers, string keys, and a
 * set of enums that map constants to display or wire text. Each enum overrides toString per
 * constant to give its text form and has a static lookup that turns incoming values back into
 * constants. FileChanged uses getByInt for this; every other enum uses getByString, which returns
 * null when nothing matches. Every member is static or an enum constant, so no mutable state is
 * shared and no call order is required.
 */
package com.TALVIBEX.smartphone;

public class Constants {

    //Connect Mode 連線模式切換
    public static final ApiConstant.LINK_TYPE linkType = ApiConstant.LINK_TYPE.SIT_UAT;

    //SIT_UAT IP
    public static final String SIT_UAT_STATIC_IP = null;

    /**
     * String key whose value is its own name; anything stored or matched under this key sees only
     * the text, so changing the text breaks matching against data written with the old one.
     */
    public final static String SETTING_INFO = "SETTING_INFO";

    /**
     * Short limit for a single HTTP call to a camera; at 1000 it is one thirtieth of
     * CallCameraLinkTimeout below, so keep that proportion in mind when tuning either value.
     */
    public final static int HttpCallCameraLinkTimeout = 1000;
    public final static int CallCameraLinkTimeout = 30000;

    /**
     * A port must lie in 1 to 65535, and 43110 is above the privileged range below 1024, so
     * binding it needs no elevated rights on Unix-like systems.
     */
    public final static int DEST_PORT = 43110;
    /**
     * Starts with a separator and has no trailing one, so anything appended to it must supply its
     * own leading separator.
     */
    public final static String FILE_PATH = "/TALVIBEX";

    /*For Debug log*/
    public static final boolean isDebug = true;

    /**
     * Its value is the field name in upper case with no separators, the same pattern the broadcast
     * keys below follow.
     */
    public static final String IsNotInView = "ISNOTINVIEW";

    /**
     * Each broadcast value is its field name upper-cased with the word breaks dropped, for example
     * CameraListBroadcast becomes CAMERALISTBROADCAST.
     */
    public final static String ChangeTabBroadcast = "CHANGETABBROADCAST";
    public final static String CameraListBroadcast = "CAMERALISTBROADCAST";

    public final static String SearchCameraEndBroadcast = "SEARCHCAMERAENDBROADCAST";

    /**
     * Key whose text equals the field name, so stored data and code refer to it by the same
     * string.
     */
    public final static String FIRSTRUN = "FIRSTRUN";

    //FileChanged IsFileChange
    public enum FileChanged {
        /**
         * The text form matches name() here, including the spelling UNCHANG, so "UNCHANG" is what
         * appears wherever this value is turned into a string.
         */
        CHANGED {
            @Override
            public String toString() {
                return "CHANGED";
            }
        },
        UNCHANG {
            @Override
            public String toString() {
                return "UNCHANG";
            }
        };

        /**
         * Only 0 maps to UNCHANG; any other value, negative included, maps to CHANGED. For
         * example, getByInt(0) gives UNCHANG, while getByInt(1) and getByInt(-1) both give
         * CHANGED. It never returns null.
         */
        public static FileChanged getByInt(int value) {
            return value == 0 ? UNCHANG : CHANGED;
        }
    }

    /*Time*/
    //搜尋不在Local端可用的Camera list
    public final static int UDPAutoSeachCameraTime = 10000;
    //搜尋Local端可用的Camera list
    public final static int HTTPAutoSeachCameraTime = 5000;
    /**
     * UDP auto search (10000) is twice the HTTP auto search (5000), and this UDP load time sits
     * between them at 6000.
     */
    public final static int UDPLoadCameraTime = 6000;

    /**
     * An identifier cannot begin with a digit, so each constant starts with P and packs height and
     * frame rate together: P108030 shows as "1080p30". As a result name() and toString() differ,
     * and valueOf accepts only the constant names, not the display texts.
     */
    public enum VideoResolution {
        P108030 {
            @Override
            public String toString() {
                return "1080p30";
            }
        },
        P96030 {
            @Override
            public String toString() {
                return "960p30";
            }
        },
        P72060 {
            @Override
            public String toString() {
                return "720p60";
            }
        },
        P72030 {
            @Override
            public String toString() {
                return "720p30";
            }
        },
        WVGA {
            @Override
            public String toString() {
                return "WVGA";
            }
        };

        /**
         * Matching is exact and case-sensitive against the toString texts, tried in declaration
         * order. "720p30" fails the first three tests and yields P72030, while "720P30", an empty
         * string or null all fall through to null. Because the literal is the receiver of equals,
         * a null argument does not throw.
         */
        public static VideoResolution getByString(String value) {
            return ("1080p30".equals(value) ? P108030 :
                    "960p30".equals(value) ? P96030 :
                            "720p60".equals(value) ? P72060 :
                                    "720p30".equals(value) ? P72030 :
                                            "WVGA".equals(value) ? WVGA : null);
        }
    }

    /**
     * The text form puts the number first, so M16 shows as "16M", because an identifier cannot
     * start with a digit.
     */
    public enum PhotoResolution {
        M16 {
            @Override
            public String toString() {
                return "16M";
            }
        },
        M5 {
            @Override
            public String toString() {
                return "5M";
            }
        },
        M3 {
            @Override
            public String toString() {
                return "3M";
            }
        };

        /**
         * Reverses toString for all three constants; any other input, such as "16m" or null, gives
         * null, so callers have to handle a null result.
         */
        public static PhotoResolution getByString(String value) {
            return ("16M".equals(value) ? M16 :
                    "5M".equals(value) ? M5 :
                            "3M".equals(value) ? M3 : null);
        }
    }

    /**
     * toString equals name() for every constant here. getByString therefore gives the same result
     * as valueOf for valid names, but returns null instead of throwing for unknown or null input.
     */
    public enum SetupItem {
        VIDEO_RESOLUTION {
            @Override
            public String toString() {
                return "VIDEO_RESOLUTION";
            }
        },
        PHOTO_RESOLUTION {
            @Override
            public String toString() {
                return "PHOTO_RESOLUTION";
            }
        },
        WIFIID_PASSWORD {
            @Override
            public String toString() {
                return "WIFIID_PASSWORD";
            }
        },
        DEFAULT_SETTING {
            @Override
            public String toString() {
                return "DEFAULT_SETTING";
            }
        },
        FORMAT_SD {
            @Override
            public String toString() {
                return "FORMAT_SD";
            }
        };

        /**
         * "FORMAT_SD" fails four comparisons before matching the last branch. "FORMATSD" without
         * the underscore matches nothing here and returns null; that spelling belongs to
         * RemoteControlAction.
         */
        public static SetupItem getByString(String value) {
            return ("VIDEO_RESOLUTION".equals(value) ? VIDEO_RESOLUTION :
                    "PHOTO_RESOLUTION".equals(value) ? PHOTO_RESOLUTION :
                            "WIFIID_PASSWORD".equals(value) ? WIFIID_PASSWORD :
                                    "DEFAULT_SETTING".equals(value) ? DEFAULT_SETTING :
                                            "FORMAT_SD".equals(value) ? FORMAT_SD : null);
        }
    }

    /**
     * The text forms contain a space and a hyphen, so they can never be passed to valueOf;
     * getByString is the only route from text back to a constant.
     */
    public enum WIFI_AP_TYPE {
        EXTERNAL_AP {
            @Override
            public String toString() {
                return "External AP";
            }
        },
        U2_AP {
            @Override
            public String toString() {
                return "U2-AP";
            }
        };

        /**
         * Exact match only: "External AP" gives EXTERNAL_AP, while "External  AP" with two spaces
         * or the constant name "U2_AP" gives null.
         */
        public static WIFI_AP_TYPE getByString(String value) {
            return ("External AP".equals(value) ? EXTERNAL_AP :
                    "U2-AP".equals(value) ? U2_AP : null);
        }
    }

    /**
     * The two in-progress states show with a trailing ellipsis, "Connecting..." and
     * "Disconnecting...", unlike the three settled states.
     */
    public enum WIFI_AP_STATE {
        AVAILABLE {
            @Override
            public String toString() {
                return "Available";
            }
        },
        CONNECTED {
            @Override
            public String toString() {
                return "Connected";
            }
        },
        DISCONNECTED {
            @Override
            public String toString() {
                return "Disconnected";
            }
        },
        CONNECTING {
            @Override
            public String toString() {
                return "Connecting...";
            }
        },
        DISCONNECTING {
            @Override
            public String toString() {
                return "Disconnecting...";
            }
        };

        /**
         * Tests run in declaration order and stop at the first exact, case-sensitive match;
         * "Connected" gives CONNECTED, and unmatched or null input gives null.
         */
        public static WIFI_AP_STATE getByString(String value) {
            return ("Available".equals(value) ? AVAILABLE :
                    "Connected".equals(value) ? CONNECTED :
                            "Disconnected".equals(value) ? DISCONNECTED :
                                    "Connecting".equals(value) ? CONNECTING :
                                            "Disconnecting".equals(value) ? DISCONNECTING : null);
        }
    }

    /**
     * toString returns the constant name for all four models, so the text and name() forms are
     * interchangeable for this enum.
     */
    public enum MODEL_TYPE {
        U30 {
            @Override
            public String toString() {
                return "U30";
            }
        },
        C120 {
            @Override
            public String toString() {
                return "C120";
            }
        },
        C200 {
            @Override
            public String toString() {
                return "C200";
            }
        },
        C3S2 {
            @Override
            public String toString() {
                return "C3S2";
            }
        };

        /**
         * "C200" fails the U30 and C120 tests before matching; lower-case "c200" or an unknown
         * model string returns null.
         */
        public static MODEL_TYPE getByString(String value) {
            return ("U30".equals(value) ? U30 :
                    "C120".equals(value) ? C120 :
                            "C200".equals(value) ? C200 :
                                    "C3S2".equals(value) ? C3S2 : null);
        }
    }

    /**
     * All three texts equal their constant names in upper case.
     */
    public enum MAIN_CATEGORY_TYPE {
        VIEW {
            @Override
            public String toString() {
                return "VIEW";
            }
        },
        ALBUM {
            @Override
            public String toString() {
                return "ALBUM";
            }
        },
        SETUP {
            @Override
            public String toString() {
                return "SETUP";
            }
        };

        /**
         * Only the three exact upper-case names match; "view" or null returns null.
         */
        public static MAIN_CATEGORY_TYPE getByString(String value) {
            return ("VIEW".equals(value) ? VIEW :
                    "ALBUM".equals(value) ? ALBUM :
                            "SETUP".equals(value) ? SETUP : null);
        }
    }

    /**
     * All 26 actions except ON_4IN1 and OFF_4IN1 have a toString equal to name(), so those two are
     * the only ones whose text differs from the constant name.
     */
    public enum RemoteControlAction {
        ZOOM_IN {
            @Override
            public String toString() {
                return "ZOOM_IN";
            }
        },
        ZOOM_OUT {
            @Override
            public String toString() {
                return "ZOOM_OUT";
            }
        },
        LED_LIGHT {
            @Override
            public String toString() {
                return "LED_LIGHT";
            }
        },
        VIDEO_START {
            @Override
            public String toString() {
                return "VIDEO_START";
            }
        },
        VIDEO_STOP {
            @Override
            public String toString() {
                return "VIDEO_STOP";
            }
        },
        VIDEO_PAUSE {
            @Override
            public String toString() {
                return "VIDEO_PAUSE";
            }
        },
        PHOTO {
            @Override
            public String toString() {
                return "PHOTO";
            }
        },
        SELF_TIMER {
            @Override
            public String toString() {
                return "SELF_TIMER";
            }
        },
        INVERTER_ON {
            @Override
            public String toString() {
                return "INVERTER_ON";
            }
        },
        INVERTER_OFF {
            @Override
            public String toString() {
                return "INVERTER_OFF";
            }
        },
        LOOP_ON {
            @Override
            public String toString() {
                return "LOOP_ON";
            }
        },
        LOOP_OFF {
            @Override
            public String toString() {
                return "LOOP_OFF";
            }
        },
        AUDIO_ON {
            @Override
            public String toString() {
                return "AUDIO_ON";
            }
        },
        AUDIO_OFF {
            @Override
            public String toString() {
                return "AUDIO_OFF";
            }
        },
        GOCLOUD {
            @Override
            public String toString() {
                return "GOCLOUD";
            }
        },
        /**
         * The text is "4IN1_ON" but the constant is ON_4IN1, since an identifier cannot start with
         * a digit. valueOf("4IN1_ON") would throw, so text for this pair and OFF_4IN1 has to go
         * through getByString.
         */
        ON_4IN1 {
            @Override
            public String toString() {
                return "4IN1_ON";
            }
        },
        OFF_4IN1 {
            @Override
            public String toString() {
                return "4IN1_OFF";
            }
        },
        DEFAULT {
            @Override
            public String toString() {
                return "DEFAULT";
            }
        },
        FORMATSD {
            @Override
            public String toString() {
                return "FORMATSD";
            }
        },
        DELETE {
            @Override
            public String toString() {
                return "DELETE";
            }
        },
        DIRECT_RESTART {
            @Override
            public String toString() {
                return "DIRECT_RESTART";
            }
        },
        LOGOUT {
            @Override
            public String toString() {
                return "LOGOUT";
            }
        },
        STREAM_CHANGE {
            @Override
            public String toString() {
                return "STREAM_CHANGE";
            }
        },
        SUPER_AP {
            @Override
            public String toString() {
                return "SUPER_AP";
            }
        },
        PHOTO_TIMELAPSE_START {
            @Override
            public String toString() {
                return "PHOTO_TIMELAPSE_START";
            }
        },
        PHOTO_TIMELAPSE_STOP {
            @Override
            public String toString() {
                return "PHOTO_TIMELAPSE_STOP";
            }
        };

        /**
         * One nested conditional chain checks the 26 texts in declaration order, so
         * "PHOTO_TIMELAPSE_STOP" is reached only after 25 failed comparisons. A new constant needs
         * both a toString override and a branch here; otherwise its text maps to null. Unmatched
         * or null input returns null without throwing.
         */
        public static RemoteControlAction getByString(String value) {
            return ("ZOOM_IN".equals(value) ? ZOOM_IN :
                    "ZOOM_OUT".equals(value) ? ZOOM_OUT :
                            "LED_LIGHT".equals(value) ? LED_LIGHT :
                                    "VIDEO_START".equals(value) ? VIDEO_START :
                                            "VIDEO_STOP".equals(value) ? VIDEO_STOP :
                                                    "VIDEO_PAUSE".equals(value) ? VIDEO_PAUSE :
                                                            "PHOTO".equals(value) ? PHOTO :
                                                                    "SELF_TIMER".equals(value) ? SELF_TIMER :
                                                                            "INVERTER_ON".equals(value) ? INVERTER_ON :
                                                                                    "INVERTER_OFF".equals(value) ? INVERTER_OFF :
                                                                                            "LOOP_ON".equals(value) ? LOOP_ON :
                                                                                                    "LOOP_OFF".equals(value) ? LOOP_OFF :
                                                                                                            "AUDIO_ON".equals(value) ? AUDIO_ON :
                                                                                                                    "AUDIO_OFF".equals(value) ? AUDIO_OFF :
                                                                                                                            "GOCLOUD".equals(value) ? GOCLOUD :
                                                                                                                                    "4IN1_ON".equals(value) ? ON_4IN1 :
                                                                                                                                            "4IN1_OFF".equals(value) ? OFF_4IN1 :
                                                                                                                                                    "DEFAULT".equals(value) ? DEFAULT :
                                                                                                                                                            "FORMATSD".equals(value) ? FORMATSD :
                                                                                                                                                                    "DELETE".equals(value) ? DELETE :
                                                                                                                                                                            "DIRECT_RESTART".equals(value) ? DIRECT_RESTART :
                                                                                                                                                                                    "LOGOUT".equals(value) ? LOGOUT :
                                                                                                                                                                                            "STREAM_CHANGE".equals(value) ? STREAM_CHANGE :
                                                                                                                                                                                                    "SUPER_AP".equals(value) ? SUPER_AP :
                                                                                                                                                                                                            "PHOTO_TIMELAPSE_START".equals(value) ? PHOTO_TIMELAPSE_START :
                                                                                                                                                                                                                    "PHOTO_TIMELAPSE_STOP".equals(value) ? PHOTO_TIMELAPSE_STOP
                                                                                                                                                                                                                            : null);
        }
    }

    /**
     * The texts are capitalised words, "Active" and "Nonactive", so the upper-case name() form
     * does not match them.
     */
    public enum CLOUD_AP_ACTIVE_STATE {
        ACTIVE {
            @Override
            public String toString() {
                return "Active";
            }
        },
        NONACTIVE {
            @Override
            public String toString() {
                return "Nonactive";
            }
        };

        /**
         * Case-sensitive: "ACTIVE", "active" and null all return null.
         */
        public static CLOUD_AP_ACTIVE_STATE getByString(String value) {
            return ("Active".equals(value) ? ACTIVE :
                    "Nonactive".equals(value) ? NONACTIVE : null);
        }
    }

    public enum CLOUD_AP_STATE {
        SCANNED {
            @Override
            public String toString() {
                return "Scanned";
            }
        },
        /**
         * Shows as one word with no spaces, "Scannedandsaved", while NOT_IN_RANGE keeps its spaces
         * as "Not in range".
         */
        SCANNED_SAVED {
            @Override
            public String toString() {
                return "Scannedandsaved";
            }
        },
        SAVED {
            @Override
            public String toString() {
                return "Saved";
            }
        },
        NOT_IN_RANGE {
            @Override
            public String toString() {
                return "Not in range";
            }
        };

        /**
         * Exact match against the four texts above; "Scanned and saved" with spaces does not match
         * SCANNED_SAVED and yields null.
         */
        public static CLOUD_AP_STATE getByString(String value) {
            return ("Scanned".equals(value) ? SCANNED :
                    "Scannedandsaved".equals(value) ? SCANNED_SAVED :
                            "Saved".equals(value) ? SAVED :
                                    "Not in range".equals(value) ? NOT_IN_RANGE : null);
        }
    }

    /**
     * Both text forms are capitalised phrases with a space, so they differ from name() and cannot
     * be read back through valueOf.
     */
    public enum CLOUD_AP_TYPE {
        NORMAL_AP {
            @Override
            public String toString() {
                return "Normal AP";
            }
        },
        OTHER_AP {
            @Override
            public String toString() {
                return "Other AP";
            }
        };

        /**
         * Only "Normal AP" and "Other AP" match; any other text, including the constant names or
         * null, returns null.
         */
        public static CLOUD_AP_TYPE getByString(String value) {
            return ("Normal AP".equals(value) ? NORMAL_AP :
                    "Other AP".equals(value) ? OTHER_AP : null);
        }
    }
}
