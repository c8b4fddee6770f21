/*
 * Static helpers with no state of their own. isBlank and replaceAll are reused by the URL helpers
 * below, and each URL helper inserts or overwrites one query parameter; getPlatform builds on
 * splitWithLimit. The date helpers go through a default-timezone Calendar. The two layout
 * initialisers write Config static fields and treat zero as not yet computed, so each field is
 * filled once and later calls keep the earlier values. tileImage redraws an image one column at a
 * time and then one row at a time.
 */
package com.taobao.state;

import com.taobao.search.LoginManager;
import com.taobao.config.ThemeConstants;
import com.taobao.b.font.TextMeasure;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Utility methods for strings, urls, dates, layout sizes and images.
 */
public class CommonUtil {
	/**
	 * @param content
	 * @return if the string is null or "",return true;otherwise return false
	 */
	public static boolean isBlank(String content) {
		// Whitespace-only input is blank too, because the content is trimmed before the
		// comparison.
		if (content == null)
			return true;
		else if ("".equals(content.trim()))
			return true;
		else
			return false;
	}

	/**
	 * split string with special separator. support English punctuation only.
	 */

	public static String[] split(String contents, String separator) {
		// Every occurrence splits the input, so "a,,b," with "," yields a, "", b, "". Without any
		// separator the whole input is the only element.
		Vector v = new Vector();
		int segmentIndex = 0;
		String x = null;
		int sLength = separator.length();
		int preIndex = contents.indexOf(separator);
		while (preIndex < contents.length() && preIndex != -1) {
			v.addElement(contents.substring(segmentIndex, preIndex));
			// Skipping the full separator length keeps a multi-character separator out of both
			// neighbouring pieces.
			segmentIndex = preIndex + sLength;
			preIndex = contents.indexOf(separator, segmentIndex);
		}
		v.addElement(contents.substring(segmentIndex));
		String[] result = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			x = (String) v.elementAt(i);
			result[i] = x;
		}
		return result;
	}

    /**
     * A positive limit caps the piece count, zero or negative means no cap, and limit 1 returns
     * the input unsplit. For "a-b-c" with limit 2, "a" is taken, the size reaches limit - 1 and
     * the loop stops, so "b-c" is the second piece.
     */
    public static String[] splitWithLimit(String s, char delim, int limit) { 
   		int ndx = 0;



   		if (limit == 1) { 
   			return new String[] { s }; 
   		} 



   		// Short list, to start.  
   		Vector elements = new Vector(limit > 0 ? limit : 10); 



   		int last = 0; 
   		while (last < s.length() && (ndx = s.indexOf(delim, last)) != -1) { 
   			elements.addElement(s.substring(last, ndx)); 
   			last = ndx + 1; 



   			// Stop at the limit; the rest of the string becomes the last element.  
   			if (limit > 0 && elements.size() >= limit - 1) { 
   				break; 
   			} 
   		} 



  		// A trailing delimiter or an empty input still adds a final empty piece: "a-" gives a and
  		// "".
  		if (last < s.length()) { 
   			elements.addElement(s.substring(last)); 
  		} else { 
   			elements.addElement(""); 
   		} 



  		String[] result = new String[elements.size()]; 
   		elements.copyInto(result); 



   		return result; 
  	} 

    /**
     * Gets the platform.
     *
     * @return the platform
     */
    public static String getPlatform() {
        // System.getProperty returns null when the property is undefined, and that case gives an
        // empty result.
        String platform = System.getProperty("microedition.platform");

        if (null == platform) {
            return "";
        }

        // Only the text before the first '-' is kept, so "AB-12" yields "AB".
        String[] kvpair = splitWithLimit(platform, '-', 2);

        if (null != kvpair) {
            return kvpair[0];
        } else {
            return "";
        }
    }

    /**
     *
     * show different pic(star level) accroding to different credit level
     *
     * @param index
     * @return the level
     */
    public static int getLevelByIndex(int index) {
        // Indexes 1 to 20 cycle through levels 1 to 5 in groups of five, so 12 gives 2. Index 0
        // gives 0, and anything else, negatives included, gives 5.
        switch (index) {
            case 0:
                return 0;

            case 1:
            case 6:
            case 11:
            case 16:
                return 1;

            case 2:
            case 7:
            case 12:
            case 17:
                return 2;

            case 3:
            case 8:
            case 13:
            case 18:
                return 3;

            case 4:
            case 9:
            case 14:
            case 19:
                return 4;

            case 5:
            case 10:
            case 15:
            case 20:
                return 5;

            default:
                return 5;
        }
    }

    /**
     *
     * show different pic(heart level or crown level) accroding to different
     * credit level
     *
     * @param count
     * @return the level
     */
    public static int getLevelByCount(int count) {
        // Counts 1 to 5 give 0, 6 to 10 give 1, 11 to 15 give 2, 16 and above give 3, and counts
        // below 1 give -1.
        if (count < 1) {
            return -1;
        } else if (count < 6) {
            return 0;
        } else if (count < 11) {
            return 1;
        } else if (count < 16) {
            return 2;
        } else if (count < 21) {
            return 3;
        } else {
            return 3;
        }
    }

    /**
     * Replaces non-overlapping matches from left to right and resumes after the end of each match,
     * so replacing "aa" with "b" in "aaa" gives "ba".
     */
    public static String replaceAll(String source, String target, String replacement) {

        int targetLength = target.length();
        StringBuffer buffer = new StringBuffer();
        int previous, next = -1;

        next = source.indexOf(target);

        if (next == -1) {
            buffer.append(source);
        } else {
            buffer.append(source.substring(0, next));
        }
        // Each pass appends the replacement, then the slice up to the next match, or the remainder
        // after the last match.
        while (next != -1) {
            buffer.append(replacement);

            previous = next;
            next = source.indexOf(target, next + targetLength);

            if (next == -1) {
                buffer.append(source.substring(previous + targetLength));
            } else {
                buffer.append(source.substring(previous + targetLength, next));
            }
        }
        return buffer.toString();
    }

    /**
     * append sid into url.
     */
    public static String appendSid(String url) {
        String result = "";
        String sid = LoginManager.getInstance().getSid();

        // A blank session id from LoginManager is replaced by a fixed default before it is
        // written.
        if (isBlank(sid)) {
            sid = "123456789";

        }

        if (url.indexOf("sid=") >= 0) {
            int sidBegin = url.indexOf("sid=");
            String pre = url.substring(0, sidBegin);
            String after = url.substring(sidBegin);

            // When an '&' follows, the whole "sid=old" text goes through replaceAll, so
            // "p?sid=x&a=1" becomes "p?sid=NEW&a=1". Otherwise the parameter is last, and
            // everything from it on is cut and rewritten.
            if (after.indexOf("&") > 0) {
                String sidString = after.substring(0, after.indexOf("&"));

                result = replaceAll(url, sidString, "sid=" + sid);
            } else {

                result = pre + "sid=" + sid;
            }
        } else if (url.indexOf("?") >= 0) {
            result = url + "&sid=" + sid;
        } else {
            result = url + "?sid=" + sid;
        }

        return result;
    }

    /**
     * append ttid into url.
     */
    public static String appendTtid(String url) {
        String result = "";
        String ttid = "YOUR_TTID";

        // A blank URL gives an empty string. A URL holding the exact ttid literal checked below is
        // returned unchanged, and otherwise the logic of appendSid applies with the fixed ttid.
        if (isBlank(url)) {
            return "";
        }

        if (url.indexOf("ttid=") >= 0) {
            if (url.indexOf("ttid=YOUR_PARTNER_TTID") >= 0) {
                return url;
            }

            int ttidBegin = url.indexOf("ttid=");
            String pre = url.substring(0, ttidBegin);
            String after = url.substring(ttidBegin);

            if (after.indexOf("&") > 0) {
                String ttidString = after.substring(0, after.indexOf("&"));

                result = replaceAll(url, ttidString, "ttid=" + ttid);
            } else {

                result = pre + "ttid=" + ttid;
            }
        } else if (url.indexOf("?") >= 0) {
            result = url + "&ttid=" + ttid;
        } else {
            result = url + "?ttid=" + ttid;
        }

        return result;
    }

    /**
     * append imei into url.
     */
    public static String appendImei(String url) {
        String result = "";
        String imei = "";

        // The device value is URL-encoded first. If encoding throws, imei stays empty and an empty
        // parameter is still written.
        try {
            imei = UrlEncoder.encode(DeviceInfo.getStoredImei());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (isBlank(url)) {
            return "";
        }

        if (url.indexOf("imei=") >= 0) {
            int sidBegin = url.indexOf("imei=");
            String pre = url.substring(0, sidBegin);
            String after = url.substring(sidBegin);

            if (after.indexOf("&") > 0) {
                String sidString = after.substring(0, after.indexOf("&"));

                result = replaceAll(url, sidString, "imei=" + imei);
            } else {

                result = pre + "imei=" + imei;
            }
        } else if (url.indexOf("?") >= 0) {
            result = url + "&imei=" + imei;
        } else {
            result = url + "?imei=" + imei;
        }

        return result;
    }

    /**
     * append imsi into url.
     */
    public static String appendImsi(String url) {
        String result = "";
        String imsi = "";

        try {
            // Mirrors appendImei for the stored IMSI under the name imsi=.
            imsi = UrlEncoder.encode(DeviceInfo.getStoredImsi());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (isBlank(url)) {
            return "";
        }

        if (url.indexOf("imsi=") >= 0) {
            int sidBegin = url.indexOf("imsi=");
            String pre = url.substring(0, sidBegin);
            String after = url.substring(sidBegin);

            if (after.indexOf("&") > 0) {
                String sidString = after.substring(0, after.indexOf("&"));

                result = replaceAll(url, sidString, "imsi=" + imsi);
            } else {

                result = pre + "imsi=" + imsi;
            }
        } else if (url.indexOf("?") >= 0) {
            result = url + "&imsi=" + imsi;
        } else {
            result = url + "?imsi=" + imsi;
        }

        return result;
    }

    /**
     * format text
     *
     * @param text
     * @return the text with escaped backslashes and line breaks replaced by spaces
     */
    public static String escapeText(String text) {
        // A CR LF pair becomes two spaces, and null passes through as null.
        if (null != text && text.indexOf("\\") >= 0) {
            text = replaceAll(text, "\\", "\\\\");
        }

        if (null != text && text.indexOf("\r") >= 0) {
            text = replaceAll(text, "\r", " ");
        }

        if (null != text && text.indexOf("\n") >= 0) {
            text = replaceAll(text, "\n", " ");
        }

        return text;
    }

    /**
     * @return format time
     */
    public static String getTimeString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String s = "";
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // Fields are not zero-padded and a space comes first, so 9:05:03 prints as " 9:5:3".
        s += ' ';
        s += hour;
        s += ':';
        s += min;
        s += ':';
        s += sec;

        return s;
    }

    /**
     * Return the given date in format YYYY-MM-dd
     */
    public static String formatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String s = "";
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

        s += year;
        s += "-";

        // Calendar months are zero-based, hence the +1. Month index 2 and day 7 format as 03 and
        // 07.
        if ((month + 1) < 10) {
            s += "0";
            s += (month + 1);
        } else {
            s += (month + 1);
        }

        if (dayofmonth < 10) {
            s += "-0";
            s += dayofmonth;
        } else {
            s += "-";
            s += dayofmonth;
        }

        return s;
    }

    /**
     * Return Chinese number string.
     */
    public static String formatChineseNumber(int number) {
        // The suffix depends only on the digit count, and only the leading digit is kept. 3456789
        // has seven digits and becomes "3百万". Lengths outside 7 to 11 return the plain digits.
        String total = String.valueOf(number);
        int digit = total.length();
        String first = total.substring(0, 1);

        switch (digit) {
            case 7:
                return first + "百万"; // 100万
            case 8:
                return first + "千万"; // 0.1亿
            case 9:
                return first + "亿"; // 1亿
            case 10:
                return first + "十亿"; // 10亿
            case 11:
                return first + "百亿"; // 100亿
        }

        return total;
    }

    /**
     * Lazily computes the layout sizes from the screen size and the font height.
     */
    public static void initLayoutSizes() {
        int maxPixels = ThemeConstants.secondaryWidth;
        TextMeasure tm = null;

        if (Config.quality == 0) {
            tm = new TextMeasure(19, 0);
            // The row height is three font heights plus 4, and jpegQuality copies it when unset.
            Config.quality = tm.getHeight() * 3 + 4;
        }

        if (Config.jpegQuality == 0) {
            Config.jpegQuality = Config.quality;
        }

        if (Config.cacheHits == 0) {
            // This counts the rows that fit in the width minus 78, truncated. With width 240 and
            // row height 64, 162 / 64 = 2.
            Config.cacheHits = (maxPixels - 78) / Config.quality;

            if (Config.cacheEnabled) {
                Config.cacheHits += 8;
            }

            // One more row is added when over 5 pixels would stay empty: 128 is below 157, so the
            // count becomes 3. Because the +8 for cacheEnabled comes first, 10 * 64 is not below
            // 157, and this step adds nothing in that case.
            if (Config.cacheHits * Config.quality < (maxPixels - 78) - 5) {
                Config.cacheHits += 1;
            }
        }
    }

    /**
     * Lazily computes the layout sizes with left and right margin.
     */
    public static void initLayoutSizesWithMargin() {
        int maxPixels = ThemeConstants.secondaryWidth;
        TextMeasure tm;

        if (Config.doneCount == 0) {
            tm = new TextMeasure(19, 0);
            Config.doneCount = tm.getHeight() * 3 + 4;
        }

        if (Config.failCount == 0) {
            Config.failCount = Config.doneCount;
        }

        if (Config.cacheMisses == 0) {
            // The margin here is 136. With width 240 and height 64, 104 / 64 = 1, which rises to 2
            // because 64 is below 99. The floor below keeps the value at 2 or more.
            Config.cacheMisses = (maxPixels - 136) / Config.doneCount;

            if ((Config.cacheMisses * Config.doneCount) < ((maxPixels - 136) - 5)) {
                Config.cacheMisses += 1;
            }

            if (Config.cacheMisses <= 1) {
                Config.cacheMisses = 2;
            }
        }

        if (Config.pendingCount == 0) {
            // Computed like cacheHits in initLayoutSizes, using the shared row height doneCount.
            Config.pendingCount = (maxPixels - 78) / Config.doneCount;

            if (Config.cacheEnabled) {
                Config.pendingCount += 8;
            }

            if ((Config.pendingCount * Config.doneCount) < ((maxPixels - 78) - 5)) {
                Config.pendingCount += 1;
            }
        }
    }

    /**
     * Truncates the hours, minutes, seconds and milliseconds of a date.
     *
     * @param date
     * @return the start of the day in milliseconds
     */
    public static long truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Clearing the time fields in the default zone gives that zone's local midnight in epoch
        // milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    public static int daysBetween(long time1, long time2) {
        // Integer division truncates toward zero, so 36 hours gives 1 and an earlier time2 gives a
        // negative count.
        return (int) ((time2 - time1) / 1000 / 60 / 60 / 24);
    }

    /**
     * Scale an image to width and height.
     *
     * @param image
     * @param width
     * @param height
     * @return the scaled image, or null if image is null
     */
    public static Image tileImage(Image image, int width, int height) {
        if (image == null) {
            return null;
        }

        // Nearest-neighbour sampling in two passes: first to the target width at the source
        // height, then to the target height.
        int w = image.getWidth();
        int h = image.getHeight();

        // to scale the horizontal lines.
        Image him = Image.createImage(width, h);
        Graphics g = him.getGraphics();

        // The clip admits column i only, and the source is shifted so that its column w*i/width
        // lands there. With w 10 and width 20, column 5 shows source column 2 via offset 5 - 2 =
        // 3.
        for (int i = 0; i < width; i++) {
            g.setClip(i, 0, 1, h);
            g.drawImage(image, i - w * i / width, 0, Graphics.TOP | Graphics.LEFT);
        }

        // to scale the vertical lines.
        Image im = Image.createImage(width, height);
        g = im.getGraphics();

        // The same shift on rows samples row h*i/height of the intermediate image.
        for (int i = 0; i < height; i++) {
            g.setClip(0, i, width, 1);
            g.drawImage(him, 0, i - h * i / height, Graphics.TOP | Graphics.LEFT);
        }

        return im;
    }
}
