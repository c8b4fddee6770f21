package com.app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// AppUtil - Common Utility Class
public final class AppUtil {
    public static int platformId = -1;
    public static String userAgent = null;
    public static long memoryBudget = 0L;
    public static long memoryLimit = 32768L;
    public static int blockCount = 256;
    public static boolean lowMemory = false;
    public static boolean smallScreen = false;
    public static int deviceCode = 0;
    public static boolean cacheImages = false;
    public static boolean narrowScreen = false;
    public static boolean legacyRuntime = false;
    public static boolean imageCheckPassed = false;
    public static boolean compactScreen = false;
    public static boolean touchlessMode = false;
    public static boolean usesRepeatKeys = false;
    public static boolean reducedGraphics = false;
    public static boolean customFonts = false;
    public static boolean hasPointerEvents = false;
    public static boolean hasPointerMotion = false;
    public static boolean hasAlphaBlend = false;
    public static boolean hasAlphaLevels = false;
    public static boolean hasTrueColor = true;
    public static boolean nativeScaling = false;
    public static boolean symbianDevice = false;
    public static boolean abortOnLoad = false;
    public static boolean slowStorage = false;
    public static boolean nokiaN70Series = false;
    public static boolean fastBlit = false;
    public static boolean textureCache = false;
    public static boolean nokiaLegacy = false;
    public static boolean nokia6630Device = false;
    public static boolean ringtoneSupport = false;
    public static int borderGap = 0;
    public static boolean fillClipped = false;
    public static boolean largeFontMode = false;
    public static boolean stringDraw = false;
    public static boolean jbedDevice = false;
    public static boolean messagingDevice = false;
    public static boolean doubleBuffered = false;
    public static boolean keepState = false;
    public static boolean showStatusBar = false;
    public static boolean animateTransitions = false;
    public static boolean smoothScroll = false;
    public static boolean spareFlag = false;
    public static boolean touchDevice = false;
    public static boolean specialKeypad = false;
    public static boolean extendedKeys = false;
    public static boolean fullscreenMode = false;
    public static boolean altSoftKeys = false;
    public static int memoryReserve = 400;
    public static boolean repeatEvents = false;
    public static boolean extraFlag = false;
    public static boolean transliterate = false;
    public static String keyLabelLeft = null;
    public static String keyLabelRight = null;
    public static int keyMode = 2;
    public static int keyOffset = 0;
    public static boolean forceKeys = false;
    public static boolean rotatedScreen = false;
    public static boolean mmsSupport = false;
    public static boolean mmsFallback = false;
    public static boolean sagemDevice = false;
    public static boolean oldFirmware = false;
    public static boolean fileAccess = false;
    public static int fileReadPermission = -1;
    public static int fileWritePermission = -1;
    public static boolean palmDevice = false;
    public static boolean nokia6680Device = false;
    public static boolean wideScreen = false;
    public static boolean pdaDevice = false;
    public static boolean lowAlphaScreen = false;
    public static int packetSize = 0;
    public static boolean simulatedDevice = false;
    public static boolean externalTextInput = false;
    public static boolean intentRuntime = false;
    public static int lastSyncTime = -1;
    public static int minSyncTime = 1;
    public static boolean offlineMode = false;
    public static boolean renderQuirk = false;
    public static boolean brokenSpriteTransform = false;
    public static boolean noSprites = false;
    public static boolean altFontMetrics = false;
    public static boolean compactFonts = false;
    public static boolean amoiDevice = false;
    public static int recordId = -1;
    public static Random random = new Random(System.currentTimeMillis());
    public static boolean spareEnabled = true;
    public static boolean listsLoaded = false;
    public static boolean stateDirty = false;
    public static boolean restoreSession = false;
    public static boolean spareOption = false;
    public static boolean showHints = true;
    public static boolean pinEnabled;
    public static boolean notifyEnabled;
    public static int pollInterval = 1;
    public static boolean compactLayout = false;
    public static int sizeLevel = 0;
    public static boolean stringRenderDiffers;
    public static boolean autoUpdate = true;
    public static int timeOffsetHours = 0;
    public static int timeOffsetMinutes = 0;
    public static boolean confirmExit;
    public static boolean showImages = true;
    public static boolean spareToggle = false;
    public static int lastIndex = -1;
    public static int counter = 0;
    public static boolean vibrate = false;
    public static boolean spareSwitch = false;
    public static boolean savedOption = false;
    public static boolean extendedMode = false;
    public static long launchTime = 0L;
    public static long lastCheckTime = 0L;
    public static boolean listChanged = false;
    public static byte version = 0;
    public static int sizeLimit = -1;
    public static boolean autoRefresh = true;
    public static String skin = "classic";
    public static String[] settingsValues = new String[3];
    public static Vector bookmarks = null;
    public static Vector history = null;
    public static Vector contacts = null;
    public static Vector speedDials = new Vector();
    public static String homeUrl = "";
    public static boolean speedDialsEdited = false;
    public static byte[] keyBytes = null;
    public static String userName = "";
    private static String[] labels = null;
    public static String domainList = "com,org,net,";
    public static Font[] fonts;
    public static final byte[] fontAscent = new byte[8];
    public static final byte[] fontDescent = new byte[8];
    public static BitmapFont regularFont;
    public static BitmapFont boldFont;
    public static boolean customGlyphs = false;
    public static byte[][] glyphWidths;
    public static Image glyphImage;
    public static byte[] imageCacheBytes;
    public static int imageTarget;
    public static int glyphIndex = -1;
    public static GrowableBuffer encodeBuffer;
    public static int bitCount;
    public static int bitBuffer;
    public static int codeWidth;
    public static int codeHalf;
    public static Hashtable imageCache = null;
    public static Object[] imageCacheKeys = null;
    public static Stack clipStack = new Stack();
    public static boolean clipSaved = false;
    public static int savedClipX;
    public static int savedClipY;
    public static int savedClipW;
    public static int savedClipH;
    public static Image tileImage;
    public static Image cornerImage;
    public static int tileColor;
    public static int tileAlpha;
    public static int[] tilePixels = new int[64];
    public static int[] textureBuffer = null;
    public static int[] cornerPixels;
    public static int[] cornerBottomLeft;
    public static int[] cornerTopRight;
    public static int[] cornerTopLeft;
    public static int idleTicks;
    public static boolean waitingForIdle = false;
    public static Sha256 md = new Sha256();
    public static int nonceCounter;
    public static boolean bigEndian;
    public static final int[] exifSizes = {};
    private static int thumbnailOffset = -1;
    private static int thumbnailLength = -1;
    public static int jpegWidth = -1;
    public static int jpegHeight = -1;
    public static int exifCursor;

    public static void detectPlatform() {
        userAgent = AppController.instance.queryProperty("Operette-UA");
        String str = userAgent == null ? "" : userAgent.toLowerCase();
        String platform;
        String str1 = (platform = getSystemProperty("microedition.platform")) == null ? "" : platform.toLowerCase();
        String model;
        String str2 = (model = getSystemProperty("device.model")) == null ? "" : model.toLowerCase();
        int n;
        hasAlphaLevels = (n = AppController.display.numAlphaLevels()) > 2;
        hasTrueColor = n > 4;
        hasPointerEvents = ((Canvas) AppController.rootScreen).hasPointerEvents();
        hasPointerMotion = ((Canvas) AppController.rootScreen).hasPointerMotionEvents();
        stringRenderDiffers = needsCustomGlyphs(new char[] {});
        if (!stringRenderDiffers)
            stringRenderDiffers = needsCustomGlyphs(new char[] {});
        fileAccess = System.getProperty("microedition.io.file.FileConnection.version") != null;
        fileReadPermission = AppController.instance
                .checkPermission("javax.microedition.io.Connector.file.read");
        fileWritePermission = AppController.instance
                .checkPermission("javax.microedition.io.Connector.file.write");
        maybeSeed();
        if (str.indexOf("sagem") >= 0) {
            platformId = 5;
            sagemDevice = true;
        }
        if (str1.startsWith(""))
            platformId = 8;
        if (str1.startsWith("rim wireless")) {
            platformId = 7;
        } else if (str1.indexOf("nokia") >= 0 || str1.equals("siemens_sx1")
                || str1.equals("sendo x") || str1.equals("panasonic x700")) {
            platformId = 0;
        } else if (str1.indexOf("palm") >= 0 && !str1.startsWith("windows ce")) {
            platformId = 6;
        } else if (classExists("")) {
            platformId = 2;
        } else if (classExists("com.motorola.phonebook.PhoneBookRecord")
                || classExists("com.motorola.Dialer")
                || classExists("com.motorola.phone.Dialer")
                || classExists("com.motorola.graphics.j3d.Light")
                || classExists("com.motorola.lwt.ComponentScreen")
                || classExists("com.motorola.game.GameScreen")
                || classExists("com.motorola.funlight.FunLight")
                || classExists("com.motorola.multimedia.Lighting")
                || classExists("com.motorola.io.ConnectorEvent")
                || classExists("com.motorola.extensions.ScalableJPGImage")
                || getSystemProperty("batterylevel") != null
                || getSystemProperty("BatteryLevel") != null
                || classExists("com.mot.iden.multimedia.Lighting")) {
            platformId = 1;
        } else if (str1.indexOf("sonyericsson") >= 0
                || str1.equals("symbian os") || str1.startsWith("")
                || getSystemProperty("com.sonyericsson.IMEI") != null
                || getSystemProperty("com.sonyericsson.imei") != null) {
            platformId = 3;
        } else if (classExists("com.samsung.util.AudioClip")
                || classExists("com.samsung.util.LCDLight")
                || classExists("com.samsung.util.SM")
                || classExists("com.samsung.util.SMS")
                || classExists("com.samsung.util.Vibration")
                || str2.startsWith("")) {
            platformId = 4;
        } else if (str1.startsWith("sagem")) {
            sagemDevice = false;
            platformId = 5;
        }
        maybeSeed();
        boolean bool1 = classExists("com.jblend.util.Case");
        String str3 = getSystemProperty("microedition.profiles");
        int k = ((Displayable) AppController.rootScreen).getWidth();
        int m = ((Displayable) AppController.rootScreen).getHeight();
        int numColors = AppController.display.numColors();
        String configuration;
        boolean bool4 = (configuration = getSystemProperty("microedition.configuration")) != null
                && configuration.indexOf("") >= 0;
        if (k <= 128 && platformId != 3)
            compactLayout = true;
        switch (platformId) {
        case 0:
            keyMode = 4;
            if (str1.indexOf("") != -1 || str1.indexOf("") != -1
                    || str1.indexOf("") != -1 || str1.indexOf("") != -1
                    || str1.startsWith("nokia9300/") || str1.startsWith("")
                    || str1.startsWith("nokia9500/")) {
                keyMode = 10;
                forceKeys = true;
            }
            if (str1.startsWith("nokian") || str1.startsWith("")
                    || System.getProperty("com.nokia.mid.countrycode") != null
                    || str1.startsWith("nokia6124")
                    || str1.startsWith("nokia6120")
                    || str1.startsWith("nokia6121")
                    || str1.startsWith("nokia5700")
                    || str1.startsWith("nokia6110") || str1.startsWith("nokia5500"))
                forceKeys = true;
            if (str1.startsWith(""))
                forceKeys = false;
            if (hasPointerEvents)
                keyOffset = 1;
            break;
        case 1:
            if (classExists("com.mot.iden.multimedia.Lighting")) {
                keyMode = 6;
            } else {
                keyMode = 5;
            }
            if (hasPointerEvents)
                keyOffset = 1;
            break;
        case 2:
            keyMode = 7;
            if (str1.startsWith(""))
                keyMode = 0;
            break;
        case 3:
            if (str1.indexOf("") == -1 && str1.indexOf("") == -1)
                forceKeys = true;
            keyMode = 3;
            if (str1.indexOf("symbian") >= 0) {
                keyMode = 0;
            } else if (str1.indexOf("") >= 0) {
                keyMode = 0;
            } else if (str1.indexOf("") >= 0 || str1.indexOf("") >= 0
                    || str1.indexOf("") >= 0) {
                keyMode = 10;
            }
            break;
        case 4:
            if (str1.startsWith(""))
                keyOffset = 1;
            if (str2.endsWith(""))
                sizeLevel = 1;
            keyMode = 8;
            if (str.indexOf("") != -1)
                forceKeys = true;
            break;
        case 6:
            keyMode = 13;
            forceKeys = true;
            break;
        case 7:
            keyMode = 0;
            forceKeys = true;
            break;
        default:
            keyMode = 2;
            if (hasPointerEvents)
                keyOffset = 1;
            if (str1.startsWith("")) {
                keyOffset = 0;
                forceKeys = true;
                break;
            }
            if (platformId == 8 && str1.startsWith(""))
                break;
            if (str1.indexOf("motoq") >= 0) {
                forceKeys = false;
                keyMode = 10;
                keyOffset = 1;
                repeatEvents = true;
                break;
            }
            if (str1.indexOf("palm treo 700w") >= 0) {
                forceKeys = true;
                keyMode = 10;
                repeatEvents = true;
                break;
            }
            if (bool1 || str1.equals("jbed-fastdac")
                    || str1.indexOf("windows") >= 0
                    || str1.indexOf("intent") >= 0
                    || (str1.equals("jbed") && m > 128 && k > 128)) {
                keyOffset = 1;
            }
            break;
        }
        maybeSeed();
        if (classExists("com.sprintpcs.util.System") && keyMode == 2) {
            keyMode = 9;
            forceKeys = true;
        }
        if (platformId == 0) {
            if (k < 176)
                smallScreen = true;
            if (k == 176) {
                cacheImages = true;
                forceKeys = true;
                blockCount = 150;
            }
            if (k == 240 && m == 248 && bool4)
                compactScreen = true;
            if (str1.indexOf("3220") >= 0)
                reducedGraphics = true;
            if (str1.startsWith("") && compareFromSlash(str1, "") <= 0
                    || str1.startsWith("") && compareFromSlash(str1, "/04.60") <= 0
                    || str1.startsWith("") && compareFromSlash(str1, "") <= 0
                    || str1.startsWith("") && compareFromSlash(str1, "") <= 0)
                oldFirmware = true;
            if (str1.startsWith("nokia3230/"))
                nokiaLegacy = true;
            if (str1.startsWith("nokia6260/")) {
                fastBlit = true;
                renderQuirk = true;
            }
            str1.startsWith("nokia6280/");
            if (str1.startsWith("nokia6600/")) {
                nokiaLegacy = true;
                slowStorage = true;
                fastBlit = true;
                renderQuirk = true;
            }
            if (str1.startsWith("nokia6620/")) {
                fastBlit = true;
                renderQuirk = true;
            }
            if (str1.startsWith("nokia6630/")) {
                nokia6630Device = true;
                if (compareFromSlash(str1, "/6.03.40") < 0)
                    fileAccess = false;
            }
            if (str1.startsWith("nokia6670/")) {
                fastBlit = true;
                renderQuirk = true;
            }
            if (str1.startsWith("nokia6680/"))
                nokia6680Device = true;
            if (str1.startsWith("nokia7610/")) {
                nokiaLegacy = true;
                fastBlit = true;
                renderQuirk = true;
            }
            if (str1.startsWith("nokia7710/")) {
                nokiaLegacy = true;
                fastBlit = true;
                renderQuirk = true;
            }
            if (str1.startsWith("nokia9300/") || str1.startsWith("")) {
                fastBlit = true;
                renderQuirk = true;
                touchDevice = true;
            }
            if (str1.startsWith("nokia9500/")) {
                fastBlit = true;
                renderQuirk = true;
                touchDevice = true;
            }
            if (str1.startsWith(""))
                touchDevice = true;
            if (str1.startsWith("") || str1.startsWith("nokian82/")
                    || str1.startsWith("")) {
                extendedKeys = true;
                brokenSpriteTransform = true;
            }
            if (str1.startsWith("nokian72/") || str1.startsWith("nokian70/")
                    || str1.startsWith("nokian70-1/"))
                nokiaN70Series = true;
            keyLabelLeft = "";
            keyLabelRight = "";
        }
        if (platformId == 3) {
            if (k <= 176)
                smallScreen = true;
            if (str1.indexOf("") >= 0 || str1.indexOf("") >= 0
                    || str1.indexOf("") >= 0) {
                mmsSupport = true;
                if (str1.indexOf("") < 0)
                    mmsFallback = true;
            }
            if (str1.indexOf("") >= 0) {
                messagingDevice = true;
                symbianDevice = true;
                renderQuirk = true;
            }
            if (str1.indexOf("symbian") >= 0) {
                symbianDevice = true;
                renderQuirk = true;
            }
            if (classExists("javax.wireless.messaging.MultipartMessage")
                    && !classExists("javax.microedition.amms.GlobalManager"))
                deviceCode = 2475;
            if (str1.startsWith("sonyericssonp1")
                    || str1.startsWith("sonyericssonm600")) {
                keyLabelLeft = "";
                keyLabelRight = "";
            }
            if (k <= 176)
                textureCache = true;
        }
        if (platformId == 1) {
            fileAccess = fileAccess && fileReadPermission != 0
                    && fileWritePermission != 0;
            rotatedScreen = true;
            deviceCode = 1024;
            packetSize = 290;
            if (k <= 176)
                narrowScreen = true;
            if (k >= 240)
                smoothScroll = true;
            if (str1.indexOf("symbian") >= 0) {
                symbianDevice = true;
                renderQuirk = true;
            }
            if (bool1) {
                hasAlphaLevels = false;
                hasTrueColor = false;
                keyLabelLeft = "";
                keyLabelRight = "";
            }
            if (classExists("com.mot.iden.multimedia.Lighting")) {
                lowMemory = true;
                renderQuirk = true;
                offlineMode = true;
                usesRepeatKeys = true;
                customFonts = true;
                hasAlphaBlend = true;
                nativeScaling = true;
            }
        }
        if (platformId == 4) {
            if (str2.startsWith("")) {
                transliterate = true;
                sizeLevel = 2;
            }
            if (str2.endsWith("")) {
                hasPointerEvents = false;
                hasPointerMotion = false;
            }
            if (str1.equals("") && n == 2 && bool4 && k == 240 && m == 286
                    && numColors == 65536) {
                stringDraw = true;
                deviceCode = 256;
            }
            if (k == 240 && m == 279 && numColors == 65536 && n == 256 && bool4)
                largeFontMode = true;
            if (k <= 176 && n == 2)
                lowAlphaScreen = true;
            fillClipped = true;
            if (k == 320 && m == 186 && numColors == 65536 && n == 65536)
                wideScreen = true;
            if ((k == 128 && m == 144) || (k == 176 && m == 204)
                    || (k == 220 && m == 160))
                lowMemory = true;
            smoothScroll = true;
            if (str1.startsWith(""))
                specialKeypad = true;
            if (str1.startsWith("") || str.indexOf("") != -1
                    || str.indexOf("") != -1)
                fileAccess = false;
            if (str.indexOf("") != -1 || str.indexOf("") != -1
                    || str.indexOf("") != -1 || str.indexOf("") != -1
                    || str.indexOf("") != -1
                    || str.indexOf("spha800") != -1
                    || str.indexOf("spha900") != -1)
                repeatEvents = true;
        }
        if (str1.indexOf("") < 0 && str1.indexOf("") < 0) {
            if (platformId == 2) {
                legacyRuntime = true;
                usesRepeatKeys = true;
                renderQuirk = true;
                repeatEvents = true;
                doubleBuffered = true;
                if (k < 176)
                    smallScreen = true;
                if (str1.indexOf("") >= 0)
                    ringtoneSupport = true;
                if (str1.indexOf("") >= 0 || str1.indexOf("") >= 0)
                    altSoftKeys = true;
                if (str1.indexOf("") >= 0 || str1.indexOf("") >= 0
                        || str1.indexOf("") >= 0
                        || str1.indexOf("") >= 0)
                    brokenSpriteTransform = true;
            }
        } else {
            compactScreen = true;
            platformId = 2;
        }
        if (platformId == 8 && str1.startsWith("")) {
            rotatedScreen = true;
            externalTextInput = true;
        }
        if (platformId == 6) {
            repeatEvents = true;
            pdaDevice = true;
            fullscreenMode = true;
            wideScreen = true;
            brokenSpriteTransform = true;
            narrowScreen = true;
            palmDevice = true;
            reducedGraphics = true;
            blockCount = 79;
            if (!((Canvas) AppController.rootScreen).isDoubleBuffered())
                doubleBuffered = true;
        }
        if (platformId == 7) {
            keyLabelLeft = "";
            keyLabelRight = "";
            simulatedDevice = true;
            externalTextInput = true;
            fullscreenMode = true;
            brokenSpriteTransform = true;
        }
        if (platformId == -1) {
            if (str1.startsWith(""))
                externalTextInput = true;
            if (str1.startsWith("windows ce")) {
                compactScreen = true;
                if (!((Canvas) AppController.rootScreen).hasPointerEvents()
                        || str1.indexOf("palm treo 700w") >= 0)
                    externalTextInput = true;
                pdaDevice = true;
            }
            if (bool1) {
                rotatedScreen = true;
                if ((str1.equals("") && k == 320 && m == 186)
                        || (k == 240 && m == 268) || (k == 320 && m == 250)) {
                    Font font1 = Font.getFont(64, 0, 8);
                    Font font2 = Font.getFont(64, 1, 8);
                    Font font3 = Font.getFont(64, 1, 16);
                    if (font2.stringWidth(getText(7)) <= font1.stringWidth(getText(7))) {
                        if (font2.stringWidth(getText(7)) <= font3.stringWidth(getText(7))) {
                            customGlyphs = true;
                            glyphWidths = new byte[6][2048];
                            for (int i2 = 0; i2 < 6; i2++) {
                                for (int i3 = 0; i3 < 2048; i3++) {
                                    glyphWidths[i2][i3] = -1;
                                }
                            }
                        } else {
                            customFonts = true;
                        }
                    }
                }
            } else if (str1.equals("")) {
                compactScreen = true;
                if (k == 128 && m == 129)
                    abortOnLoad = true;
            }
            if (str1.equals("jbed")) {
                jbedDevice = true;
                if (k == 128 && (m == 110 || m == 142))
                    abortOnLoad = true;
                if (str.startsWith("semc-venus")) {
                    sizeLevel = 1;
                    compactFonts = true;
                }
            }
            if (str1.equals("jbed-fastdac")) {
                externalTextInput = true;
                compactScreen = true;
                deviceCode = 260;
            }
            if (str1.equals("intent jte")) {
                if (!((Canvas) AppController.rootScreen).hasPointerEvents())
                    externalTextInput = true;
                intentRuntime = true;
            }
            if (str1.equals("jbed-fastbcc") && k == 240 && m == 325
                    && numColors == 65536 && n == 256 && bool4) {
                sizeLevel = 2;
                hasPointerEvents = true;
                hasPointerMotion = true;
            }
            if (str1.equals("microemulator-android")) {
                usesRepeatKeys = true;
                fastBlit = true;
                sizeLevel = 1;
                keyMode = 0;
                externalTextInput = true;
            }
            if (str.indexOf("") >= 0)
                smoothScroll = false;
            else
                smoothScroll = true;
            if (str1.startsWith("maui") || str1.startsWith(""))
                brokenSpriteTransform = true;
            if (str1.startsWith(""))
                specialKeypad = true;
            if (str1.startsWith("")) {
                hasPointerEvents = false;
                hasPointerMotion = false;
            }
            if (str1.startsWith("htc touch diamond p3700")
                    || str1.startsWith("")
                    || str1.startsWith(""))
                sizeLevel = 2;
            if (str1.startsWith("")) {
                compactFonts = true;
                altFontMetrics = true;
                brokenSpriteTransform = true;
            }
            if (str1.startsWith(""))
                compactFonts = true;
            if (str1.startsWith("amoi8512"))
                amoiDevice = true;
        }
        if (classExists("com.sprintpcs.util.System")
                || (str3 != null && str3.indexOf("SPRINTPCS-1.0") >= 0)) {
            if (str1.endsWith("") || str1.endsWith("")) {
                keyMode = 0;
                compactScreen = true;
                fullscreenMode = true;
            }
            if (platformId == -1) {
                if ((k == 176 && (m == 177 || m == 182)) || (k == 128 && m == 136))
                    rotatedScreen = true;
                if (k == 176 && m == 185 && numColors == 65536 && n == 256)
                    hasTrueColor = false;
                if (((Canvas) AppController.rootScreen).hasRepeatEvents() && n == 256)
                    repeatEvents = true;
            }
        }
        maybeSeed();
        if (str.indexOf("spha900") == -1 && str.indexOf("spha920") == -1) {
            // Paint a rotated sprite twice and check whether the transform is honoured
            Image image;
            Graphics graphics = (image = Image.createImage(10, 20)).getGraphics();
            Image image1 = Image.createImage(10, 10);
            Sprite sprite = new Sprite(image1);
            Graphics graphics1 = image1.getGraphics();
            sprite.setTransform(5);
            graphics1.setColor(0);
            graphics1.fillRect(0, 0, 5, 5);
            ((Layer) sprite).setPosition(0, 0);
            sprite.paint(graphics);
            graphics1.setColor(16777215);
            graphics1.fillRect(0, 0, 10, 10);
            graphics1.setColor(0);
            graphics1.fillRect(5, 0, 5, 5);
            ((Layer) sprite).setPosition(0, 10);
            sprite.paint(graphics);
            int ai1[] = new int[1];
            image.getRGB(ai1, 0, 1, 9, 19, 1, 1);
            if ((ai1[0] & 0xffffff) != 0)
                brokenSpriteTransform = true;
        } else {
            noSprites = true;
        }
        maybeSeed();
    }

    private static int compareFromSlash(String s1, String s2) {
        if (s1 != null && s2 != null && s1.indexOf('/') != -1
                && s2.indexOf('/') != -1) {
            return s1.substring(s1.indexOf('/')).compareTo(s2.substring(s2.indexOf('/')));
        }
        return 0;
    }

    public static boolean canReadFiles() {
        if (simulatedDevice)
            return true;
        if (fileReadPermission == 1)
            return true;
        return false;
    }

    public static String getSystemProperty(String s1) {
        String s2;
        if ((s2 = System.getProperty(s1)) != null)
            mixKey(s2.getBytes());
        return s2;
    }

    private static boolean classExists(String s1) {
        try {
            Class.forName(s1);
            return true;
        } catch (Throwable _ex) {
            return false;
        }
    }

    public static void loadTestImage() {
        if (compactScreen)
            return;
        Image image;
        imageCheckPassed = (image = loadImageById(6)) != null
                && image.getWidth() == 1;
    }

    public static void measureMemory() {
        System.gc();
        if (simulatedDevice) {
            memoryBudget = 1000000L;
            return;
        }
        if (lowMemory) {
            memoryBudget = Runtime.getRuntime().freeMemory() * 10L / 8L;
            return;
        }
        if (smallScreen && memoryBudget > 0L)
            return;
        Vector vector = new Vector(blockCount);
        int i1 = 0;
        try {
            System.gc();
            while (vector.size() <= blockCount) {
                vector.addElement(new byte[8192]);
                i1++;
            }
        } catch (Throwable _ex) {
        } finally {
            System.gc();
        }
        memoryBudget = i1 * 8192 + 4;
        if (platformId == 6)
            memoryBudget = Math.max(memoryBudget, Runtime.getRuntime()
                    .freeMemory());
    }

    public static String buildProfileString() {
        String as[][] = {
                { "device", "device.model" },
                { "", "microedition.jtwi.version" },
                { "", "microedition.msa.version" },
                { "media", "microedition.media.version" },
                { "", "microedition.pim.version" },
                { "", "microedition.m3g.version" },
                { "", "microedition.location.version" },
                { "", "bluetooth.api.version" },
                { "file", "microedition.io.file.FileConnection.version" },
                { "global", "microedition.global.version" },
                { "chapi", "microedition.chapi.version" },
                { "", "microedition.sip.version" },
                { "msg", "wireless.messaging.version" },
                { "amms", "microedition.amms.version" },
                { "svg", "microedition.m2g.version" },
                { "pay", "microedition.payment.version" },
                { "", "microedition.contactless.version" },
                { "sensor", "microedition.sensor.version" },
                { "obex", "obex.api.version" },
                { "satsaa", "microedition.satsa.apdu.version" },
                { "satsac", "microedition.satsa.crypto.version" },
                { "satsap", "microedition.satsa.pki.version" },
                { "jaxp", "xml.jaxp.subset.version" },
                { "rpc", "xml.rpc.subset.version" },
                { "", "com.sonyericsson.java.platform" },
                { "", "microedition.drm.version" } };
        StringBuffer stringbuffer = new StringBuffer();
        for (int i1 = 0; i1 < as.length; i1++) {
            String s1 = as[i1][0];
            String s2;
            if ((s2 = System.getProperty(as[i1][1])) != null)
                stringbuffer.append(s1).append('=').append(s2).append(';');
        }

        return stringbuffer.toString();
    }

    public static String getString(int i1) {
        if (settingsValues[i1] != null)
            return settingsValues[i1];
        else
            return "";
    }

    public static void setString(int i1, String s1, boolean flag) {
        if (settingsValues[i1] == null || !settingsValues[i1].equals(s1)) {
            settingsValues[i1] = s1;
            if (i1 == 1 && flag)
                saveState(false);
        }
    }

    public static void readSettings() {
        DataInputStream datainputstream = null;
        try {
            AppInfo.appName = (datainputstream = openResourceStream(64))
                    .readUTF();
            AppInfo.appVersion = datainputstream.readUTF();
            if (AppInfo.appVersion != null && AppInfo.appVersion.indexOf("-") != -1)
                AppInfo.buildTag = AppInfo.appVersion.substring(AppInfo.appVersion.indexOf("-") + 1);
            AppInfo.vendor = datainputstream.readUTF();
            AppInfo.helpUrl = datainputstream.readUTF();
            AppInfo.serverAddress = datainputstream.readUTF();
            AppInfo.backupAddress = datainputstream.readUTF();
            datainputstream.readUTF();
            datainputstream.readUTF();
            notifyEnabled = datainputstream.readBoolean();
            pollInterval = datainputstream.readInt();
            maybeSeed();
            datainputstream.readBoolean();
            pinEnabled = datainputstream.readBoolean();
            datainputstream.readBoolean();
            maybeSeed();
            confirmExit = datainputstream.readBoolean();
            reducedGraphics = datainputstream.readBoolean();
            maybeSeed();
        } catch (Throwable _ex) {
        } finally {
            closeQuietly(datainputstream);
            maybeSeed();
        }
    }

    public static synchronized void loadState() {
        try {
            byte abyte1[] = (byte[]) readRecords("").firstElement();
            maybeSeed();
            if (abyte1 == null)
                return;
            maybeSeed();
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
                    abyte1);
            DataInputStream datainputstream;
            int i1 = (datainputstream = new DataInputStream(
                    bytearrayinputstream)).readUnsignedByte();
            stateDirty |= i1 < 9;
            if (i1 < 9) {
                skipFully(datainputstream, 5L);
                datainputstream.readUTF();
                skipFully(datainputstream, 6L);
                String s2;
                if ((s2 = datainputstream.readUTF()).length() == 64)
                    settingsValues[1] = s2;
                skipRecords(datainputstream, Integer.MAX_VALUE);
                return;
            }
            if (i1 != 9) {
                skipRecords(datainputstream, Integer.MAX_VALUE);
                return;
            }
            String s1;
            if ((s1 = datainputstream.readUTF()).length() >= 64)
                setString(1, s1, false);
            InputSource.setToken(datainputstream.readUTF());
            extendedMode = datainputstream.readByte() >= 2;
            idleTicks = datainputstream.readBoolean() ? 160 : 0;
            skipFully(datainputstream, 14L);
            maybeSeed();
            int j1 = datainputstream.readUnsignedByte();
            stateDirty |= j1 < 58;
            if (j1 == 58) {
                notifyEnabled = datainputstream.readBoolean();
                pollInterval = datainputstream.readInt();
                pinEnabled = datainputstream.readBoolean();
                vibrate = datainputstream.readBoolean();
                autoUpdate = datainputstream.readBoolean();
                confirmExit = datainputstream.readBoolean();
                timeOffsetHours = datainputstream.readInt();
                timeOffsetMinutes = datainputstream.readInt();
                lastSyncTime = datainputstream.readInt();
                if (lastSyncTime < minSyncTime)
                    offlineMode = true;
                recordId = datainputstream.readInt();
                memoryBudget = datainputstream.readLong();
                lastCheckTime = datainputstream.readLong();
                userName = datainputstream.readUTF();
                counter = datainputstream.readInt();
                counter = 0;
                lastIndex = datainputstream.readInt();
                sizeLevel = datainputstream.readInt();
                datainputstream.readBoolean();
                version = datainputstream.readByte();
                sizeLimit = datainputstream.readInt();
                autoRefresh = datainputstream.readBoolean();
                skin = datainputstream.readUTF();
                showHints = datainputstream.readBoolean();
                InputSource.typeCode = datainputstream.readByte();
                InputSource.levelCode = datainputstream.readByte();
                InputSource.active = datainputstream.readBoolean();
                skipRecords(datainputstream, 8);
                InputSource.sessionTime = datainputstream.readLong();
                datainputstream.readFully(InputSource.deviceKey);
                datainputstream
                        .readFully(InputSource.secretKey = new byte[datainputstream
                                .readUnsignedByte()]);
                maybeSeed();
                int k1;
                if ((k1 = datainputstream.readUnsignedShort() * 4) > 0) {
                    byte abyte2[];
                    datainputstream.readFully(abyte2 = new byte[k1]);
                    InputSource.primaryWords = bytesToInts(abyte2, 0, k1);
                }
                int l1;
                if ((l1 = datainputstream.readUnsignedShort() * 4) > 0) {
                    byte abyte3[];
                    datainputstream.readFully(abyte3 = new byte[l1]);
                    InputSource.secondaryWords = bytesToInts(abyte3, 0, l1);
                }
                listsLoaded = datainputstream.readBoolean();
                compactLayout = datainputstream.readBoolean();
                showImages = datainputstream.readBoolean();
                keepState = datainputstream.readBoolean();
                animateTransitions = datainputstream.readBoolean();
                showStatusBar = datainputstream.readBoolean();
                skipFully(datainputstream, 14L);
                datainputstream.readUTF();
                datainputstream.readUTF();
                datainputstream.readBoolean();
                datainputstream.readBoolean();
                datainputstream.readBoolean();
                maybeSeed();
                byte byte1 = datainputstream.readByte();
                for (int i3 = 0; i3 < byte1; i3++)
                    FontManager.recentItems.addElement(datainputstream.readUTF());

                datainputstream.readBoolean();
                datainputstream.readBoolean();
                datainputstream.readBoolean();
                restoreSession = datainputstream.readBoolean();
                InputSource.autoStart = datainputstream.readBoolean();
                keyOffset = datainputstream.readInt();
                homeUrl = datainputstream.readUTF();
                datainputstream.readBoolean();
                byte byte2 = datainputstream.readByte();
                for (int i3 = 0; i3 < byte2; i3++) {
                    Object aobj[];
                    (aobj = new Object[3])[0] = datainputstream.readUTF();
                    aobj[1] = datainputstream.readUTF();
                    byte abyte4[] = new byte[datainputstream.readShort()];
                    datainputstream.readFully(abyte4);
                    aobj[2] = abyte4;
                    speedDials.addElement(aobj);
                }

                datainputstream.readBoolean();
                savedOption = datainputstream.readBoolean();
                maybeSeed();
                return;
            }
            skipRecords(datainputstream, Integer.MAX_VALUE);
            return;
        } catch (Throwable _ex) {
            InputSource.reset();
        }
    }

    // Reads ints from the stream and mixes each into the entropy pool
    private static void skipRecords(DataInputStream datainputstream, int i1)
            throws IOException {
        while (i1-- > 0)
            addSeed(datainputstream.readInt());
    }

    public static synchronized void saveState(boolean flag) {
        boolean flag1 = false;
        for (int i1 = 0; i1 < (flag1 ? 2 : 1); i1++) {
            GrowableBuffer bytearraystream = new GrowableBuffer();
            try {
                DataOutputStream dataoutputstream;
                (dataoutputstream = new DataOutputStream(bytearraystream))
                        .write(9);
                dataoutputstream.writeUTF(getString(1));
                dataoutputstream.writeUTF(InputSource.getToken());
                dataoutputstream.write(extendedMode ? 2 : 0);
                dataoutputstream.writeBoolean(idleTicks >= 160);
                dataoutputstream.write(new byte[14]);
                dataoutputstream.write(58);
                dataoutputstream.writeBoolean(notifyEnabled);
                dataoutputstream.writeInt(pollInterval);
                dataoutputstream.writeBoolean(pinEnabled);
                dataoutputstream.writeBoolean(vibrate);
                dataoutputstream.writeBoolean(autoUpdate);
                dataoutputstream.writeBoolean(confirmExit);
                dataoutputstream.writeInt(timeOffsetHours);
                dataoutputstream.writeInt(timeOffsetMinutes);
                dataoutputstream.writeInt(lastSyncTime);
                dataoutputstream.writeInt(recordId);
                dataoutputstream.writeLong(memoryBudget);
                dataoutputstream.writeLong(lastCheckTime);
                dataoutputstream.writeUTF(userName);
                dataoutputstream.writeInt(counter);
                dataoutputstream.writeInt(lastIndex);
                dataoutputstream.writeInt(sizeLevel);
                dataoutputstream.writeBoolean(false);
                dataoutputstream.write(version);
                dataoutputstream.writeInt(sizeLimit);
                dataoutputstream.writeBoolean(autoRefresh);
                dataoutputstream.writeUTF(skin);
                dataoutputstream.writeBoolean(showHints);
                dataoutputstream.write(InputSource.typeCode);
                dataoutputstream.write(InputSource.levelCode);
                dataoutputstream.writeBoolean(InputSource.active);
                byte abyte1[] = new byte[32];
                md.digest(abyte1, 0);
                md.update(abyte1, 0, 32);
                dataoutputstream.write(abyte1);
                dataoutputstream.writeLong(InputSource.sessionTime);
                dataoutputstream.write(InputSource.deviceKey);
                dataoutputstream.write(InputSource.secretKey.length);
                dataoutputstream.write(InputSource.secretKey);
                if (InputSource.primaryWords != null) {
                    dataoutputstream.writeShort(InputSource.primaryWords.length);
                    dataoutputstream.write(intsToBytes(InputSource.primaryWords));
                } else {
                    dataoutputstream.writeShort(0);
                }
                if (InputSource.secondaryWords != null) {
                    dataoutputstream.writeShort(InputSource.secondaryWords.length);
                    dataoutputstream.write(intsToBytes(InputSource.secondaryWords));
                } else {
                    dataoutputstream.writeShort(0);
                }
                dataoutputstream.writeBoolean(listsLoaded);
                dataoutputstream.writeBoolean(compactLayout);
                dataoutputstream.writeBoolean(showImages);
                dataoutputstream.writeBoolean(keepState);
                dataoutputstream.writeBoolean(animateTransitions && !noSprites);
                dataoutputstream.writeBoolean(showStatusBar);
                dataoutputstream.writeInt(0);
                dataoutputstream.writeInt(1);
                dataoutputstream.writeInt(0);
                dataoutputstream.writeShort(0);
                dataoutputstream.writeUTF("");
                dataoutputstream.writeUTF("");
                dataoutputstream.writeBoolean(true);
                dataoutputstream.writeBoolean(false);
                dataoutputstream.writeBoolean(false);
                int k3 = FontManager.recentItems.size();
                dataoutputstream.write(k3);
                for (int i2 = 0; i2 < k3; i2++) {
                    dataoutputstream
                            .writeUTF((String) FontManager.recentItems.elementAt(i2));
                }
                dataoutputstream.writeBoolean(false);
                dataoutputstream.writeBoolean(false);
                dataoutputstream.writeBoolean(false);
                dataoutputstream.writeBoolean(restoreSession);
                dataoutputstream.writeBoolean(InputSource.autoStart);
                dataoutputstream.writeInt(keyOffset);
                dataoutputstream.writeUTF(homeUrl);
                dataoutputstream.writeBoolean(speedDialsEdited);
                dataoutputstream.writeByte(speedDials.size());
                for (int l1 = 0; l1 < speedDials.size(); l1++) {
                    Object aobj[] = (Object[]) speedDials.elementAt(l1);
                    dataoutputstream.writeUTF((String) aobj[0]);
                    dataoutputstream.writeUTF((String) aobj[1]);
                    byte abyte2[] = (byte[]) aobj[2];
                    dataoutputstream.writeShort(abyte2.length);
                    dataoutputstream.write(abyte2);
                }

                dataoutputstream.writeBoolean(false);
                dataoutputstream.writeBoolean(savedOption);
            } catch (IOException _ex) {
            }
            if (!writeRecords("", bytearraystream.toByteArray(), null, flag)) {
                flag1 = true;
                AppController.rootScreen.onStorageFull(1);
                FontManager.recentItems.removeAllElements();
                deleteStore("");
            }
        }
    }

    public static boolean hasFlag(Object obj[], int i1) {
        if ((getIntField(obj, 3) & i1) != 0)
            return true;
        return false;
    }

    public static void loadLists() {
        bookmarks = loadEntries(true, "", 0);
        history = loadEntries(true, "", 0);
        contacts = loadEntries(true, "", 0);
        if (bookmarks == null)
            bookmarks = new Vector();
        boolean flag = false;
        if (history == null) {
            history = new Vector();
            flag = true;
        }
        while (history.size() < 9) {
            Object obj[];
            (obj = newEntry())[5] = new Integer(83);
            obj[6] = new Integer(0);
            history.addElement(obj);
        }

        if (contacts == null)
            contacts = loadEntries(false, null, 67);
        else if (stateDirty) {
            Vector vector;
            if ((vector = loadEntries(false, null, 67)).size() > 0)
                contacts.setElementAt(vector.elementAt(0), 0);
            saveVector(contacts);
        }
        if (!listsLoaded) {
            Vector vector = loadEntries(false, null, 66);
            int i1 = 0;
            for (int k1 = 0; k1 < vector.size(); k1++) {
                Object obj1[] = (Object[]) vector.elementAt(k1);
                if (parseCharCode((String) obj1[0]) == -1 && !isDuplicate(obj1)) {
                    if (hasFlag(obj1, 1)) {
                        if (flag)
                            history.setElementAt(obj1, i1++);
                    } else {
                        bookmarks.addElement(obj1);
                    }
                }
            }

            saveVector(bookmarks);
            saveVector(history);
        }
        listsLoaded = true;
    }

    private static boolean isDuplicate(Object obj[]) {
        String s1 = stripSizePrefix((String) obj[0]);
        for (int i1 = 0; i1 < bookmarks.size(); i1++) {
            Object obj1[];
            if (stripSizePrefix((String) (obj1 = (Object[]) bookmarks
                    .elementAt(i1))[0]).equals(s1))
                return true;
        }

        return false;
    }

    public static void saveVector(Vector vector) {
        if (vector == speedDials) {
            saveState(false);
            return;
        }
        saveEntries(vector == bookmarks ? "" : vector == contacts ? "" : "", vector);
    }

    public static void updateDirty() {
        listChanged = !saveEntries("", contacts);
    }

    public static int getIntField(Object aobj[], int i1) {
        if (i1 < aobj.length)
            return ((Integer) aobj[i1]).intValue();
        else
            return 0;
    }

    public static void swapEntries(Vector vector, int i1, int j1) {
        swapElements(vector, i1, i1 + j1);
    }

    private static void swapElements(Vector vector, int i1, int j1) {
        if (vector == null)
            return;
        Object obj1 = vector.elementAt(i1);
        Object obj2 = vector.elementAt(j1);
        vector.setElementAt(obj1, j1);
        vector.setElementAt(obj2, i1);
        saveVector(vector);
    }

    public static Object[] getEntry(Vector vector, int i1) {
        if (vector != null)
            return (Object[]) vector.elementAt(i1);
        else
            return null;
    }

    public static Vector getVector(int i1) {
        switch (i1) {
        case 52:
            return history;

        case 101:
            return bookmarks;

        case 141:
            return speedDials;
        }
        return contacts;
    }

    private static byte[] defaultKey() {
        if (keyBytes == null) {
            keyBytes = new byte[16];
            for (int i1 = 0; i1 < 16; i1++)
                keyBytes[i1] = -1;
        }
        return keyBytes;
    }

    private static byte[] randomKey() {
        byte abyte0[] = new byte[16];
        for (int i1 = 0; i1 < 16; i1++)
            abyte0[i1] = (byte) random.nextInt();
        return abyte0;
    }

    public static Object[] newEntry() {
        Object aobj[];
        (aobj = new Object[9])[0] = "";
        aobj[1] = "";
        aobj[3] = new Integer(0);
        aobj[4] = new Integer(2);
        aobj[5] = new Integer(97);
        aobj[6] = new Integer(0);
        aobj[7] = randomKey();
        aobj[8] = defaultKey();
        return aobj;
    }

    public static Object[] copyArray(Object[] aobj) {
        Object aobj1[] = new Object[aobj.length];
        for (int i1 = aobj.length - 1; i1 >= 0; i1--)
            aobj1[i1] = aobj[i1];
        return aobj1;
    }

    public static void removeEntry(Vector vector, int i1) {
        if (vector != null) {
            Object aobj[] = getEntry(vector, i1);
            aobj[1] = "";
            aobj[0] = vector == history ? "" : "";
            aobj[2] = null;
            if (getIntField(aobj, 5) == 97) {
                if (vector != history)
                    vector.removeElementAt(i1);
                else
                    aobj[5] = new Integer(83);
            } else if (vector == speedDials) {
                vector.removeElementAt(i1);
            } else {
                aobj[5] = new Integer(82);
            }
            saveVector(vector);
        }
    }

    public static void setEntry(Vector vector, Object aobj[], int i1) {
        if (vector == null)
            return;
        if (i1 + 1 > vector.size())
            vector.setSize(i1 + 1);
        vector.setElementAt(aobj, i1);
        saveVector(vector);
    }

    public static void addEntry(Vector vector, Object aobj[]) {
        if (vector == null || aobj == null)
            return;
        vector.addElement(aobj);
        saveVector(vector);
    }

    public static boolean isEmptyEntry(Object aobj[]) {
        if (!aobj[0].equals("") && !aobj[0].equals("")
                || !aobj[1].equals(""))
            return false;
        return true;
    }

    private static void loadLanguage() {
        DataInputStream datainputstream = null;
        try {
            if ((datainputstream = openResourceStream(65)).readByte() == 1) {
                userName = datainputstream.readUTF();
                labels = new String[datainputstream.readShort() - 1];
                datainputstream.readUTF();
                domainList = datainputstream.readUTF();
                for (int i1 = 0; i1 < labels.length; i1++)
                    labels[i1] = datainputstream.readUTF();
            }
        } catch (Throwable _ex) { // also a missing pack: openResourceStream rethrows its NPE unchecked
        } finally {
            closeQuietly(datainputstream);
        }
    }

    public static String getText(int i1) {
        if (labels == null)
            loadLanguage();
        if (labels != null && i1 < labels.length && labels[i1] != null)
            return labels[i1];
        if (isFalse())
            return "?";
        return "";
    }

    public static String replaceFirst(String s1, String s2, String s3) {
        int i1;
        if ((i1 = s1.indexOf(s2)) < 0)
            return s1;
        else
            return (new StringBuffer()).append(s1.substring(0, i1))
                    .append(s3).append(s1.substring(i1 + s2.length()))
                    .toString();
    }

    public static String getTextReplaced(int i1, String s1) {
        return replaceFirst(getText(i1), "", s1);
    }

    public static void replaceChars(StringBuffer stringbuffer, char c1, char c2) {
        for (int i1 = 0; i1 < stringbuffer.length(); i1++) {
            if (stringbuffer.charAt(i1) == c1) {
                if (c2 == 0) {
                    stringbuffer.deleteCharAt(i1);
                    i1--;
                } else {
                    stringbuffer.setCharAt(i1, c2);
                }
            }
        }
    }

    public static int parseCharCode(String s1) {
        if (s1 != null && s1.startsWith(""))
            return s1.charAt(2);
        else
            return -1;
    }

    public static String charToString(int i1) {
        return (new StringBuffer()).append("").append((char) i1)
                .toString();
    }

    public static boolean startsWith(String s1, String s2) {
        if (s1 == null)
            return false;
        else
            return s1.startsWith(s2);
    }

    public static String afterColon(String s1) {
        return s1.substring(s1.indexOf(':') + 1);
    }

    public static String getUrlParam(String s1, String s2) {
        if (s1 != null && s2 != null) {
            String s3;
            if ((s3 = (new StringBuffer()).append('&').append(s1).append('&').toString())
                    .indexOf((new StringBuffer()).append('&').append(s2).append('&')
                            .toString()) >= 0)
                return "";
            int i1;
            if ((i1 = s3.indexOf((new StringBuffer()).append('&').append(s2)
                    .append('=').toString())) >= 0) {
                int j1 = i1 + (s2.length() + 2);
                return urlDecode(s3.substring(j1, s3.indexOf('&', j1)));
            }
        }
        return null;
    }

    public static boolean hasUrlParam(String s1, String s2) {
        if (getUrlParam(s1, s2) != null)
            return true;
        return false;
    }

    public static String stripSizePrefix(String s1) {
        if (s1 != null) {
            int i1 = s1.indexOf('/');
            if (Character.isDigit(s1.charAt(0)) && (i1 == 1 || i1 == 2))
                return s1.substring(i1 + 1);
        }
        return s1;
    }

    private static String stripScheme(String s1) {
        if (s1.startsWith("http://"))
            s1 = s1.substring(7);
        else if (s1.startsWith("https://"))
            s1 = s1.substring(8);
        if (s1.startsWith(""))
            s1 = s1.substring(4);
        return s1;
    }

    public static int matchPrefixIndex(String s1, String s2) {
        int i1 = s1.indexOf("://");
        int j1 = s1.indexOf("");
        int k1 = 0;
        if (regionMatches(s1, "http://", 0)
                && !regionMatches(s2, "http://", 0))
            k1 = 7;
        if (regionMatches(s1, s2, k1))
            return 0;
        if (j1 == 0 && regionMatches(s1, s2, 4 + k1))
            return 4;
        if (i1 != -1 && regionMatches(s1, s2, i1 + 3))
            return i1 + 3;
        if (i1 != -1 && j1 == i1 + 3 && regionMatches(s1, s2, j1 + 4))
            return j1 + 7;
        return -1;
    }

    public static boolean regionMatches(String s1, String s2, int i1) {
        if (i1 < 0 || i1 > s1.length() - s2.length())
            return false;
        for (int j1 = s2.length() - 1; j1 >= 0; j1--) {
            if (Character.toLowerCase(s1.charAt(j1 + i1)) != Character
                    .toLowerCase(s2.charAt(j1)))
                return false;
        }

        return true;
    }

    public static int indexOfFrom(String s1, String s2, int i1) {
        i1 = Math.max(0, i1);
        if (s2.length() == 0)
            return i1;
        if (i1 <= s1.length() - s2.length()) {
            for (int j1 = i1; j1 <= s1.length() - s2.length(); j1++) {
                if (regionMatches(s1, s2, j1))
                    return j1;
            }

        }
        return -1;
    }

    public static String mapKey(int i1, int j1, boolean flag) {
        String s1 = null;
        String s2 = null;
        if (transliterate) {
            if (j1 == 122 || j1 == 121)
                j1 = 35;
            if (j1 == 115)
                j1 = 42;
            switch (j1) {
            case 1:
                j1 = 50;
                break;

            case 2:
                j1 = 52;
                break;

            case 5:
                j1 = 54;
                break;

            case 6:
                j1 = 56;
                break;

            case 8:
                j1 = 53;
                break;

            case 9:
                j1 = 49;
                break;

            case 10:
                j1 = 51;
                break;

            case 11:
                j1 = 55;
                break;

            case 12:
                j1 = 57;
                break;

            case 48:
                j1 = 48;
                break;
            }
        }
        if (i1 == 42) {
            if (j1 == 48) {
                s1 = (new StringBuffer()).append("feed:start//")
                        .append(System.currentTimeMillis()).toString();
                s2 = getText(34);
            }
            if (j1 == 42) {
                s1 = charToString(120);
                s2 = getText(51);
            } else if (j1 == 35) {
                if (brokenSpriteTransform)
                    return null;
                s1 = charToString(39);
                s2 = getText(176);
            } else if (j1 >= 49 && j1 <= 57) {
                Object aobj[];
                if ((aobj = getEntry(history, j1 - 49)) != null
                        && !isEmptyEntry(aobj)) {
                    s1 = (new StringBuffer()).append("").append(aobj[0])
                            .toString();
                    String s3;
                    s2 = stripScheme(
                            (s3 = (String) aobj[1]) != null
                                    && s3.length() != 0 ? s3 : s1);
                }
            }
        } else if (i1 == 35) {
            String s4 = "";
            int k1;
            int labelId;
            switch (j1) {
            case 35:
                k1 = 82;
                labelId = 32;
                break;

            case 42:
                k1 = 127;
                labelId = 141;
                break;

            case 48:
                k1 = 83;
                labelId = 5;
                break;

            case 49:
                k1 = 80;
                labelId = 24;
                break;

            case 50:
                k1 = 90;
                labelId = 7;
                break;

            case 51:
                k1 = 119;
                labelId = 52;
                break;

            case 52:
                k1 = 65;
                labelId = 42;
                break;

            case 53:
                k1 = 86;
                labelId = 16;
                break;

            case 54:
                s4 = "nint:";
                k1 = 77;
                labelId = 49;
                break;

            case 55:
                s4 = "nint:dialog:";
                k1 = 89;
                labelId = 105;
                break;

            case 56:
                k1 = 73;
                labelId = 9;
                break;

            case 57:
                k1 = 109;
                labelId = 47;
                break;

            default:
                return null;
            }
            s1 = (new StringBuffer()).append(s4).append(charToString(k1))
                    .toString();
            s2 = getText(labelId);
        }
        if (flag)
            return s2;
        return s1;
    }

    public static char[] keyForLabel(String s1) {
        char ac[] = new char[2];
        if (startsWith(s1, "speeddial:"))
            s1 = s1.substring(12);
        for (int i1 = 0; i1 < "#*".length(); i1++) {
            char c1 = "#*".charAt(i1);
            for (int j1 = 0; j1 < "".length(); j1++) {
                char c2 = "".charAt(j1);
                String s2;
                if ((s2 = mapKey(c1, c2, false)) != null
                        && (s2.equals(s1)
                                || s2.equals((new StringBuffer()).append("").append(s1).toString())
                                || s2.equals((new StringBuffer()).append("nint:").append(s1).toString())
                                || s2.startsWith("feed:start") && s1.startsWith("feed:start"))) {
                    ac[0] = c1;
                    ac[1] = c2;
                    return ac;
                }
            }
        }
        return ac;
    }

    public static int toSlot(int i1) {
        return (clamp(sizeLevel * 2 + i1, 0, reducedGraphics ? 4 : 6) & ~1) + (i1 & 1);
    }

    public static int fromSlot(int i1) {
        return i1 - sizeLevel * 2;
    }

    public static boolean isOddSlot(int i1) {
        if ((i1 & 1) != 0)
            return true;
        return false;
    }

    public static void initFonts() {
        if (!reducedGraphics) {
            try {
                if (regularFont == null)
                    regularFont = new BitmapFont(false);
                if (boldFont == null)
                    boldFont = new BitmapFont(true);
            } catch (OutOfMemoryError _ex) {
                System.gc();
                reducedGraphics = true;
                imageCacheBytes = null;
            } catch (Throwable _ex) {
            }
        }
    }

    private static BitmapFont pickFont(int i1) {
        if (isOddSlot(i1))
            return boldFont;
        return regularFont;
    }

    public static void computeFontMetrics() {
        fontAscent[toSlot(0)] = fontDescent[toSlot(0)] = -128;
        fontAscent[toSlot(1)] = fontDescent[toSlot(1)] = -128;
        for (int i1 = 0; i1 <= 14; i1++) {
            measureGlyphs(toSlot(0), FontManager.commands[i1].getLabel());
            measureGlyphs(toSlot(1), FontManager.commands[i1].getLabel());
        }
        for (int j1 = 20; j1 <= 23; j1++) {
            measureGlyphs(toSlot(0), getText(j1));
            measureGlyphs(toSlot(1), getText(j1));
        }

        fontAscent[6] = fontDescent[toSlot(0)];
        fontAscent[7] = fontDescent[toSlot(1)];
        fontDescent[6] = fontDescent[toSlot(0)];
        fontDescent[7] = fontDescent[toSlot(1)];
        for (int k1 = 0; k1 < 6; k1++) {
            fontAscent[k1] = fontDescent[k1] = -128;
            measureGlyphs(k1, "");
        }
        fontAscent[6] -= fontDescent[toSlot(0)];
        fontAscent[7] -= fontDescent[toSlot(1)];
        fontDescent[6] -= fontDescent[toSlot(0)];
        fontDescent[7] -= fontDescent[toSlot(1)];
    }

    // Renders the text and scans for the rows that hold ink to measure extra ascent and descent
    private static void measureGlyphs(int i1, String s1) {
        if (s1.length() == 0)
            return;
        if (i1 >= 6)
            return;
        Font font;
        int l1 = (font = fonts[i1]).stringWidth(s1);
        int i2 = font.charWidth(s1.charAt(0));
        int k1 = font.getHeight() + 10;
        Image image;
        Graphics graphics1 = (image = Image.createImage(l1, k1)).getGraphics();
        int ai1[] = new int[l1];
        fillRectColor(graphics1, 0, 0, l1, k1, 16777215);
        image.getRGB(ai1, 0, 1, 0, 0, 1, 1);
        int j1 = ai1[0];
        graphics1.setColor(0);
        graphics1.setFont(font);
        graphics1.drawString(s1, 0, 10, 0);
        int k2 = 0;
        int j2 = 0;
        int l2 = 0;
        int j3 = 0;
        for (int i3 = k1 - 1; i3 >= 0; i3--) {
            image.getRGB(ai1, 0, l1, 0, i3, l1, 1);
            for (int k3 = 0; k3 < l1; k3++) {
                if (ai1[k3] != j1) {
                    if (l2 == 0) {
                        l2 = 1;
                        j2 = i3 + 1 - k1;
                    }
                    j3 = k3 >= i2 ? 1 : 0;
                    k2 = -i3;
                }
            }
        }

        if (j3 != 0)
            k2++;
        if (transliterate) {
            k2++;
            j2++;
        }
        fontAscent[i1] = (byte) Math.max(fontAscent[i1], k2 + 10);
        fontDescent[i1] = (byte) Math.max(fontDescent[i1], j2);
    }

    // Returns true when drawing the string gives other pixels than drawing its first char alone
    private static boolean needsCustomGlyphs(char ac[]) {
        String s1 = new String(ac);
        char c1 = ac[0];
        Font font;
        Image image;
        Graphics graphics1 = (image = Image.createImage(
                Math.max((font = Font.getDefaultFont()).charWidth(c1), 1),
                font.getHeight())).getGraphics();
        int ai1[] = new int[image.getWidth() * image.getHeight()];
        int ai2[] = new int[image.getWidth() * image.getHeight()];
        graphics1.setColor(16777215);
        graphics1.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics1.setColor(0);
        graphics1.drawChar(c1, 0, 0, 20);
        image.getRGB(ai1, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        graphics1.setColor(16777215);
        graphics1.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics1.setColor(0);
        graphics1.drawString(s1, 0, 0, 20);
        image.getRGB(ai2, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        boolean flag = false;
        for (int l1 = 0; l1 < ai2.length; l1++) {
            if (ai2[l1] != ai1[l1]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static int lineHeightWithPadding(int i1) {
        return fontHeight(i1) + fontAscent[i1 + 6] + fontDescent[i1 + 6];
    }

    public static int fontHeight(int i1) {
        int j1;
        if ((j1 = toSlot(i1)) >= 6)
            return BitmapFont.getAscent();
        else
            return fonts[j1].getHeight() + fontAscent[j1] + fontDescent[j1];
    }

    private static int baseline(int i1) {
        if (fonts[i1].getBaselinePosition() > 0)
            return fonts[i1].getBaselinePosition();
        return fonts[i1].getHeight() + fontDescent[i1];
    }

    public static int charsWidth2(int i1, char ac[], int j1, int k1) {
        int l1;
        if ((l1 = toSlot(i1)) >= 6)
            return pickFont(l1).charsWidth(ac, j1, k1);
        if (!customGlyphs)
            return fonts[l1].charsWidth(ac, j1, k1);
        return customCharsWidth(l1, ac, j1, k1);
    }

    public static int charWidth2(int i1, char c1) {
        int j1;
        if ((j1 = toSlot(i1)) >= 6)
            return pickFont(j1).charWidth(c1);
        return customCharWidth(j1, c1);
    }

    public static int stringWidth2(int i1, String s1) {
        int j1;
        if ((j1 = toSlot(i1)) >= 6)
            return pickFont(j1).stringWidth(s1);
        if (!customGlyphs)
            return fonts[j1].stringWidth(s1);
        return customCharsWidth(j1, s1.toCharArray(), 0, s1.length());
    }

    private static int customCharWidth(int i1, char c1) {
        if (customGlyphs && c1 != ' ' && c1 <= '\u07ff') {
            if (glyphWidths[i1][c1] != -1)
                return glyphWidths[i1][c1];
            int k1 = fonts[fonts.length - 1].getHeight();
            if (glyphImage == null)
                glyphImage = Image.createImage(32, k1);
            Graphics graphics1;
            (graphics1 = glyphImage.getGraphics()).setColor(-1);
            graphics1.fillRect(0, 0, 32, k1);
            graphics1.setColor(0);
            graphics1.setFont(fonts[i1]);
            graphics1.drawChar(c1, 0, 0, 20);
            int ai1[] = new int[32 * k1];
            glyphImage.getRGB(ai1, 0, 32, 0, 0, 32, k1);
            int k2 = ai1[ai1.length - 1];
            int l1 = 0;
            for (int i2 = 32 * k1 - 1; i2 >= 0; i2--) {
                if (ai1[i2] != k2) {
                    l1 = Math.max(i2 & 0x1f, l1);
                    i2 &= ~0x1f;
                }
            }
            return glyphWidths[i1][c1] = (byte) (l1 + 2);
        }
        return fonts[i1].charWidth(c1);
    }

    private static int customCharsWidth(int i1, char ac[], int j1, int k1) {
        int l1 = 0;
        for (int i2 = j1; i2 < j1 + k1; i2++)
            l1 += customCharWidth(i1, ac[i2]);
        return l1;
    }

    public static void drawChars(Graphics graphics1, int i1, char ac[], int j1,
            int k1, int l1, int i2, int j2) {
        int k2;
        if ((k2 = toSlot(i1)) >= 6) {
            pickFont(k2).drawChars(graphics1, ac, j1, k1, l1, i2, j2);
            return;
        }
        graphics1.setFont(fonts[k2]);
        if (stringDraw) {
            graphics1.drawString(new String(ac, j1, k1), l1, i2 + fontAscent[k2], j2);
            return;
        }
        graphics1.drawChars(ac, j1, k1, l1, i2 + fontAscent[k2], j2);
    }

    public static void drawText(Graphics graphics1, int i1, String s1, int j1,
            int k1, int l1) {
        int i2;
        if ((i2 = toSlot(i1)) >= 6) {
            pickFont(i2).drawString(graphics1, s1, j1, k1, l1, 0);
            return;
        }
        graphics1.setFont(fonts[i2]);
        graphics1.drawString(s1, j1, k1 + fontAscent[i2], l1);
    }

    public static void buildGlyphImages(boolean flag) {
        if (!flag && imageCacheBytes != null && imageCacheBytes.length == 32)
            return;
        Sha256 sha256 = new Sha256();
        char ac[] = {};
        encodeBuffer = new GrowableBuffer(32);
        imageTarget = reducedGraphics ? 165743 : 220991;
        for (int j1 = 0; j1 < 6; j1++) {
            int l1 = Math.max(0, fontHeight(fromSlot(j1)) - baseline(j1) - fontAscent[j1]);
            int i3 = fontHeight(fromSlot(j1)) - l1;
            encodeBuffer.write(i3);
            encodeBuffer.write(fontHeight(fromSlot(j1)));
            for (int k3 = 0; k3 < ac.length; k3++)
                encodeBuffer.write(customCharWidth(j1, ac[k3]));

            sha256.update(encodeBuffer.getBuffer(), 0, encodeBuffer.size());
            encodeBuffer.reset();
        }

        initFonts();
        if (!reducedGraphics)
            sha256.updateInt(1);
        encodeBuffer.setCount(32);
        sha256.digest(encodeBuffer.getBuffer(), 0);
        if (flag) {
            for (int k1 = 0; k1 < 6; k1++) {
                int l1 = Math.max(0, fontHeight(fromSlot(k1)) - baseline(k1) - fontAscent[k1]);
                int i3 = fontHeight(fromSlot(k1)) - l1;
                encodeBuffer.write(k1);
                encodeBuffer.write(i3);
                encodeBuffer.write(l1);
                encodeGlyphs(k1, 1, '\uffff', false);
            }

            if (!reducedGraphics) {
                for (int l1 = 0; l1 < 2; l1++) {
                    encodeBuffer.write(6 + l1);
                    encodeBuffer.write(BitmapFont.getAscent() - 2);
                    encodeBuffer.write(2);
                    encodeGlyphs(l1, 1, '\uffff', true);
                }
            }
        }
        imageCacheBytes = encodeBuffer.toByteArray();
        encodeBuffer = null;
        glyphIndex = -1;
    }

    // Writes the glyph widths as delta codes with run lengths into the encode buffer
    private static void encodeGlyphs(int i1, int j1, char c1, boolean flag) {
        BitmapFont bitmapfont;
        if (flag)
            bitmapfont = pickFont(i1);
        else
            bitmapfont = null;
        BitmapFont bitmapfont1 = bitmapfont;
        bitCount = 0;
        codeWidth = 4;
        codeHalf = 1 << codeWidth - 1;
        int j2 = 0;
        int k2 = Integer.MAX_VALUE;
        int l2 = 0;
        int ai1[] = {};
        int i2 = 0;
        while (j1 <= c1) {
            int k1 = flag ? bitmapfont1.charWidth((char) j1++)
                    : customCharWidth(i1, (char) j1++);
            glyphIndex++;
            int l1 = k1 - j2;
            j2 = k1;
            int abs = Math.abs(l1);
            if (l1 == k2 && j1 - 1 != ai1[i2]) {
                l2++;
                continue;
            }
            if (l2 > 0) {
                if (l2 < 4) {
                    for (int i3 = 0; i3 < l2; i3++)
                        writeBits(k2, codeWidth);
                } else {
                    writeBits(codeHalf, codeWidth);
                    if (l2 <= 1 << codeWidth * 2 - 1) {
                        writeBits(l2, codeWidth * 2);
                    } else {
                        writeBits(2, codeWidth * 2);
                        writeBits(l2, 16);
                    }
                }
                l2 = 0;
            }
            while (abs >>> codeWidth - 1 != 0) {
                writeBits(codeHalf, codeWidth);
                writeBits(1, codeWidth * 2);
                codeWidth++;
                codeHalf = 1 << codeWidth - 1;
            }
            writeBits(l1, codeWidth);
            if (j1 - 1 == ai1[i2]) {
                l1 = 0;
                writeBits(0, codeWidth);
                l2 = ai1[i2 + 1] - ai1[i2] - 1;
                j1 = ai1[i2 + 1] + 1;
                i2 += 2;
            }
            k2 = l1;
        }
        if (l2 > 0) {
            writeBits(codeHalf, codeWidth);
            writeBits(2, codeWidth * 2);
            writeBits(l2, 16);
        }
        writeBits(codeHalf, codeWidth);
        writeBits(3, codeWidth * 2);
        if (bitCount != 0)
            encodeBuffer.write(bitBuffer << 8 - bitCount);
        encodeBuffer.toByteArray();
    }

    private static void writeBits(int i1, int j1) {
        bitBuffer <<= j1;
        bitBuffer |= i1 & (1 << j1) - 1;
        bitCount += j1;
        while (bitCount >= 8) {
            bitCount -= 8;
            encodeBuffer.write(bitBuffer >> bitCount);
        }
    }

    public static void resetImageCache(String s1) {
        if (cacheImages) {
            if (s1 == null) {
                imageCache = new Hashtable(20);
                imageCacheKeys = new Object[20];
                return;
            }
            imageCache.remove(s1);
            for (int i1 = 0; i1 < 20; i1++)
                if (s1 == null || s1.equals(imageCacheKeys[i1]))
                    imageCacheKeys[i1] = null;
            return;
        }
        imageCache = null;
        imageCacheKeys = null;
    }

    public static Image loadImageCached(byte abyte0[], Object obj) {
        int i1 = -1;
        if (abyte0 == null || abyte0.length == 0 || obj == null)
            obj = abyte0 = FontManager.defaultIcon;
        if (cacheImages) {
            if (imageCache == null) {
                imageCache = new Hashtable(20);
                imageCacheKeys = new Object[20];
            }
            Image image;
            if ((image = (Image) imageCache.get(obj)) != null)
                return image;
            for (int i2 = 0; i2 < 20; i2++)
                if (imageCacheKeys[i2] == null) {
                    i1 = i2;
                    break;
                }

            if (i1 == -1) {
                i1 = (random.nextInt() & 0x7fffffff) % 20;
                imageCache.remove(imageCacheKeys[i1]);
            }
        }
        Object aobj[] = new Object[3];
        Image image1 = decodeImage(abyte0, 0, abyte0.length, 256, aobj);
        if (image1 == null && aobj[0] == null)
            image1 = decodeImage(abyte0 = FontManager.defaultIcon, 0, abyte0.length, 256, aobj);
        if (aobj[0] != null) {
            if (((Integer) aobj[2]).intValue() != FontManager.iconSize) {
                aobj[0] = resamplePixels((int[]) aobj[0],
                        ((Integer) aobj[1]).intValue(), ((Integer) aobj[2]).intValue(),
                        FontManager.iconSize, 1, true);
                aobj[1] = new Integer(FontManager.iconSize);
                aobj[2] = new Integer(FontManager.iconSize);
            }
            int ai1[];
            (ai1 = new int[1])[0] = 16777215;
            image1 = compositeImage(aobj, ai1, 0);
        } else if (image1.getHeight() != FontManager.iconSize && !nativeScaling)
            image1 = scaleImage(image1, 0, FontManager.iconSize, 1, true);
        if (cacheImages) {
            imageCache.put(obj, image1);
            imageCacheKeys[i1] = obj;
        }
        return image1;
    }

    public static Image decodeImage(byte abyte0[], int i1, int j1, int k1,
            Object aobj[]) {
        Image image = null;
        int l1 = 0;
        while (true) {
            l1++;
            try {
                if (jbedDevice && i1 != 0) {
                    byte abyte1[] = new byte[j1];
                    System.arraycopy(abyte0, i1, abyte1, 0, j1);
                    abyte0 = abyte1;
                    i1 = 0;
                }
                if (abyte0[i1] == 82 || abyte0[i1] == 67) {
                    Image image1 = null;
                    try {
                        byte i2 = abyte0[i1 + 1];
                        byte j2 = abyte0[i1 + 2];
                        int ai1[] = new int[i2 * j2];
                        int j3 = i1 + 3;
                        if (abyte0[i1] == 82) {
                            int k3 = 0;
                            while (k3 < i2 * j2) {
                                ai1[k3] = ((abyte0[j3] & 0xff) << 24)
                                        + ((abyte0[j3 + 1] & 0xff) << 16)
                                        + ((abyte0[j3 + 2] & 0xff) << 8)
                                        + (abyte0[j3 + 3] & 0xff);
                                k3++;
                                j3 += 4;
                            }
                        } else {
                            // Compressed 4-bit-per-channel pixels, each nibble widened to a byte
                            byte abyte2[] = new byte[i2 * j2 * 2];
                            Inflater inflater;
                            (inflater = new Inflater(abyte2)).setInput(abyte0, i1 + 3, j1 - 3);
                            inflater.inflate(null, 0, abyte2.length);
                            for (int i4 = 0; i4 < i2 * j2 * 2; i4++) {
                                int j4 = (abyte2[i4] & 0xf0) >>> 4 | abyte2[i4] & 0xf0;
                                int k4 = (abyte2[i4] & 0xf) << 4 | abyte2[i4] & 0xf;
                                i4++;
                                ai1[i4 >> 1] = (j4 << 24) + (k4 << 16)
                                        + (((abyte2[i4] & 0xf0) >>> 4 | abyte2[i4] & 0xf0) << 8)
                                        + ((abyte2[i4] & 0xf) << 4 | abyte2[i4] & 0xf);
                            }
                        }
                        if (aobj != null && aobj.length == 3) {
                            aobj[0] = ai1;
                            aobj[1] = new Integer(i2);
                            aobj[2] = new Integer(j2);
                            return image1;
                        }
                        return Image.createRGBImage(ai1, i2, j2, true);
                    } catch (Throwable _ex) {
                        return image1;
                    }
                }
                if (!imageCheckPassed && abyte0[i1] != -119) {
                    ImageDecoder imagedecoder = new ImageDecoder();
                    if (k1 == 256) {
                        if (imagedecoder.decode(abyte0, i1, j1, 0, false) == 0
                                && imagedecoder.width != 0 && imagedecoder.height != 0)
                            image = Image.createRGBImage(imagedecoder.pixels,
                                    imagedecoder.width, imagedecoder.height, false);
                    } else {
                        if (offlineMode)
                            return null;
                        int k2;
                        for (k2 = 3; 256 >> k2 <= k1; k2--) {
                        }
                        int l2;
                        if (((l2 = imagedecoder.decode(abyte0, i1, j1, k2, true)) & ~0xffff) >> k2 + 16 == 0
                                || (l2 & 0xffff) >> k2 == 0)
                            return null;
                        if (imagedecoder.decode(abyte0, i1, j1, k2, false) == 0)
                            image = scaleRgbImage(imagedecoder.pixels,
                                    imagedecoder.width, imagedecoder.height,
                                    imagedecoder.sourceHeight * k1 * 256 + 65535 >> 16, 1, false);
                    }
                } else {
                    image = Image.createImage(abyte0, i1, j1);
                    if (k1 != 256) {
                        if (fastBlit || symbianDevice || offlineMode)
                            return null;
                        image = scaleImage(image, 0,
                                image.getHeight() * k1 * 256 + 65535 >> 16, 1,
                                abyte0[i1] == -119);
                    }
                }
                if (image != null && image.getHeight() == 0)
                    image = null;
            } catch (Throwable _ex) {
            }
            if (image != null || l1 >= 2)
                return image;
            AppController.rootScreen.reclaimMemory(l1 == 1 ? 0 : 3);
        }
    }

    public static Image compositeImage(Object aobj[], int ai1[], int i1) {
        if (aobj != null && aobj.length == 3) {
            int j1 = ((Integer) aobj[1]).intValue();
            int k1 = ((Integer) aobj[2]).intValue();
            int ai2[] = (int[]) aobj[0];
            int ai3[] = new int[j1 * k1];
            for (int j2 = 0; j2 < k1; j2++) {
                int l1 = clamp(j2 + i1 + ai1.length - k1 - 1, 0, ai1.length - 1);
                for (int i2 = 0; i2 < j1; i2++) {
                    int k2 = j2 * j1 + i2;
                    int m2 = (ai2[k2] >>> 24) + 1;
                    int l2 = 16711680;
                    if (m2 > 4) {
                        for (int i3 = 0; i3 < 3; i3++) {
                            ai3[k2] |= m2 * (ai2[k2] & l2) + (256 - m2) * (ai1[l1] & l2) >>> 8 & l2;
                            l2 >>= 8;
                        }
                    } else if (m2 > 252) {
                        ai3[k2] = ai2[k2];
                    } else {
                        ai3[k2] = ai1[l1];
                    }
                }
            }
            return Image.createRGBImage(ai3, j1, k1, false);
        }
        return null;
    }

    public static Image scaleImage(Image image, int i1, int j1, int k1,
            boolean flag) {
        int l1 = image.getHeight() - i1;
        int width;
        int ai1[] = new int[(width = image.getWidth()) * l1];
        image.getRGB(ai1, 0, width, 0, 0, width, l1);
        int ai2[];
        return Image.createRGBImage(ai2 = resamplePixels(ai1, width, l1, j1, k1, flag),
                ai2.length / j1, j1, true);
    }

    private static Image scaleRgbImage(int ai1[], int i1, int j1, int k1,
            int l1, boolean flag) {
        int ai2[];
        return Image.createRGBImage(ai2 = resamplePixels(ai1, i1, j1, k1, l1, flag),
                ai2.length / k1, k1, true);
    }

    public static int[] resamplePixels(int ai1[], int i1, int j1, int k1,
            int l1, boolean flag) {
        int i2 = Math.max(1, i1 * k1 / j1);
        int j2 = j1 * 256 / k1;
        int ai2[] = new int[i2 * k1];
        for (int l2 = 0; l2 < k1; l2++) {
            int i3 = Math.min(l2 * j2 / 256, j1);
            int j3 = l2 * j2 - i3 * 256;
            for (int k3 = 0; k3 < i2; k3++) {
                int l3 = Math.min(k3 * j2 / 256, i1);
                int i4 = i2 * l2 + k3;
                if (l1 == 1) {
                    // Bilinear blend of the four neighbouring source pixels
                    int j4 = k3 * j2 - l3 * 256;
                    int k5 = Math.min(l3 + 1, i1 - 1);
                    int l5 = Math.min(i3 + 1, j1 - 1);
                    int l6 = ai1[i1 * i3 + l3];
                    int j6 = ai1[i1 * i3 + k5];
                    int k7 = ai1[i1 * l5 + l3];
                    int l7 = ai1[i1 * l5 + k5];
                    ai2[i4] = 0;
                    for (int j7 = flag ? 24 : 16; j7 >= 0; j7 -= 8) {
                        ai2[i4] += (channelOf(l6, j7) * (255 - j4) * (255 - j3)
                                + channelOf(j6, j7) * j4 * (255 - j3)
                                + channelOf(k7, j7) * (255 - j4) * j3
                                + channelOf(l7, j7) * j4 * j3) / 65025 << j7;
                    }
                } else {
                    ai2[i4] = ai1[i1 * i3 + l3];
                }
                if (!flag)
                    ai2[i4] |= 0xff000000;
            }
        }
        return ai2;
    }

    private static int channelOf(int i1, int j1) {
        return i1 >> j1 & 0xff;
    }

    public static Image cropImage(Image image, int i1, int j1, int k1, int l1,
            int i2) {
        if (nativeScaling)
            return Image.createImage(image, i1, j1, k1, l1, i2);
        int ai1[] = new int[k1 * l1];
        image.getRGB(ai1, 0, k1, i1, j1, k1, l1);
        if (i2 == 6) {
            // Sprite.TRANS_ROT270: source column x becomes row k1 - 1 - x
            int ai2[] = new int[ai1.length];
            for (int i3 = 0; i3 < ai1.length; i3++)
                ai2[(k1 - 1 - i3 % k1) * l1 + i3 / k1] = ai1[i3];
            ai1 = ai2;
            int j2 = k1;
            k1 = l1;
            l1 = j2;
        }
        if (!hasAlphaLevels) {
            for (int i3 = 0; i3 < ai1.length; i3++) {
                if (ai1[i3] >>> 24 != 255)
                    ai1[i3] &= 0xffffff;
            }
        }
        return Image.createRGBImage(ai1, k1, l1, true);
    }

    public static void pushClip(Graphics graphics1, int i1, int j1, int k1,
            int l1) {
        if (clipSaved) {
            int ai1[];
            (ai1 = new int[4])[0] = savedClipX;
            ai1[1] = savedClipY;
            ai1[2] = savedClipW;
            ai1[3] = savedClipH;
            clipStack.push(ai1);
        }
        clipSaved = true;
        savedClipX = graphics1.getClipX();
        savedClipY = graphics1.getClipY();
        savedClipW = graphics1.getClipWidth();
        savedClipH = graphics1.getClipHeight();
        setClipIntersect(graphics1, i1, j1, k1, l1);
    }

    public static void popClip(Graphics graphics1) {
        if (clipSaved) {
            clipSaved = false;
            graphics1.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            return;
        }
        int ai1[] = (int[]) clipStack.pop();
        graphics1.setClip(ai1[0], ai1[1], ai1[2], ai1[3]);
    }

    private static void setClipIntersect(Graphics graphics1, int i1, int j1,
            int k1, int l1) {
        int i2 = graphics1.getClipX();
        int j2 = graphics1.getClipY();
        int k2 = graphics1.getClipWidth();
        int l2 = graphics1.getClipHeight();
        if (rectsIntersect(i1, j1, k1, l1, i2, j2, k2, l2)) {
            graphics1.setClip(Math.max(i1, i2), Math.max(j1, j2),
                    i1 < i2 ? i1 + k1 > i2 + k2 ? k2 : i1 + k1 - i2
                            : i2 + k2 > i1 + k1 ? k1 : i2 + k2 - i1,
                    j1 < j2 ? j1 + l1 > j2 + l2 ? l2 : j1 + l1 - j2
                            : j2 + l2 > j1 + l1 ? l1 : j2 + l2 - j1);
            return;
        }
        graphics1.setClip(0, 0, 0, 0);
    }

    public static boolean rectsIntersect(int i1, int j1, int k1, int l1, int i2,
            int j2, int k2, int l2) {
        if (i1 < i2 + k2 && i1 + k1 > i2 && j1 < j2 + l2 && j1 + l1 > j2)
            return true;
        return false;
    }

    public static void drawFrame(Graphics graphics1, int i1, int j1, int k1,
            int l1) {
        fillRectColor(graphics1, i1 + 2, j1 + 2, k1 - 3, l1 - 3, 16777215);
        graphics1.setColor(6052956);
        graphics1.drawRect(i1, j1, k1 - 1, l1);
        graphics1.setColor(16777215);
        graphics1.drawLine(i1 + 1, j1 + 1, i1 + k1 - 2 + borderGap, j1 + 1);
        graphics1.drawLine(i1 + 1, j1 + 2, i1 + 1, j1 + l1 - 1);
        graphics1.setColor(13553358);
        graphics1.drawLine(i1 + 2, j1 + l1 - 1, i1 + k1 - 2 + borderGap, j1 + l1 - 1);
        graphics1.drawLine(i1 + k1 - 2, j1 + 2, i1 + k1 - 2, j1 + l1 - 1);
    }

    public static void fillGradient(Graphics graphics1, int i1, int j1, int k1,
            int l1, int i2, int j2) {
        if (k1 <= 0 || l1 <= 0)
            return;
        int k2 = i2 >> 8 & 0xff00;
        int l2 = i2 & 0xff00;
        int i3 = i2 << 8 & 0xff00;
        int j3 = ((j2 >> 8 & 0xff00) - k2) / l1;
        int k3 = ((j2 & 0xff00) - l2) / l1;
        int l3 = ((j2 << 8 & 0xff00) - i3) / l1;
        int i4 = i1 + k1 - 1;
        int j4 = j1 + l1 - 1;
        for (; j1 < j4; j1++) {
            graphics1.setColor((k2 & 0xff00) << 8 | l2 & 0xff00 | i3 >> 8);
            graphics1.drawLine(i1, j1, i4, j1);
            k2 += j3;
            l2 += k3;
            i3 += l3;
        }
    }

    public static void fillRectColor(Graphics graphics1, int i1, int j1, int k1,
            int l1, int i2) {
        graphics1.setColor(i2);
        if (fillClipped) {
            pushClip(graphics1, i1, j1, k1, l1);
            int j2 = graphics1.getClipX();
            int k2 = graphics1.getClipY();
            int l2 = graphics1.getClipWidth();
            int i3;
            if ((i3 = graphics1.getClipHeight()) > 0 && l2 > 0) {
                graphics1.fillRect(j2, k2, l2, i3);
                graphics1.drawLine(j2, k2 + i3 - 1, j2 + l2 - 1, k2 + i3 - 1);
            }
            popClip(graphics1);
            return;
        }
        graphics1.fillRect(i1, j1, k1, l1);
    }

    public static void drawRoundedBox(Graphics graphics1, int i1, int j1,
            int k1, int l1, int i2) {
        pushClip(graphics1, i1, j1, k1, l1);
        fillRectColor(graphics1, i1, j1 + 5, k1, l1 - 10, i2);
        int j2 = 20;
        for (int k2 = 0; k2 < 5; k2++) {
            j2 = j2 / 2 + 1;
            graphics1.drawLine(i1 + (j2 >> 1), j1 + k2, i1 + k1 - (j2 >> 1) - 1, j1 + k2);
            graphics1.drawLine(i1 + (j2 >> 1), j1 + l1 - k2 - 1, i1 + k1 - (j2 >> 1) - 1,
                    j1 + l1 - k2 - 1);
        }
        popClip(graphics1);
    }

    public static void drawAlphaRect(Graphics graphics1, int i1, int j1, int k1,
            int l1, int i2, boolean flag) {
        int j2;
        if ((j2 = i2 >>> 24 & 0xff) == 0)
            return;
        if (j2 >= 254) {
            fillRectColor(graphics1, i1, j1, k1, l1, i2);
            return;
        }
        if (!hasAlphaLevels)
            return;
        if (tileColor != i2 || tileAlpha != j2) {
            for (int k2 = 0; k2 < tilePixels.length; k2++)
                tilePixels[k2] = i2;
            prepareTile(8, 8);
            if (!fastBlit)
                tileImage = Image.createRGBImage(tilePixels, 8, 8, true);
            tileColor = i2;
            tileAlpha = j2;
            if (flag) {
                cornerPixels = new int[] {};
                for (int l2 = 0; l2 < cornerPixels.length; l2++)
                    cornerPixels[l2] = i2 & 0xffffff | cornerPixels[l2] << 24;
                if (fastBlit) {
                    cornerTopLeft = new int[25];
                    cornerBottomLeft = new int[25];
                    cornerTopRight = new int[25];
                    int i3 = 0;
                    for (int j3 = 0; j3 < 5; j3++) {
                        for (int k3 = 0; k3 < 5; k3++) {
                            cornerTopLeft[i3] = cornerPixels[(4 - j3) * 5 + (4 - k3)];
                            cornerTopRight[i3] = cornerPixels[(4 - j3) * 5 + k3];
                            cornerBottomLeft[i3++] = cornerPixels[j3 * 5 + (4 - k3)];
                        }
                    }
                } else {
                    cornerImage = Image.createRGBImage(cornerPixels, 5, 5, true);
                }
            }
        }
        if (flag) {
            k1 -= 10;
            i1 += 5;
        }
        pushClip(graphics1, i1, j1, k1, l1);
        for (int l2 = i1; l2 < i1 + k1; l2 += 8) {
            for (int j3 = j1; j3 < j1 + l1; j3 += 8) {
                if (fastBlit)
                    graphics1.drawRGB(tilePixels, 0, 8, l2, j3, 8, 8, true);
                else
                    graphics1.drawImage(tileImage, l2, j3, 20);
            }
        }
        popClip(graphics1);
        if (flag) {
            k1 += 10;
            i1 -= 5;
            l1 -= 10;
            j1 += 5;
            pushClip(graphics1, i1, j1, k1, l1);
            for (int i3 = j1; i3 < j1 + l1; i3 += 8) {
                if (fastBlit) {
                    graphics1.drawRGB(tilePixels, 0, 8, i1 - 3, i3, 8, 8, true);
                    graphics1.drawRGB(tilePixels, 0, 8, i1 + k1 - 5, i3, 8, 8, true);
                } else {
                    graphics1.drawImage(tileImage, i1 - 3, i3, 20);
                    graphics1.drawImage(tileImage, i1 + k1 - 5, i3, 20);
                }
            }
            popClip(graphics1);
            l1 += 10;
            j1 -= 5;
            pushClip(graphics1, i1, j1, k1, l1);
            if (fastBlit) {
                graphics1.drawRGB(cornerTopRight, 0, 5, i1 + k1 - 5, j1, 5, 5, true);
                graphics1.drawRGB(cornerPixels, 0, 5, i1 + k1 - 5, j1 + l1 - 5, 5, 5, true);
                graphics1.drawRGB(cornerTopLeft, 0, 5, i1, j1, 5, 5, true);
                graphics1.drawRGB(cornerBottomLeft, 0, 5, i1, j1 + l1 - 5, 5, 5, true);
            } else {
                graphics1.drawRegion(cornerImage, 0, 0, 5, 5, Sprite.TRANS_ROT180, i1, j1, 20);
                graphics1.drawRegion(cornerImage, 0, 0, 5, 5, Sprite.TRANS_ROT270,
                        i1 + k1 - 5, j1, 20);
                graphics1.drawRegion(cornerImage, 0, 0, 5, 5, Sprite.TRANS_ROT90,
                        i1, j1 + l1 - 5, 20);
                graphics1.drawRegion(cornerImage, 0, 0, 5, 5, Sprite.TRANS_NONE,
                        i1 + k1 - 5, j1 + l1 - 5, 20);
            }
            popClip(graphics1);
        }
    }

    private static void prepareTile(int i1, int j1) {
        if (textureCache) {
            if (textureBuffer == null || textureBuffer.length != i1 * j1) {
                textureBuffer = new int[i1 * j1];
                for (int k1 = 0; k1 < textureBuffer.length; k1++)
                    textureBuffer[k1] = -1;
            }
            Image.createRGBImage(textureBuffer, i1, j1, false);
        }
    }

    public static void startTextBoxWatch(TextBox textbox) {
        if (platformId == 6)
            (new RefreshTextThread(textbox)).start();
    }

    public static void skipFully(InputStream inputstream, long l1)
            throws IOException {
        for (long m1; l1 > 0L; l1 -= m1) {
            // skip gives 0 at the end of the stream; a read tells the end from a slow stream
            if ((m1 = inputstream.skip(l1)) <= 0L) {
                if (inputstream.read() < 0)
                    throw new EOFException();
                m1 = 1L;
            }
        }
    }

    public static void closeQuietly(Object obj) {
        try {
            if (obj instanceof RecordStore)
                ((RecordStore) obj).closeRecordStore();
            if (obj instanceof OutputStream)
                ((OutputStream) obj).close();
            if (obj instanceof InputStream)
                ((InputStream) obj).close();
            if (obj instanceof Connection)
                ((Connection) obj).close();
        } catch (Throwable _ex) {
        }
    }

    public static void waitOn(Object obj, int i1) {
        synchronized (obj) {
            try {
                obj.wait(i1);
            } catch (InterruptedException _ex) {
            }
        }
    }

    public static void notifyOn(Object obj) {
        synchronized (obj) {
            obj.notifyAll();
        }
    }

    public static void startThread(Runnable runnable) {
        (new Thread(runnable)).start();
    }

    public static long currentTimeMillis(boolean flag, boolean flag1) {
        long l1 = System.currentTimeMillis();
        if (flag1)
            l1 += (long) (timeOffsetHours * 60 * 60 * 1000 + timeOffsetMinutes * 60 * 1000);
        if (flag)
            l1 += 1800000L;
        return l1;
    }

    public static Calendar getCalendar(boolean flag, boolean flag1) {
        Calendar calendar;
        (calendar = Calendar.getInstance(TimeZone.getDefault()))
                .setTime(new Date(currentTimeMillis(flag, flag1)));
        return calendar;
    }

    public static String formatSize(long l1) {
        if (l1 < 1024L)
            return (new StringBuffer()).append(l1).append("").toString();
        long l2 = l1 / 1024L;
        return (new StringBuffer()).append(l2).append("").toString();
    }

    private static void appendHexEscape(StringBuffer stringbuffer, char c1) {
        stringbuffer.append('%');
        if (c1 < '\020')
            stringbuffer.append('0');
        stringbuffer.append(Integer.toHexString(c1));
    }

    public static String urlCodec(String s1, boolean flag, boolean flag1) {
        if (s1 == null)
            return s1;
        StringBuffer stringbuffer = new StringBuffer(s1.length());
        for (int i1 = 0; i1 < s1.length(); i1++) {
            char c1 = s1.charAt(i1);
            if (flag1) {
                if (c1 <= '\177') {
                    if (flag && c1 == ' ') {
                        stringbuffer.append('+');
                    } else if (c1 != '%' && c1 > ' ') {
                        if (flag && "".indexOf(c1) >= 0)
                            appendHexEscape(stringbuffer, c1);
                        else
                            stringbuffer.append(c1);
                    } else {
                        appendHexEscape(stringbuffer, c1);
                    }
                } else {
                    if (c1 > '\u07FF') {
                        appendHexEscape(stringbuffer, (char) (0xe0 | c1 >> 12 & 0xf));
                        appendHexEscape(stringbuffer, (char) (0x80 | c1 >> 6 & 0x3f));
                    } else {
                        appendHexEscape(stringbuffer, (char) (0xc0 | c1 >> 6 & 0x1f));
                    }
                    appendHexEscape(stringbuffer, (char) (0x80 | c1 >> 0 & 0x3f));
                }
            } else if (c1 == '%') {
                int l1;
                if ((l1 = Integer.parseInt(s1.substring(i1 + 1, i1 + 3), 16)) < 32) {
                    stringbuffer.append(c1);
                } else if (l1 <= 127) {
                    stringbuffer.append((char) l1);
                    i1 += 2;
                } else if (l1 <= 223) {
                    stringbuffer.append((char) ((l1 & 0x1f) << 6
                            | Integer.parseInt(s1.substring(i1 + 4, i1 + 6), 16) & 0x3f));
                    i1 += 5;
                } else if (l1 <= 239) {
                    stringbuffer.append((char) ((l1 & 0xf) << 12
                            | (Integer.parseInt(s1.substring(i1 + 4, i1 + 6), 16) & 0x3f) << 6
                            | (Integer.parseInt(s1.substring(i1 + 7, i1 + 9), 16) & 0x3f) << 0));
                    i1 += 8;
                }
            } else {
                stringbuffer.append(c1);
            }
        }
        return stringbuffer.toString();
    }

    public static void appendEscaped(StringBuffer stringbuffer, String s1) {
        stringbuffer.ensureCapacity(stringbuffer.length() + s1.length());
        for (int i1 = 0; i1 < s1.length(); i1++) {
            char c1;
            if ((c1 = s1.charAt(i1)) == 0) {
                stringbuffer.append("%00");
            } else if ("%&=".indexOf(c1) >= 0) {
                stringbuffer.append('%').append(Integer.toString(c1, 16));
            } else {
                stringbuffer.append(c1);
            }
        }
    }

    private static String urlDecode(String s1) {
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).ensureCapacity(s1.length());
        int i1;
        for (; (i1 = s1.indexOf('%')) >= 0; s1 = s1.substring(i1 + 3, s1.length()))
            stringbuffer.append(s1.substring(0, i1)).append(
                    (char) Integer.parseInt(s1.substring(i1 + 1, i1 + 3), 16));

        return stringbuffer.append(s1).toString();
    }

    public static int decodeUtf8(byte abyte0[], int i1, int j1, char ac[], int k1) {
        int l1 = i1;
        int j2 = j1 + i1;
        int i2 = k1;
        int k2 = ac.length;
        while (l1 < j2 && i2 < k2) {
            int j1k = abyte0[l1] & 0xff;
            switch (j1k >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                l1++;
                ac[i2++] = (char) j1k;
                continue;

            case 12:
            case 13: {
                l1 += 2;
                if (l1 > j2)
                    return i2 - k1;
                byte b1;
                if (((b1 = abyte0[l1 - 1]) & 0xc0) != 128)
                    return i2 - k1;
                ac[i2++] = (char) ((j1k & 0x1f) << 6 | b1 & 0x3f);
                continue;
            }

            case 14: {
                l1 += 3;
                if (l1 > j2)
                    return i2 - k1;
                byte j2k = abyte0[l1 - 2];
                byte k2k = abyte0[l1 - 1];
                if ((j2k & 0xc0) == 128 && (k2k & 0xc0) == 128) {
                    ac[i2++] = (char) ((j1k & 0xf) << 12 | (j2k & 0x3f) << 6 | k2k & 0x3f);
                    continue;
                }
                return i2 - k1;
            }

            default:
                return i2 - k1;
            }
        }
        return i2 - k1;
    }

    public static String readUtf8(byte abyte0[], int i1) {
        try {
            int j1;
            char ac[] = new char[j1 = readUShort(abyte0, i1)];
            int k1 = decodeUtf8(abyte0, i1 + 2, j1, ac, 0);
            return new String(ac, 0, k1);
        } catch (Throwable _ex) {
            return null;
        }
    }

    public static int utf8Length(String s1) {
        int i1 = 0;
        for (int j1 = 0; j1 < s1.length(); j1++) {
            char c1;
            if ((c1 = s1.charAt(j1)) >= '\u0001' && c1 <= '\177') {
                i1++;
            } else if (c1 > '\u07FF') {
                i1 += 3;
            } else {
                i1 += 2;
            }
        }
        return i1;
    }

    public static String truncateText(int i1, String s1, int j1, String s2) {
        if (s2 == null)
            s2 = "...";
        String s3 = s1.substring(0, Math.min(s1.length(), 4096));
        if (stringWidth2(i1, s3) <= j1)
            return s3;
        int k2 = j1 - stringWidth2(i1, s2);
        char ac[] = s3.toCharArray();
        int k1 = findFitIndex(i1, ac, 0, ac.length, k2);
        return (new StringBuffer()).append(s3.substring(0, k1)).append(s2).toString();
    }

    public static int findFitIndex(int i1, char ac[], int j1, int k1, int l1) {
        if (charsWidth2(i1, ac, j1, k1) <= l1)
            return k1;
        int i2 = j1 + k1;
        int j2 = j1;
        int k1l = 0;
        while (i2 - j2 > 1) {
            k1l = (i2 + j2) / 2;
            if (charsWidth2(i1, ac, j1, k1l) >= l1) {
                i2 = k1l;
                continue;
            }
            j2 = k1l;
        }
        if (charsWidth2(i1, ac, j1, k1l) > l1)
            k1l = j2;
        return k1l;
    }

    public static boolean containsInt(int ai1[], int i1) {
        for (int j1 = 0; j1 < ai1.length; j1++) {
            if (ai1[j1] == i1)
                return true;
        }
        return false;
    }

    public static boolean equalsBytes(byte abyte0[], byte abyte1[]) {
        if (abyte0.length != abyte1.length)
            return false;
        for (int i1 = 0; i1 < abyte0.length; i1++) {
            if (abyte0[i1] != abyte1[i1])
                return false;
        }
        return true;
    }

    public static int readUShort(byte abyte0[], int i1) {
        return ((abyte0[i1] & 0xff) << 8) + (abyte0[i1 + 1] & 0xff);
    }

    public static void writeUShort(int i1, byte abyte0[], int j1) {
        abyte0[j1] = (byte) (i1 >> 8);
        abyte0[j1 + 1] = (byte) i1;
    }

    public static int readInt(byte abyte0[], int i1) {
        return (abyte0[i1] << 24) + ((abyte0[i1 + 1] & 0xff) << 16)
                + ((abyte0[i1 + 2] & 0xff) << 8) + (abyte0[i1 + 3] & 0xff);
    }

    public static int readUInt24(byte abyte0[], int i1) {
        return ((abyte0[i1] & 0xff) << 16) + ((abyte0[i1 + 1] & 0xff) << 8)
                + (abyte0[i1 + 2] & 0xff);
    }

    public static void writeInt(int i1, byte abyte0[], int j1) {
        abyte0[j1] = (byte) (i1 >> 24);
        abyte0[j1 + 1] = (byte) (i1 >> 16);
        abyte0[j1 + 2] = (byte) (i1 >> 8);
        abyte0[j1 + 3] = (byte) i1;
    }

    public static void writeUInt24(int i1, byte abyte0[], int j1) {
        abyte0[j1] = (byte) (i1 >> 16);
        abyte0[j1 + 1] = (byte) (i1 >> 8);
        abyte0[j1 + 2] = (byte) i1;
    }

    public static void writeUShortStream(DataOutputStream dataoutputstream,
            int i1) throws IOException {
        dataoutputstream.writeShort(i1 >> 8);
        dataoutputstream.write(i1);
    }

    public static long readLong(byte abyte0[], int i1) {
        return (long) readInt(abyte0, i1) << 32
                | readInt(abyte0, i1 + 4) & 0xffffffffL;
    }

    public static byte[] intsToBytes(int ai1[]) {
        byte abyte0[];
        int i1 = (abyte0 = new byte[ai1.length * 4]).length;
        while (--i1 >= 0)
            abyte0[i1] = (byte) (ai1[i1 / 4] >> 8 * (3 - i1 % 4));
        return abyte0;
    }

    public static int[] bytesToInts(byte abyte0[], int i1, int j1) {
        int ai1[];
        int k1 = (ai1 = new int[j1 / 4]).length;
        while (--k1 >= 0) {
            ai1[k1] = abyte0[i1 + k1 * 4] << 24
                    | (abyte0[i1 + k1 * 4 + 1] & 0xff) << 16
                    | (abyte0[i1 + k1 * 4 + 2] & 0xff) << 8
                    | abyte0[i1 + k1 * 4 + 3] & 0xff;
        }
        return ai1;
    }

    public static String toHex(byte abyte0[], int i1, int j1) {
        j1 = Math.min(j1, 128);
        StringBuffer stringbuffer = new StringBuffer();
        for (int k1 = i1; k1 < i1 + j1; k1++) {
            if ((abyte0[k1] & 0xff) < 16)
                stringbuffer.append('0');
            stringbuffer.append(Integer.toString(abyte0[k1] & 0xff, 16));
        }

        return stringbuffer.toString();
    }

    public static byte[] fromHex(String s1) {
        byte abyte0[] = new byte[s1.length() / 2];
        for (int i1 = 0; i1 < abyte0.length; i1++)
            abyte0[i1] = (byte) Integer.parseInt(s1.substring(2 * i1, 2 * i1 + 2), 16);
        return abyte0;
    }

    public static int clamp(int i1, int j1, int k1) {
        return Math.max(Math.min(i1, k1), j1);
    }

    private static byte[] padBytes(byte abyte0[]) {
        if (abyte0.length < packetSize) {
            byte abyte1[] = new byte[packetSize];
            System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
            return abyte1;
        }
        return abyte0;
    }

    private static int addRecord(RecordStore recordstore, byte abyte0[])
            throws RecordStoreException {
        byte abyte1[] = padBytes(abyte0);
        return recordstore.addRecord(abyte1, 0, abyte1.length);
    }

    private static void setRecord(RecordStore recordstore, int i1, byte abyte0[])
            throws RecordStoreException {
        byte abyte1[] = padBytes(abyte0);
        recordstore.setRecord(i1, abyte1, 0, abyte1.length);
    }

    private static synchronized Vector readRecords(String s1) {
        RecordStore recordstore = null;
        Vector vector = new Vector();
        try {
            (recordstore = RecordStore.openRecordStore(s1, false))
                    .getSizeAvailable();
            if ("".equals(s1)) {
                RecordEnumeration recordenumeration = recordstore
                        .enumerateRecords(null, null, false);
                int l2 = -1;
                int k2 = recordenumeration.numRecords();
                for (int j2 = 0; j2 < k2; j2++)
                    l2 = Math.max(l2, recordenumeration.nextRecordId());
                vector.addElement(recordstore.getRecord(l2));
            } else {
                int j1 = recordstore.getNumRecords();
                for (int i1 = 1; i1 <= j1; i1++) {
                    try {
                        vector.addElement(recordstore.getRecord(i1));
                    } catch (RecordStoreException _ex) {
                    }
                }
            }
        } catch (Throwable _ex) {
        }
        closeQuietly(recordstore);
        return vector;
    }

    private static synchronized boolean writeRecords(String s1, byte abyte0[],
            Vector vector, boolean flag) {
        RecordStore recordstore = null;
        boolean flag1 = true;
        try {
            if ("".equals(s1) && (!legacyRuntime || flag)) {
                int i1 = addRecord(recordstore = RecordStore.openRecordStore(s1, true),
                        abyte0);
                RecordEnumeration recordenumeration;
                int l1 = (recordenumeration = recordstore
                        .enumerateRecords(null, null, false)).numRecords();
                for (int j1 = 0; j1 < l1; j1++) {
                    int k1;
                    if ((k1 = recordenumeration.nextRecordId()) != i1)
                        recordstore.deleteRecord(k1);
                }
            } else {
                deleteStore(s1);
                recordstore = RecordStore.openRecordStore(s1, true);
                if (abyte0 != null) {
                    addRecord(recordstore, abyte0);
                } else if (vector != null) {
                    for (int j2 = 0; j2 < vector.size(); j2++)
                        addRecord(recordstore, (byte[]) vector.elementAt(j2));
                }
            }
        } catch (Throwable _ex) {
            flag1 = false;
        }
        try {
            recordstore.closeRecordStore();
        } catch (Throwable _ex) {
            flag1 = false;
        }
        return flag1;
    }

    public static Vector loadEntries(boolean flag, String s1, int i1) {
        Vector vector = null;
        DataInputStream datainputstream = null;
        boolean flag1 = false;
        Vector vector1 = null;
        try {
            int j1;
            if (flag) {
                if ((j1 = (vector1 = readRecords(s1)).size()) == 0)
                    return null;
                flag1 = s1.equals("");
            } else {
                j1 = (datainputstream = openResourceStream(i1)).readUnsignedByte();
            }
            vector = new Vector(j1);
            for (int i2 = 0; i2 < j1; i2++) {
                if (flag)
                    datainputstream = new DataInputStream(
                            new ByteArrayInputStream((byte[]) vector1.elementAt(i2)));
                if (flag)
                    datainputstream.read();
                Object aobj[];
                (aobj = new Object[flag1 ? 11 : 9])[0] = datainputstream.readUTF();
                aobj[1] = datainputstream.readUTF();
                short word0;
                if ((word0 = datainputstream.readShort()) > 0) {
                    byte abyte0[] = new byte[word0];
                    datainputstream.readFully(abyte0);
                    aobj[2] = abyte0;
                }
                if (flag1) {
                    aobj[3] = datainputstream.readUTF();
                } else {
                    byte byte0 = datainputstream.readByte();
                    aobj[3] = new Integer(byte0);
                    byte abyte1[] = new byte[16];
                    byte abyte2[] = new byte[16];
                    for (int l1 = 0; l1 < 16; l1++)
                        abyte2[l1] = -1;

                    if ((byte0 & 8) != 0) {
                        byte byte1 = datainputstream.readByte();
                        aobj[5] = new Integer(datainputstream.readByte());
                        aobj[6] = new Integer(datainputstream.readByte());
                        datainputstream.readFully(abyte1);
                        if (byte1 > 1)
                            datainputstream.readFully(abyte2);
                    } else {
                        aobj[5] = new Integer(97);
                        aobj[6] = new Integer(0);
                        for (int l1 = 0; l1 < 16; l1++)
                            abyte1[l1] = (byte) random.nextInt();
                    }
                    aobj[4] = new Integer(2);
                    aobj[7] = abyte1;
                    aobj[8] = abyte2;
                }
                if (aobj[1].equals("")) {
                    aobj[1] = getText(188);
                } else if (aobj[0].equals("")) {
                    continue;
                }
                vector.addElement(aobj);
            }

        } catch (Throwable _ex) {
        }
        closeQuietly(datainputstream);
        return vector;
    }

    private static boolean saveEntries(String s1, Vector vector) {
        boolean flag = false;
        if (s1 == null || vector == null)
            return false;
        boolean flag1 = false;
        Vector vector1 = new Vector(vector.size());
        for (int i1 = 0; i1 < (flag1 ? 2 : 1); i1++) {
            try {
                vector1.removeAllElements();
                for (int j1 = 0; j1 < vector.size(); j1++) {
                    GrowableBuffer bytearraystream = new GrowableBuffer();
                    DataOutputStream dataoutputstream = new DataOutputStream(
                            bytearraystream);
                    Object aobj[] = (Object[]) vector.elementAt(j1);
                    dataoutputstream.write(j1);
                    dataoutputstream.writeUTF((String) aobj[0]);
                    dataoutputstream.writeUTF((String) aobj[1] != null ? (String) aobj[1]
                            : (String) aobj[0]);
                    byte abyte0[];
                    if ((abyte0 = (byte[]) aobj[2]) != null
                            && (!narrowScreen || !"".equals(s1) || j1 >= vector.size() - 3)) {
                        dataoutputstream.writeShort(abyte0.length);
                        dataoutputstream.write(abyte0);
                    } else {
                        dataoutputstream.writeShort(0);
                    }
                    if (aobj[3] == null) {
                        dataoutputstream.writeUTF("");
                    } else if (aobj[3] instanceof String) {
                        dataoutputstream.writeUTF((String) aobj[3]);
                    } else if (!s1.equals("") && !s1.equals("")) {
                        dataoutputstream.write(getIntField(aobj, 3));
                    } else {
                        dataoutputstream.write(getIntField(aobj, 3) | 8);
                        dataoutputstream.write(2);
                        dataoutputstream.write(getIntField(aobj, 5));
                        dataoutputstream.write(getIntField(aobj, 6));
                        dataoutputstream.write((byte[]) aobj[7]);
                        dataoutputstream.write((byte[]) aobj[8]);
                    }
                    vector1.addElement(bytearraystream.toByteArray());
                }

                if (!(flag = writeRecords(s1, null, vector1, false))) {
                    flag1 = true;
                    AppController.rootScreen.onStorageFull(1);
                }
            } catch (IOException _ex) {
                flag1 = true;
            }
        }
        return flag;
    }

    public static void deleteStore(String s1) {
        try {
            RecordStore.deleteRecordStore(s1);
        } catch (RecordStoreException _ex) {
        }
    }

    public static byte[] readRecord(int i1, String s1) {
        RecordStore recordstore = null;
        try {
            return (recordstore = RecordStore.openRecordStore(s1, true)).getRecord(i1);
        } catch (Throwable _ex) {
            return null;
        } finally {
            closeQuietly(recordstore);
        }
    }

    public static synchronized int writeRecord(int i1, byte abyte0[],
            String s1, boolean flag) {
        if (flag)
            deleteStore(s1);
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(s1, true);
            if (i1 == -1)
                return addRecord(recordstore, abyte0);
            setRecord(recordstore, i1, abyte0);
            return i1;
        } catch (Throwable _ex) {
            return -1;
        } finally {
            closeQuietly(recordstore);
        }
    }

    public static Image loadResourceImage(String s1) {
        try {
            InputStream inputstream;
            if ((inputstream = s1.getClass().getResourceAsStream(s1)) == null)
                return null;
            closeQuietly(inputstream);
            return Image.createImage(s1);
        } catch (Throwable _ex) {
            return null;
        }
    }

    public static Image loadImageById(int i1) {
        try {
            byte abyte0[];
            if ((abyte0 = readResource(i1)).length == 0)
                return null;
            if (abyte0[0] == 67)
                return decodeImage(abyte0, 0, abyte0.length, 256, null);
            return Image.createImage(abyte0, 0, abyte0.length);
        } catch (Exception _ex) {
            return null;
        }
    }

    public static byte[] readResource(int i1) {
        DataInputStream datainputstream = null;
        try {
            datainputstream = new DataInputStream(
                    openResource((i1 & 0x40) == 0 ? "" : ""));
            int j1;
            byte abyte0[] = new byte[j1 = skipResourceHeader(i1, datainputstream)];
            datainputstream.readFully(abyte0, 0, j1);
            return abyte0;
        } catch (Exception _ex) {
            return null;
        } finally {
            closeQuietly(datainputstream);
        }
    }

    private static InputStream openResource(String s1) {
        return Runtime.getRuntime().getClass().getResourceAsStream(s1);
    }

    public static DataInputStream openResourceStream(int i1) {
        DataInputStream datainputstream = new DataInputStream(
                openResource((i1 & 0x40) == 0 ? "" : ""));
        skipResourceHeader(i1, datainputstream);
        return datainputstream;
    }

    // Reads the entry's offset table and positions the stream at the entry; returns its length
    private static int skipResourceHeader(int i1, DataInputStream datainputstream) {
        try {
            skipFully(datainputstream, (long) (4 * (i1 & 0x3f)));
            int j1 = datainputstream.readInt();
            int k1 = datainputstream.readInt() + 4 - j1;
            skipFully(datainputstream, (long) j1);
            return k1;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static void addEntropy(int i1) {
        idleTicks += i1;
        if (waitingForIdle) {
            AppController.rootScreen.updateProgress();
            if (idleTicks >= 160) {
                waitingForIdle = false;
                saveState(false);
                notifyOn(md);
            }
        }
    }

    public static void seedClock() {
        addSeed((int) System.currentTimeMillis());
    }

    public static void addSeed(int i1) {
        md.updateInt(i1);
    }

    private static void mixKey(byte abyte0[]) {
        md.update(abyte0, 0, abyte0.length);
    }

    public static void maybeSeed() {
        if (idleTicks < 160) {
            seedClock();
            addSeed(random.nextInt());
            addEntropy(8);
        }
    }

    public static synchronized HmacContext newCipher(byte abyte0[]) {
        addSeed(nonceCounter++);
        md.digest(abyte0, 0);
        md.update(abyte0, 0, 32);
        HmacContext hmaccontext;
        (hmaccontext = new HmacContext()).start(abyte0, 0, 32);
        hmaccontext.setKey(InputSource.secretKey, 0, InputSource.secretKey.length);
        hmaccontext.finish(abyte0, 0);
        return hmaccontext;
    }

    // Reads JPEG markers for the frame size and returns the embedded EXIF thumbnail, if any
    public static Image readJpegSize(DataInputStream datainputstream) {
        Image image = null;
        jpegWidth = -1;
        jpegHeight = -1;
        thumbnailLength = -1;
        thumbnailOffset = -1;
        try {
            if (datainputstream.readUnsignedShort() != 65496)
                return null;
            boolean flag = false;
            while (!flag) {
                int j1;
                if (((j1 = datainputstream.readUnsignedShort()) & 0xff00) == 65280) {
                    switch (j1 & 0xff) {
                    case 0:
                    case 255:
                        continue;

                    case 192:
                    case 193:
                    case 194:
                    case 195:
                        datainputstream.readUnsignedShort();
                        datainputstream.readByte();
                        jpegHeight = datainputstream.readUnsignedShort();
                        jpegWidth = datainputstream.readUnsignedShort();
                        flag = true;
                        continue;

                    case 217:
                        flag = true;
                        continue;

                    case 225: {
                        int k1 = datainputstream.readUnsignedShort();
                        StringBuffer stringbuffer = new StringBuffer();
                        char c1;
                        while ((c1 = (char) datainputstream.readUnsignedByte()) != '\0')
                            stringbuffer.append(c1);
                        if ("Exif".equals(stringbuffer.toString())) {
                            datainputstream.readByte();
                            byte abyte0[] = new byte[k1 - 8];
                            datainputstream.readFully(abyte0);
                            parseExif(abyte0);
                            if (thumbnailOffset > -1)
                                image = Image.createImage(abyte0, thumbnailOffset,
                                        thumbnailLength);
                            continue;
                        }
                        skipFully(datainputstream,
                                (long) (k1 - (2 + stringbuffer.length() + 1)));
                        continue;
                    }

                    default:
                        skipFully(datainputstream,
                                (long) (datainputstream.readUnsignedShort() - 2));
                        continue;
                    }
                }
            }
        } catch (Exception _ex) {
        }
        closeQuietly(datainputstream);
        return image;
    }

    private static int readExifInt(byte abyte0[], int i1) {
        int j1 = 0;
        for (int k1 = 0; k1 < i1; k1++) {
            if (bigEndian)
                j1 = j1 << 8 | abyte0[exifCursor++] & 0xff;
            else
                j1 |= (abyte0[exifCursor++] & 0xff) << k1 * 8;
        }
        return j1;
    }

    private static void parseExif(byte abyte0[]) {
        exifCursor = 0;
        bigEndian = (char) abyte0[0] == 'M' && (char) abyte0[1] == 'M';
        exifCursor += 4;
        exifCursor = readExifInt(abyte0, 4);
        do {
            exifCursor = parseExifIfd(abyte0);
        } while (exifCursor != 0);
    }

    private static int parseExifIfd(byte abyte0[]) {
        int i1 = readExifInt(abyte0, 2);
        for (int j1 = 0; j1 < i1; j1++) {
            int k1 = readExifInt(abyte0, 2);
            int l1 = readExifInt(abyte0, 2);
            int i2 = exifSizes[l1 - 1];
            int j2 = readExifInt(abyte0, 4);
            int k2 = readExifInt(abyte0, 4);
            int l2 = i2 * j2;
            int i3 = exifCursor;
            if (l2 > 4)
                exifCursor = k2;
            else
                exifCursor -= 4;
            for (int j3 = 0; j3 < j2; j3++) {
                int k3 = readExifInt(abyte0, i2);
                if (k1 != 259) {
                    if (k1 == 513)
                        thumbnailOffset = k3;
                    else if (k1 == 514)
                        thumbnailLength = k3;
                }
            }

            if (l2 > 4)
                exifCursor = i3;
            else
                exifCursor += 4 - l2;
        }

        return readExifInt(abyte0, 4);
    }

    private static boolean isFalse() {
        return false;
    }

    public static boolean isFalseSecond() {
        return false;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable throwable) throws T {
        throw (T) throwable;
    }
}
