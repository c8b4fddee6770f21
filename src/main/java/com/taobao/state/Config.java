/*
 * Holds the application's shared settings as public static fields that any class can read and
 * write directly. Their defaults are set once, by the static initializer, when the class first
 * loads. getAppSetting lets a MIDlet property override a built-in default. The model predicates
 * compare the deviceModel string against single model names or groups of them, so callers can
 * branch per device. Because the initializer reads SettingsStore and builds the final help text,
 * both happen once at class load, in the order written.
 */
package com.taobao.state;

import com.taobao.StartMIDlet;

public class Config {
    /**
     * These six flags all start false except sendStats and autoUpdate, which the initializer sets
     * true.
     */
    public static boolean debugMode;
    public static boolean testMode;
    public static boolean offlineMode;
    public static boolean sendStats;
    public static boolean autoUpdate;
    public static boolean forceUpdate;
    /**
     * userToken starts empty and loggedIn and networkBusy false, so code that reads them before
     * any assignment sees no session and an idle network.
     */
    public static String userToken;
    public static boolean loggedIn;
    public static boolean networkBusy;
    /**
     * Defaults are 100, 222, 62, 10 and 4; the fields carry no unit, so check their readers before
     * changing a value.
     */
    public static int connectTimeout;
    public static int readTimeout;
    public static int retryDelay;
    public static int maxRetries;
    public static int threadCount;
    /**
     * The thumbnail size strings and the int height are separate fields, so changing one does not
     * change the others.
     */
    public static String thumbSize;
    public static String largeThumbSize;
    public static int thumbnailHeight;
    public static int pageSize;
    public static int listSize;
    public static boolean skipSplash;
    public static boolean useAlternateStart;
    public static boolean cacheEnabled;
    /**
     * These tallies start at zero, and nothing in this class resets them after class load.
     */
    public static int cacheHits;
    public static int cacheMisses;
    public static int quality;
    public static int jpegQuality;
    public static int errorCount;
    public static int retryCount;
    public static int pendingCount;
    public static int doneCount;
    public static int failCount;
    /**
     * menuIndex starts at 7 and pageIndex at 1, while selectedIndex, offsetItems and subListIndex
     * start at 0.
     */
    public static int menuIndex;
    public static int selectedIndex;
    public static int scrollStep;
    public static int pageIndex;
    public static boolean showHints;
    public static int maxItems;
    public static int offsetItems;
    public static int subListIndex;
    public static int maxCode;
    public static int bufferSize;
    /**
     * Read from SettingsStore under the key "SA" during class initialization, so it holds whatever
     * was stored when Config first loaded; nothing in this class reads it again.
     */
    public static String securityKey;
    public static String sessionId;
    public static String loginName;
    public static String connTypeKey;
    public static boolean debugBuild;
    public static boolean showUpgradeTip;
    public static int statusCode;
    public static int lastError;
    public static String sidInvalidCode;
    /**
     * Defaults to 160 by 160; the promo placeholder uses the same width of 160.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static boolean fullScreen;
    public static boolean landscape;
    public static boolean touchEnabled;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean wifiOnly;
    public static int retryState;
    public static boolean secureMode;
    public static boolean compressImages;
    public static String homeUrl;
    /**
     * Final, so it is built once in the initializer. The upgrade question is appended only if
     * showUpgradeTip was true at that moment, and later changes to showUpgradeTip do not alter the
     * text.
     */
    public static final String helpText;
    /**
     * These web addresses are set in the initializer and are not final, so any class can reassign
     * one at run time.
     */
    public static String installUrl;
    public static String registerUrl;
    public static String alipayModifyUrl;
    public static String gameCardUrl;
    public static String lotteryUrl;
    public static String gameCard2Url;
    public static String alipayCashierUrl;
    public static String appDownloadUrl;
    public static String favoriteUrl;
    public static String favoriteUrl2;
    /**
     * By value, shopUrlPrefix is a scheme plus the start of a host and shopDomainSuffix is a
     * domain ending, so a full address needs a middle part placed between them.
     */
    public static String shopUrlPrefix;
    public static String shopDomainSuffix;
    public static String channelIdA;
    public static String channelIdB;
    public static String channelIdC;
    public static String channelIdD;
    /**
     * Activity area ids 10 to 23, saved from the remote config and set on each start by
     * HomeScreen (4 to 9 are in UrlConfig).
     */
    public static String AREA_ID_10;
    public static String AREA_ID_11;
    public static String AREA_ID_12;
    public static String AREA_ID_13;
    public static String AREA_ID_14;
    public static String AREA_ID_15;
    public static String AREA_ID_16;
    public static String AREA_ID_17;
    public static String AREA_ID_18;
    public static String AREA_ID_19;
    public static String AREA_ID_20;
    public static String AREA_ID_21;
    public static String AREA_ID_22;
    public static String AREA_ID_23;
    /**
     * Page size of the "more activities" request.
     */
    public static int AREA_ID_FOR_ACTIVITY;
    /**
     * Placeholder size of the two activity banners until their picture arrives.
     */
    public static int IMAGE_PROMO_WIDTH;
    public static int IMAGE_PROMO_HEIGHT;
    public static boolean useProxy;
    /**
     * ApiUrlProvider uses this base only when the MIDlet has no "Url-Count" property, and it
     * appends a query to it, which is why the value ends in '?'.
     */
    public static String sysCheckUrl;
    public static String loginImUrl;
    public static String boughtItemsUrl;
    public static String auctionRootUrl;
    public static String auctionItemUrl;
    public static String deliverAddressUrl;
    /**
     * final fixes only the array reference; the four entries stay writable.
     */
    public static final int[] densityLevels;
    public static String[] knownModels;
    /**
     * Set to a fixed model string in the initializer, so every model predicate below answers for
     * that model until some class reassigns the field.
     */
    public static String deviceModel;
    /**
     * Of these four flags, only supportsFeatureI starts true.
     */
    public static boolean supportsFeatureI;
    public static boolean supportsFeatureJ;
    public static boolean supportsFeatureK;
    public static boolean supportsFeatureL;

    /**
     * The .jad property name of the running MIDlet when it is set, else value.
     */
    public static String getAppSetting(String name, String value) {
        // Example: with no "Url-Count" entry, getAppSetting("Url-Count", sysCheckUrl) returns
        // sysCheckUrl unchanged. A null MIDlet instance gives the same fallback instead of a
        // NullPointerException.
        String setting = StartMIDlet.getInstance() == null ? null : StartMIDlet.getInstance().getAppProperty(name);
        return setting != null ? setting : value;
    }

    /**
     * A null deviceModel gives false instead of an exception; the match is exact and
     * case-sensitive.
     */
    public static boolean isNokia5230() {
        boolean b;
        if (Config.deviceModel != null) {
            b = Config.deviceModel.equals("Nokia_5230");
        }
        else {
            b = false;
        }
        return b;
    }

    public static boolean isNokiaX6() {
        boolean b;
        if (Config.deviceModel != null) {
            b = Config.deviceModel.equals("Nokia_X6");
        }
        else {
            b = false;
        }
        return b;
    }

    public static boolean isSharp6220c() {
        boolean b;
        if (Config.deviceModel != null) {
            b = Config.deviceModel.equals("Sharp_6220c");
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * This predicate and the ones after it, up to isOppoA209, call equals on deviceModel directly,
     * so they need deviceModel to be non-null. This one matches any of four model strings, and one
     * of them is also in isTouchModelGroupT.
     */
    public static boolean isNokia2710cFamily() {
        return Config.deviceModel.equals("Nokia_2710c") || Config.deviceModel.equals("Nokia_7210c") || Config.deviceModel.equals("Nokia_3600s") || Config.deviceModel.equals("Nokia_7610S");
    }

    public static boolean isNokia2710c() {
        return Config.deviceModel.equals("Nokia_2710c");
    }

    public static boolean isNokia6270() {
        return Config.deviceModel.equals("Nokia_6270");
    }

    public static boolean isSonyEricssonS500i() {
        return Config.deviceModel.equals("SonyEricsson_S500i");
    }

    public static boolean isNokiaC3() {
        return Config.deviceModel.equals("Nokia_C3");
    }

    public static boolean isNokiaE5() {
        return Config.deviceModel.equals("Nokia_E5");
    }

    public static boolean isNokia3600s() {
        return Config.deviceModel.equals("Nokia_3600s");
    }

    public static boolean isNokia5700xm() {
        return Config.deviceModel.equals("Nokia_5700xm");
    }

    public static boolean isNokia7210c() {
        return Config.deviceModel.equals("Nokia_7210c");
    }

    public static boolean isNokiaE75() {
        return Config.deviceModel.equals("Nokia_E75");
    }

    public static boolean isNokia6220c() {
        return Config.deviceModel.equals("Nokia_6220c");
    }

    public static boolean isNokia6500c() {
        return Config.deviceModel.equals("Nokia_6500c");
    }

    public static boolean isNokiaE63() {
        return Config.deviceModel.equals("Nokia_E63");
    }

    public static boolean isNokiaN78() {
        return Config.deviceModel.equals("Nokia_N78");
    }

    public static boolean isNokia2700() {
        return Config.deviceModel.equals("Nokia_2700");
    }

    public static boolean isNokiaN96() {
        return Config.deviceModel.equals("Nokia_N96");
    }

    /**
     * Matches five model strings. Three of them also belong to isLowEndGroupX and one to
     * isNokiaGroupV, so a device can satisfy several group checks at once; the groups do not
     * exclude each other.
     */
    public static boolean isTouchModelGroupT() {
        return Config.deviceModel.equals("Nokia_5730xm") || Config.deviceModel.equals("Doov_Sh12") || Config.deviceModel.equals("Oppo_A209") || Config.deviceModel.equals("Oppo_A115k") || Config.deviceModel.equals("Nokia_7610S");
    }

    public static boolean isNokia5630xm() {
        return Config.deviceModel.equals("Nokia_5630xm");
    }

    /**
     * Matches six model strings; one is shared with isTouchModelGroupT and one with isNokiaGroupZ.
     */
    public static boolean isNokiaGroupV() {
        return Config.deviceModel.equals("Nokia_6122c") || Config.deviceModel.equals("Nokia_6120ci") || Config.deviceModel.equals("Nokia_6730c") || Config.deviceModel.equals("Nokia_C5") || Config.deviceModel.equals("Nokia_5730xm") || Config.deviceModel.equals("Nokia_E72");
    }

    /**
     * Matches seven model strings from several makers. Five of them have their own single-model
     * predicate as well; the other two do not.
     */
    public static boolean isNokiaGroupW() {
        return Config.deviceModel.equals("SonyEricsson_Z770") || Config.deviceModel.equals("Nokia_N78") || Config.deviceModel.equals("Nokia_N96") || Config.deviceModel.equals("AnyCall_GT_C5510u") || Config.deviceModel.equals("SonyEricsson_S500i") || Config.deviceModel.equals("Nokia_2710c") || Config.deviceModel.equals("Nokia_X3");
    }

    /**
     * Matches five model strings, three of them shared with isTouchModelGroupT.
     */
    public static boolean isLowEndGroupX() {
        return Config.deviceModel.equals("LG_TB200") || Config.deviceModel.equals("Zte_U230") || Config.deviceModel.equals("Oppo_A115k") || Config.deviceModel.equals("Oppo_A209") || Config.deviceModel.equals("Doov_Sh12");
    }

    public static boolean isLgTb200() {
        return Config.deviceModel.equals("LG_TB200");
    }

    /**
     * Matches two model strings; one of them is also in isNokiaGroupV.
     */
    public static boolean isNokiaGroupZ() {
        return Config.deviceModel.equals("Nokia_E63") || Config.deviceModel.equals("Nokia_6120ci");
    }

    public static boolean isAnyCallGtC5510u() {
        return Config.deviceModel.equals("AnyCall_GT_C5510u");
    }

    public static boolean isOppoA209() {
        return Config.deviceModel.equals("Oppo_A209");
    }

    /**
     * Null-safe like the first three predicates: it returns false when deviceModel is null.
     */
    public static boolean isKTouch3311() {
        boolean b;
        if (Config.deviceModel != null) {
            b = Config.deviceModel.equals("K_Touch_3311");
        }
        else {
            b = false;
        }
        return b;
    }

    static {
        // Runs once, when Config first loads. The assignments run top to bottom, which matters for
        // the lines that read other fields or classes.
        Config.debugMode = false;
        Config.testMode = false;
        Config.offlineMode = false;
        Config.sendStats = true;
        Config.autoUpdate = true;
        Config.forceUpdate = false;
        Config.userToken = "";
        Config.loggedIn = false;
        Config.networkBusy = false;
        Config.connectTimeout = 100;
        Config.readTimeout = 222;
        Config.retryDelay = 62;
        Config.maxRetries = 10;
        Config.threadCount = 4;
        Config.thumbSize = "80x80";
        Config.largeThumbSize = "100x100";
        Config.thumbnailHeight = 80;
        Config.pageSize = 100;
        Config.listSize = 100;
        Config.skipSplash = false;
        Config.useAlternateStart = false;
        Config.cacheEnabled = false;
        Config.cacheHits = 0;
        Config.cacheMisses = 0;
        Config.quality = 100;
        Config.jpegQuality = 90;
        Config.errorCount = 0;
        Config.retryCount = 0;
        Config.pendingCount = 0;
        Config.doneCount = 0;
        Config.failCount = 0;
        Config.menuIndex = 7;
        Config.selectedIndex = 0;
        Config.scrollStep = 10;
        Config.pageIndex = 1;
        Config.showHints = true;
        Config.maxItems = 10;
        Config.offsetItems = 0;
        Config.subListIndex = 0;
        Config.maxCode = 127;
        Config.bufferSize = 128;
        // SettingsStore is read during Config's own class initialization. If SettingsStore's
        // initialization read Config fields, it would see them at their defaults (false, 0 or
        // null).
        Config.securityKey = SettingsStore.getInstance().getValue("SA");
        Config.sessionId = "";
        Config.loginName = "";
        Config.connTypeKey = "connType";
        Config.debugBuild = false;
        // Must stay above the helpText assignment. The help text reads this flag, and if it were
        // set later the text would be built with the default false and lose its upgrade entry.
        Config.showUpgradeTip = true;
        Config.statusCode = 0;
        Config.lastError = 0;
        Config.sidInvalidCode = "ERR_SID_INVALID";
        Config.screenWidth = 160;
        Config.screenHeight = 160;
        Config.fullScreen = false;
        Config.landscape = false;
        Config.touchEnabled = true;
        Config.soundOn = false;
        Config.vibrateOn = false;
        Config.wifiOnly = false;
        Config.retryState = 0;
        Config.secureMode = false;
        Config.compressImages = false;
        Config.homeUrl = "http://m.taobao.com";
        // Joins the fixed help questions with the upgrade entry chosen by showUpgradeTip; that
        // flag is true at this point, so the text includes the entry.
        helpText = "1、为什么手机淘宝下载成功后，使用时提示程序错误？\n1)下载了不匹配的手机淘宝版本，请删除已下载的手机淘宝，重新使用手机登录m.taobao.com选择匹配的手机淘宝版本；\n2)手机安装过多应用程序，请删除一些程序再试；\n3)部分改版手机（俗称水货手机）由于修改了手机JAVA虚拟机，导致无法正常使用程序，属手机自身问题，我司无法保证正常使用。\n2、使用手机淘宝是否另行收费？\n我司官方网站http://m.taobao.com下载的手机淘宝的下载及使用我司不会收取您费用的。注：手机淘宝下载会产生流量费用，产生的流量费是由运营商收取，具体资费请咨询当地运营商。\n3、如何搜索商品？\n您通过输入关键字例如“手机”，点击搜索就会产生相关产品及宝贝列表进行购物挑选。\n4、是否支持本地收藏？什么是关注列表？（线下比价）\n关注列表主要提供用户离线访问商品保存本地记录，便于用户在没有网络条件下浏览淘宝商品价格，提供您线下参考购物的价值。\n5、如何收藏商品在电脑上查看？\n通过手机淘宝收藏的宝贝同步电脑收藏，可以在电脑也能查询。\n6、什么是淘你喜欢？\n淘你喜欢是我们淘宝编辑定期精选给您推荐的优惠商品及促销活动。\n7、如何通过短信话费充值？\n短信话费充值需支持支付宝帐号绑定手机的情况下，可以直接通过登录淘宝手机客户端访问进行直接话费充值。\n8、为什么有时漫游时无法登录手机淘宝？\n各地区与运营商网关不同或由于运营商在维护时出现故障，会造成漫游之后无法正常使用手机淘宝，需联系运营商解决。\n" + (Config.showUpgradeTip ? "9、是否支持手机软件升级？\n您好，您可进入菜单->帮助->软件更新。谢谢！\n" : "");
        Config.installUrl = "http://info.m.taobao.com/rtmDetail.htm?id=1000779";
        Config.registerUrl = "http://my.m.taobao.com/reg/new_user.htm";
        Config.alipayModifyUrl = "http://my.m.taobao.com/reg/alipay_modify.htm";
        Config.gameCardUrl = "http://zc.m.taobao.com/game_card.htm?type=3";
        Config.lotteryUrl = "http://caipiao.wap.taobao.com";
        Config.gameCard2Url = "http://zc.m.taobao.com/game_card.htm?type=2";
        Config.alipayCashierUrl = "https://wap.alipay.com/cashier/katong.htm";
        Config.appDownloadUrl = "http://rj.m.taobao.com?ttid=syja55";
        Config.favoriteUrl = "http://favorite.wap.taobao.com/favorite/my_collect_list.htm?type=0";
        Config.favoriteUrl2 = "http://favorite.wap.taobao.com/favorite/my_collect_list.htm?type=1";
        Config.shopUrlPrefix = "http://shop";
        Config.shopDomainSuffix = ".m.taobao.com";
        Config.channelIdA = "10147";
        Config.channelIdB = "10160";
        Config.channelIdC = "10063";
        Config.channelIdD = "10155";
        // The promo placeholder width of 160 equals the default screenWidth.
        Config.AREA_ID_FOR_ACTIVITY = 20;
        Config.IMAGE_PROMO_WIDTH = 160;
        Config.IMAGE_PROMO_HEIGHT = 80;
        Config.useProxy = false;
        Config.sysCheckUrl = "http://my.m.taobao.com/syscheck.htm?";
        Config.loginImUrl = "http://api.m.taobao.com/login/loginIm.do";
        Config.boughtItemsUrl = "http://wap.taobao.com/trade/bought_item_lists.htm?status_id=";
        Config.auctionRootUrl = "http://auction1.wap.taobao.com/auction/k_root.htm?type=5&status_id=";
        Config.auctionItemUrl = "http://auction1.wap.taobao.com/auction/k_root.htm?type=1&item_id=";
        Config.deliverAddressUrl = "http://wap.taobao.com/deliver/wap_deliver_address_list.htm";
        // Assigned by its simple name, not through Config., because Java requires a blank final
        // static to be assigned that way in the initializer; helpText above follows the same rule.
        densityLevels = new int[] { 1, 2, 3, 4 };
        Config.knownModels = new String[] { "Nokia5230" };
        // With this default, isNokiaX6 is the only predicate that returns true. isNokiaGroupW
        // lists a similar but different string.
        Config.deviceModel = "Nokia_X6";
        Config.supportsFeatureI = true;
        Config.supportsFeatureJ = false;
        Config.supportsFeatureK = false;
        Config.supportsFeatureL = false;
    }
}
