/*
 * Keeps the server base URLs and maps each request type to the URL its HttpRequest uses.
 * createRequest writes currentUrl and then constructs the request, whose constructor reads
 * currentUrl back through getInstance, so those two steps must stay in that order. The base URLs
 * start as static defaults and are overridden from app settings once, when the singleton is first
 * built. getProxyHost maps a connection type to an optional gateway.
 */
package com.taobao.net;

import com.taobao.state.Config;

/**
 * 根据HttpRequest的type配置Http请求接口。
 *
 */
public class UrlConfig {
    /**
     * Empty until the first createRequest; each call overwrites it for every later HttpRequest
     * construction.
     */
    public String currentUrl = "";
    private static UrlConfig urlConfig = null;
    public static String searchBaseUrl = "http://s.m.shop.example/";
    public static String wapBaseUrl = "http://wap.shop.example";
    public static String favoriteBaseUrl = "http://favorite.wap.shop.example";
    public static String auctionBaseUrl = "http://auction1.wap.shop.example";
    public static String restApiUrl = "http://api.m.shop.example/rest/api2.do?";
    public static String updateBaseUrl = "http://msoft.shop.example";
    /**
     * Activity area ids, saved from the remote config and set on each start by HomeScreen.
     */
    public static String AREA_ID_4;
    public static String AREA_ID_5;
    public static String AREA_ID_6;
    public static String AREA_ID_7;
    public static String AREA_ID_8;
    public static String AREA_ID_9;

    /**
     * Request types as named constants; uidN is type N.
     */
    public static class UTargetIds {
        /**
         * These values are the type numbers createRequest switches on, e.g. uid200 falls to the
         * default and gets restApiUrl.
         */
        public static final int uid1 = 1;
        public static final int uid2 = 2;
        public static final int uid3 = 3;
        public static final int uid7 = 7;
        public static final int uid8 = 8;
        public static final int uid9 = 9;
        public static final int uid200 = 200;
        public static final int uid211 = 211;
        public static final int uid212 = 212;
    }

    /**
     * Each base is replaced by the .jad property of the same role when it is set.
     */
    private UrlConfig() {
        // Settings are applied only once, in the private constructor. Code that reads these static
        // fields before the first getInstance sees the defaults.
        searchBaseUrl = Config.getAppSetting("Url-Search", searchBaseUrl);
        wapBaseUrl = Config.getAppSetting("Url-Wap", wapBaseUrl);
        favoriteBaseUrl = Config.getAppSetting("Url-Favorite", favoriteBaseUrl);
        auctionBaseUrl = Config.getAppSetting("Url-Auction", auctionBaseUrl);
        restApiUrl = Config.getAppSetting("Url-Rest", restApiUrl);
        updateBaseUrl = Config.getAppSetting("Url-Update", updateBaseUrl);
    }
    public static UrlConfig getInstance() {
        if (urlConfig == null) {
            urlConfig = new UrlConfig();
        }
        return urlConfig;
    }

    public HttpRequest createRequest(int type) {
        // Several types share a URL, e.g. 2, 7 and 8 all use search.htm. Types not listed,
        // including 300 and all of 200 to 299 except 207, fall to the default.
        switch (type) {
            case 0:
                currentUrl = wapBaseUrl + "/syscheck.htm";
                break;
            case 1:
                currentUrl = searchBaseUrl + "bsearch.htm?vm=nw&type=1&search_wap_mall=false";
                break;
            case 2:
            case 7:
            case 8:
                currentUrl = searchBaseUrl + "search.htm?vm=nw&search_wap_mall=false";
                break;
            case 3:
            case 9:
                currentUrl = searchBaseUrl + "productList.htm?vm=nw";
                break;
            case 4:
                currentUrl = searchBaseUrl + "productInfo.htm?vm=nw";
                break;
            case 5:
                currentUrl = searchBaseUrl + "product_comments.htm?vm=nw";
                break;
            case 6:
            case 10:
                currentUrl = searchBaseUrl + "tsearch.htm?vm=nw&search_wap_mall=false";
                break;
            case 50:
                // A base ending in '?', like this one, makes buildUrl append the query with no
                // extra separator.
                currentUrl = searchBaseUrl + "productInfo.htm?";
                break;
            case 100:
                // With the default values, the search base ends in '/' and the other bases do not,
                // so these paths start with '/'.
                currentUrl = auctionBaseUrl + "/auction/item_detail--null.jhtml?jc=i";
                break;
            case 101:
                currentUrl = wapBaseUrl + "/trade/rate/rate_index.htm?jc=c&rt=2";
                break;
            case 102:
                currentUrl = wapBaseUrl + "/trade/rate/rate_index.htm?jc=r&rt=2";
                break;
            case 103:
                currentUrl = auctionBaseUrl + "/auction/wap_item_detail_attribute.htm?jc=d";
                break;
            case 154:
                currentUrl = auctionBaseUrl + "/auction/sms_pay_link.htm?jc=e";
                break;
            case 104:
                currentUrl = favoriteBaseUrl + "/favorite/to_collection.htm?";
                break;
            case 153:
                currentUrl = searchBaseUrl + "refreshProducts.htm?vm=nw";
                break;
            case 207:
                currentUrl = updateBaseUrl + "/update.do?";
                break;
            default:
                // restApiUrl ends in '?' by default, so the encoded query follows it directly.
                currentUrl = restApiUrl;
        }
        // The request is constructed only after currentUrl is set, because its constructor copies
        // that value.
        HttpRequest request = new HttpRequest(type);
        return request;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 获得代理服务器地址。返回格式为空或http://172.18.105.50:80。为空时不启用代理。
     * Types 2 to 4 read the .jad properties Url-Gateway-2 to Url-Gateway-4 when set.
     *
     * @param type 连接类型
     */
    public String getProxyHost(int type) {
        String host = "";
        // Type 1 and any unlisted type return an empty host, which means no proxy; types 2 and 3
        // share one default.
        switch (type) {
            case 1:
                host = "";
                break;
            case 2:
                host = Config.getAppSetting("Url-Gateway-2", "http://10.0.0.172:80");
                break;
            case 3:
                host = Config.getAppSetting("Url-Gateway-3", "http://10.0.0.172:80");
                break;
            case 4:
                host = Config.getAppSetting("Url-Gateway-4", "http://10.0.0.200:80");
                break;
            default:
                break;
        }
        return host;
    }
}
