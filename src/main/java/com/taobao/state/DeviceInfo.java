/*
 * Supplies device identifiers and the query strings that carry them. getImei and getImsi probe a
 * list of system properties and, if none is set, fall back to generateId, which builds an id from
 * the platform property plus a time-seeded random suffix. getStoredImei and getStoredImsi read the
 * value kept under "IMEI" or "IMSI" in SettingsStore, and only compute and save a new one when
 * that read is null or empty. buildStartupUrl and buildLoginUrl join these ids with the platform
 * model into query strings that differ only in clt_act.
 */
package com.taobao.state;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class DeviceInfo {
    /**
     * Property names tried in array order by getImsi; the first one with a non-empty value wins.
     */
    static String[] imsiKeys = {"IMSI", "com.sonyericsson.imsi",
            "phone.imsi", "com.nokia.IMSI", "com.nokia.mid.imsi",
            "com.siemens.imsi", "com.motorola.IMSI",
            "com.samsung.imsi", "system.imsi", "com.lg.imsi"
    };
    static String[] imeiKeys = {"IMEI", "com.sonyericsson.imei",
            "phone.imei", "com.nokia.IMEI", "com.nokia.mid.imei",
            "com.siemens.imei", "com.motorola.IMEI",
            "com.samsung.imei", "system.imei", "com.lg.imei"
    };

    /**
     * Read once in the static initializer; platform feeds getPlatformModel and generateId.
     */
    static String platform;
    static String encoding;

    static {
        platform = System.getProperty("microedition.platform");
        encoding = System.getProperty("microedition.encoding");
    }

    private static DeviceInfo instance=null;

    public static DeviceInfo getInstance(){
        if(null==instance){
            instance=new DeviceInfo();
        }
        return instance;
    }
    private static String wildcard = "*";

    public String getWildcard() {
        return wildcard;
    }

    /**
     * Because imsi is reassigned on each pass, after the loop it holds either the first non-empty
     * property or the last key's value, which may be null; the check below covers both. Spaces
     * become hyphens, so "12 34" is returned as "12-34".
     */
    public static String getImsi() {
        String imsi = "";
        for (int i = 0, len = imsiKeys.length; i < len; i++) {
            imsi = System.getProperty(imsiKeys[i]);
            if (null != imsi && !"".equals(imsi)) break;
        }
        if (null == imsi || "".equals(imsi)) {
            imsi = generateId();
        }
        return imsi.replace(' ', '-');
    }

    public static String getImei() {
        String imei = "";
        for (int i = 0, len = imeiKeys.length; i < len; i++) {
            imei = System.getProperty(imeiKeys[i]);
            if (null != imei && !"".equals(imei)) break;
        }
        if (null == imei || "".equals(imei)) {
            imei = generateId();
        }
        return imei.replace(' ', '-');
    }

    /**
     * The counter is tested after each save-and-load, so the fifth failed attempt (numTries 4)
     * returns an empty string instead of looping forever.
     */
    public static String getStoredImei() throws UnsupportedEncodingException {
        String im = loadImei();
        int numTries = 0;
        while (im == null || im.equals("")) {
            DeviceInfo.saveImei();
            im = DeviceInfo.loadImei();
            if (numTries > 3 && (im == null || im.equals(""))) return "";
            numTries++;
        }
        return im.replace(' ', '-');
    }

    public static String getStoredImsi() throws UnsupportedEncodingException {
        String is = loadImsi();
        int numTries = 0;
        while (is == null || is.equals("")) {
            DeviceInfo.saveImsi();
            is = DeviceInfo.loadImsi();
            if (numTries > 3 && (is == null || is.equals(""))) return "";
            numTries++;
        }
        return is.replace(' ', '-');
    }

    /**
     * A null or empty platform yields ""; a value longer than 64 characters is cut to its first
     * 64.
     */
    public static String getPlatformModel() {
        String pm = platform;
        if (null == pm || "".equals(pm)) {
            pm = "";
        } else if (pm.length() > 64) {
            pm = pm.substring(0, 64);
        }
        return pm;
    }

    /**
     * The prefix is always six characters: an empty platform gives "000000", a shorter one is
     * left-padded with zeros (five characters get one "0" in front), and a longer one keeps its
     * first six. With the nine-character suffix the id is fifteen characters.
     */
    public static String generateId() {
        String suffix = null;
        if (null == platform || "".equals(platform)) {
            suffix = "000000";
        } else if (platform.length() < 6) {
            int infoLength = platform.length();
            suffix = "";
            for (int i = 0, len = 6 - infoLength; i < len; i++) {
                suffix = suffix + "0";
            }
            suffix = suffix + platform;
        } else {
            suffix = platform.substring(0, 6);
        }
        return suffix + generateSuffix();
    }

    /**
     * The seed uses year, zero-padded month, day, second and millisecond but not hour or minute,
     * so calls whose seeds match get the same suffix.
     */
    private static String generateSuffix() {
        Date sysDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sysDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int seconds = calendar.get(Calendar.SECOND);
        int milliSeconds = calendar.get(Calendar.MILLISECOND);

        String month_ = String.valueOf(month);
        String day_ = String.valueOf(day);
        String seconds_ = String.valueOf(seconds);
        String milliSeconds_ = String.valueOf(milliSeconds);


        month_ = month_.length() < 2 ? "0" + month_ : month_;
        day_ = day_.length() < 2 ? "0" + day_ : day_;
        seconds_ = seconds_.length() < 2 ? "0" + seconds_ : seconds_;
        // Pads milliseconds to three digits, so 5 becomes "005" and 45 becomes "045".
        milliSeconds_ = milliSeconds_.length() < 3 ? (milliSeconds_.length() < 2 ? "00" + milliSeconds_ : "0" + milliSeconds_) : milliSeconds_;
        StringBuffer stringbuffer = new StringBuffer();
        StringBuffer ddssSSS = new StringBuffer();
        ddssSSS.append(seconds_).append(milliSeconds_);
        stringbuffer.append(year).append(month_).append(day_).append(ddssSSS);
        String cacheKey = stringbuffer.toString();
        Random rand = new Random(Long.parseLong(cacheKey));
        String idCode = Integer.toHexString(rand.nextInt());
        int length = idCode.length();
        // toHexString drops leading zeros, so a value can have fewer than four digits; draws
        // repeat until one has at least four.
        while (length < 4) {
            idCode = Integer.toHexString(rand.nextInt());
            length = idCode.length();
        }
        String code = idCode.substring(length - 4, length);
        // Result is the last four hex digits followed by the padded seconds and milliseconds;
        // seconds 7 and milliseconds 45 give the code plus "07045".
        String dateInfo = code + ddssSSS.toString();
        return dateInfo;
    }

    private static void saveImei() {
        String newImei = getImei();
        SettingsStore settings = SettingsStore.getInstance();
        settings.save("IMEI", newImei);
    }

    private static String loadImei() {
        SettingsStore settings = SettingsStore.getInstance();
        String aString = settings.getValue("IMEI");
        return aString;
    }

    private static void saveImsi() {
        String newImsi = getImsi();
        SettingsStore settings = SettingsStore.getInstance();
        settings.save("IMSI", newImsi);
    }

    private static String loadImsi() {
        SettingsStore settings = SettingsStore.getInstance();
        String aString = settings.getValue("IMSI");
        return aString;
    }

    public static void putSetting(String key, Object value) throws UnsupportedEncodingException {
        SettingsStore settings = SettingsStore.getInstance();
        settings.save(key, value);
    }

    public static String getSetting(String key) throws UnsupportedEncodingException {
        SettingsStore settings = SettingsStore.getInstance();
        String aString = settings.getValue(key);
        return aString;
    }

    /**
     * Each call can trigger id generation and saving through getStoredImei and getStoredImsi; the
     * values are appended as they are, with no URL encoding.
     */
    public static String buildStartupUrl() throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer();
        url.append("ttid=").append("YOUR_TTID").append("&imei=").append(getStoredImei()).append("&imsi=").append(getStoredImsi()).append("&clt_pmodel=").append(getPlatformModel()).append("&clt_act=startup");
        return url.toString();
    }

    public static String buildLoginUrl() throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer();
        url.append("ttid=").append("YOUR_TTID").append("&imei=").append(getStoredImei()).append("&imsi=").append(getStoredImsi()).append("&clt_pmodel=").append(getPlatformModel()).append("&clt_act=login1");
        return url.toString();
    }

}
