/*
 * The shop API of the stubs/ server, answered from data.json: keyword search over item and
 * product titles (or by a category's name) with paging (page, n), the four sorts, price range, location and category
 * filters; popular list; products with their sellers' items and price lists; item brief, seller
 * credit, comments (paged), full comment text and description pages; categories, suggestions,
 * favourites per session, activity areas, promotion lists and shop recommendations, the
 * remote-config id list, the update answer, the usage count, and the phone recharge (item info,
 * order, SMS payment link; the orders it makes stay unpaid in PayGateway).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {

    private static final int DESC_PAGE = 250;   // characters per description page: more than a 240x320 screen shows, as the client pages only by scrolling past a page's end
    private static final int SHORT_COMMENT = 40; // longer comments are cut and get a contenturl

    private final JSONObject data;
    private final SignIn signIn;
    private final PayGateway gateway;
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private final List<JSONObject> products = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> itemById = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> productById = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> sellerById = new HashMap<String, JSONObject>();
    private final List<JSONObject> categories = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> catById = new HashMap<String, JSONObject>();
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<String, Set<String>>(); // sid -> item ids
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();
    private final AtomicInteger orderSeq = new AtomicInteger(10000000);

    ShopApi(JSONObject data, SignIn signIn, PayGateway gateway) {
        this.data = data;
        this.signIn = signIn;
        this.gateway = gateway;
        index(data.getJSONArray("items"), items, itemById, "id");
        index(data.getJSONArray("products"), products, productById, "spuid");
        index(data.getJSONArray("sellers"), null, sellerById, "id");
        index(data.getJSONArray("categories"), categories, catById, "id");
    }

    private static void index(JSONArray a, List<JSONObject> list, Map<String, JSONObject> map, String key) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (list != null) list.add(o);
            map.put(o.getString(key), o);
        }
    }

    // ---- search

    /** Type 1: {type, result:{...}}; "1" items, "2" products when no item matches, "0" nothing. */
    JSONObject bsearch(Map<String, String> p, String base) {
        List<JSONObject> found = findItems(p, null);
        if (!found.isEmpty()) {
            return new JSONObject().put("type", "1").put("result", page(found, p, base, false));
        }
        List<JSONObject> prods = findProducts(p);
        if (!prods.isEmpty()) {
            return new JSONObject().put("type", "2").put("result", page(prods, p, base, true));
        }
        return new JSONObject().put("type", "0");
    }

    /** Types 2/7/8: one page of items. */
    JSONObject itemList(Map<String, String> p, String base) {
        return page(findItems(p, null), p, base, false);
    }

    /** Types 3/9: one page of products. */
    JSONObject productList(Map<String, String> p, String base) {
        return page(findProducts(p), p, base, true);
    }

    /** Types 6/10: the popular list, best sellers first. */
    JSONObject popular(Map<String, String> p, String base) {
        List<JSONObject> all = new ArrayList<JSONObject>(items);
        Collections.sort(all, byInt("sold"));
        return page(all, p, base, false);
    }

    private List<JSONObject> findItems(Map<String, String> p, String spu) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject it : items) {
            if (spu != null ? !spu.equals(it.optString("spu")) : !matches(it, p)) {
                continue;
            }
            if (inLocation(seller(it), p.get("loc")) && inRange(price(it), p)) {
                out.add(it);
            }
        }
        String sort = p.get("sort");
        if ("_sale".equals(sort)) {
            Collections.sort(out, byInt("sold"));
        } else if ("bid".equals(sort)) {
            Collections.sort(out, (a, b) -> Double.compare(price(a), price(b)));
        } else if ("_ratesum".equals(sort)) {
            Collections.sort(out, (a, b) -> seller(b).getInt("rateSum") - seller(a).getInt("rateSum"));
        }
        return out;
    }

    private List<JSONObject> findProducts(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject pr : products) {
            if (!matches(pr, p)) {
                continue;
            }
            boolean anyInLocation = false;
            for (JSONObject it : itemsOf(pr)) {
                anyInLocation |= inLocation(seller(it), p.get("loc"));
            }
            if (anyInLocation && inRange(minPrice(pr), p)) {
                out.add(pr);
            }
        }
        String sort = p.get("sort");
        if ("_sale".equals(sort)) {
            Collections.sort(out, (a, b) -> soldOf(b) - soldOf(a));
        } else if ("bid".equals(sort)) {
            Collections.sort(out, (a, b) -> Double.compare(minPrice(a), minPrice(b)));
        } else if ("_ratesum".equals(sort)) {
            Collections.sort(out, byInt("cmtScore"));
        }
        return out;
    }

    /** {totalResults, totalPage, pageSize, itemsArray} for page "page" (from 1) of "n" entries. */
    private JSONObject page(List<JSONObject> all, Map<String, String> p, String base, boolean productEntries) {
        int n = Math.max(1, Math.min(100, num(p.get("n"), 8)));
        int pageNo = Math.max(1, num(p.get("page"), 1));
        JSONArray arr = new JSONArray();
        for (int i = (pageNo - 1) * n; i < Math.min(all.size(), pageNo * n); i++) {
            arr.put(productEntries ? productEntry(all.get(i), base) : itemEntry(all.get(i), base));
        }
        return new JSONObject().put("totalResults", String.valueOf(all.size()))
                .put("totalPage", String.valueOf(Math.max(1, (all.size() + n - 1) / n)))
                .put("pageSize", String.valueOf(n)).put("itemsArray", arr);
    }

    private JSONObject itemEntry(JSONObject it, String base) {
        JSONObject promo = it.optJSONObject("promo");
        JSONObject s = seller(it);
        return new JSONObject().put("item_id", it.getString("id")).put("title", it.getString("title"))
                .put("spuId", it.optString("spu")).put("sold", String.valueOf(it.getInt("sold")))
                .put("price", it.getString("price"))
                .put("isInLimitPromotion", promo != null ? "true" : "false")
                .put("priceWithRate", promo != null ? promo.getString("price") : it.getString("price"))
                .put("ratesum", String.valueOf(s.getInt("rateSum")))
                .put("pic_path", base + "/img/item/" + it.getString("id") + ".png")
                .put("userType", String.valueOf(s.getInt("userType")));
    }

    private JSONObject productEntry(JSONObject pr, String base) {
        Set<String> sellers = new HashSet<String>();
        for (JSONObject it : itemsOf(pr)) sellers.add(it.getString("seller"));
        return new JSONObject().put("spuid", pr.getString("spuid")).put("title", pr.getString("title"))
                .put("cmtScore", String.valueOf(pr.getInt("cmtScore")))
                .put("sellercount", String.valueOf(sellers.size()))
                .put("price", money(minPrice(pr)))
                .put("bbcount", String.valueOf(itemsOf(pr).size()))
                .put("pic_path", base + "/img/spu/" + pr.getString("spuid") + ".png");
    }

    // ---- products

    /** Types 4/50: {resultCode:1, data:{product detail}} plus one page of its sellers' items (sort, loc, price filters apply). */
    JSONObject productInfo(Map<String, String> p, String base) {
        JSONObject pr = product(p);
        if (pr == null) {
            return new JSONObject().put("resultCode", 0).put("msg", "该产品不存在");
        }
        JSONArray props = new JSONArray();
        for (Object o : pr.getJSONArray("props")) {
            JSONArray kv = (JSONArray) o;
            props.put(new JSONObject().put("pname", kv.getString(0)).put("pvalue", kv.getString(1)));
        }
        int comments = 0;
        for (JSONObject it : itemsOf(pr)) comments += it.getJSONArray("comments").length();
        JSONObject d = new JSONObject().put("memo", pr.getString("memo"))
                .put("lwQuantity", String.valueOf(pr.getInt("lwQuantity"))).put("propertyArray", props)
                .put("price", money(minPrice(pr))).put("pricesArray", prices(pr, true))
                .put("cmtCount", String.valueOf(comments))
                .put("pic_path", base + "/img/spu/" + pr.getString("spuid") + ".png");
        JSONObject out = page(findItems(p, pr.getString("spuid")), p, base, false);
        return out.put("resultCode", 1).put("data", d);
    }

    /** Type 5: the comments on a product's items, shaped as the item comment reply. */
    JSONObject productComments(Map<String, String> p, String base) {
        JSONObject pr = product(p);
        if (pr == null) {
            return new JSONObject().put("result", "false").put("resultCode", 0).put("msg", "该产品不存在");
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject it : itemsOf(pr)) {
            for (int i = 0; i < it.getJSONArray("comments").length(); i++) all.add(commentEntry(it, i, base));
        }
        return commentPage(all, num(p.containsKey("pz") ? p.get("pz") : p.get("n"), 10),
                num(p.containsKey("pn") ? p.get("pn") : p.get("page"), 1)).put("resultCode", 1);
    }

    /** Type 153: spuid=a,b,c gives [{spuid, pricesArray}]; the watch-list reads the plain price from key "1". */
    JSONArray refreshPrices(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (String id : String.valueOf(p.get("spuid")).split(",")) {
            JSONObject pr = productById.get(id.trim());
            if (pr != null) {
                out.put(new JSONObject().put("spuid", pr.getString("spuid")).put("pricesArray", prices(pr, false)
                        .put(new JSONObject().put("key", "1").put("name", "一口价").put("value", money(minPrice(pr))))));
            }
        }
        return out;
    }

    private JSONArray prices(JSONObject pr, boolean withChange) {
        double min = Double.MAX_VALUE, max = 0, sum = 0;
        List<JSONObject> its = itemsOf(pr);
        for (JSONObject it : its) {
            min = Math.min(min, price(it));
            max = Math.max(max, price(it));
            sum += price(it);
        }
        String[][] rows = {{"2", "最低价", money(min)}, {"3", "最高价", money(max)}, {"4", "平均价", money(sum / its.size())}};
        JSONArray a = new JSONArray();
        for (String[] r : rows) {
            JSONObject o = new JSONObject().put("key", r[0]).put("name", r[1]).put("value", r[2]);
            a.put(withChange ? o.put("change", pr.getInt("change")) : o);
        }
        return a;
    }

    // ---- one item

    /** Type 100. */
    JSONObject brief(Map<String, String> p, String base) {
        JSONObject it = itemById.get(p.get("itemNumId"));
        if (it == null) {
            return new JSONObject().put("result", "false").put("msg", "该宝贝不存在或已下架");
        }
        String id = it.getString("id");
        JSONObject promo = it.optJSONObject("promo");
        JSONObject o = new JSONObject().put("result", "true")
                .put("activity", promo != null ? "limitPromotion" : "")
                .put("activityName", promo != null ? promo.getString("name") : "");
        if (promo != null) {
            o.put("limitPromotionPrice", promo.getString("price"))
                    .put("activityPicUrl", base + "/img/act/promo-" + id + ".png")
                    .put("restriction", promo.getString("restriction")).put("lefttime", promo.getString("lefttime"));
        }
        return o.put("postage", it.getString("postage")).put("picurl", base + "/img/item/" + id + ".png")
                .put("location", seller(it).getString("location")).put("sold", String.valueOf(it.getInt("sold")))
                .put("type", "fixed").put("buyurl", base + "/w/buy.htm?itemNumId=" + id)
                .put("ratesum", String.valueOf(it.getJSONArray("comments").length()))
                .put("price", it.getString("price"));
    }

    /** Type 101: the seller's credit. */
    JSONObject credit(Map<String, String> p) {
        JSONObject it = itemById.get(p.get("itemNumId"));
        if (it == null) {
            return new JSONObject().put("result", "false").put("msg", "该宝贝不存在或已下架");
        }
        JSONObject s = seller(it);
        return new JSONObject().put("result", "true")
                .put("rankType", String.valueOf(s.getInt("rankType"))).put("rankNum", String.valueOf(s.getInt("rankNum")))
                .put("goodratepercent", s.getString("goodRate")).put("conform", s.getString("conform"))
                .put("speed", s.getString("speed")).put("attitude", s.getString("attitude"))
                .put("seller", s.getString("nick")).put("userType", String.valueOf(s.getInt("userType")));
    }

    /** Type 102: comments, pz per page, page pn (from 1). */
    JSONObject comments(Map<String, String> p, String base) {
        JSONObject it = itemById.get(p.get("itemNumId"));
        if (it == null) {
            return new JSONObject().put("result", "false").put("msg", "该宝贝不存在或已下架");
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (int i = 0; i < it.getJSONArray("comments").length(); i++) all.add(commentEntry(it, i, base));
        return commentPage(all, num(p.get("pz"), 10), num(p.get("pn"), 1));
    }

    private JSONObject commentPage(List<JSONObject> all, int pz, int pn) {
        pz = Math.max(1, pz);
        pn = Math.max(1, pn);
        JSONArray arr = new JSONArray();
        for (int i = (pn - 1) * pz; i < Math.min(all.size(), pn * pz); i++) arr.put(all.get(i));
        return new JSONObject().put("result", "true").put("total", String.valueOf(all.size()))
                .put("totalpage", String.valueOf(Math.max(1, (all.size() + pz - 1) / pz))).put("data", arr);
    }

    private JSONObject commentEntry(JSONObject it, int i, String base) {
        JSONObject c = it.getJSONArray("comments").getJSONObject(i);
        String text = c.getString("text"), reply = c.optString("reply");
        boolean more = text.length() > SHORT_COMMENT;
        return new JSONObject().put("buyer", c.getString("buyer"))
                .put("content", more ? text.substring(0, SHORT_COMMENT) + "…" : text)
                .put("contenturl", more ? base + "/w/trade/rate/rate_detail.htm?rid=" + it.getString("id") + "-" + i : "")
                .put("morecontent", more ? "true" : "false")
                .put("replay", reply.isEmpty() ? "no" : "yes").put("replycontent", reply)
                .put("rateResult", String.valueOf(c.getInt("rate"))).put("buydate", c.getString("date"));
    }

    /** Type 301: the whole text of one comment, rid=<itemId>-<index>. */
    JSONObject fullComment(Map<String, String> p) {
        String[] rid = String.valueOf(p.get("rid")).split("-");
        JSONObject it = itemById.get(rid[0]);
        JSONObject c = it == null || rid.length < 2 ? null : it.getJSONArray("comments").optJSONObject(num(rid[1], -1));
        if (c == null) {
            return new JSONObject().put("ratedetail", "false");
        }
        String reply = c.optString("reply");
        return new JSONObject().put("ratedetail", "true").put("ratecontent", c.getString("text"))
                .put("hasreply", reply.isEmpty() ? "no" : "has").put("reply", reply);
    }

    /** Type 103: description page dp (from 1); page 1 of a product's item carries its properties. */
    JSONObject description(Map<String, String> p) {
        JSONObject it = itemById.get(p.get("itemNumId"));
        if (it == null) {
            return new JSONObject().put("result", "false").put("msg", "该宝贝不存在或已下架");
        }
        String d = it.getString("desc");
        int total = Math.max(1, (d.length() + DESC_PAGE - 1) / DESC_PAGE);
        int dp = Math.max(1, Math.min(total, num(p.get("dp"), 1)));
        JSONObject o = new JSONObject().put("result", "true").put("currentpage", String.valueOf(dp))
                .put("totalpage", String.valueOf(total))
                .put("dtext", d.substring((dp - 1) * DESC_PAGE, Math.min(d.length(), dp * DESC_PAGE)));
        JSONObject pr = productById.get(it.optString("spu"));
        if (pr == null || dp > 1) {
            return o.put("spu", "no").put("stext", "");
        }
        // the client turns each "amp;" into a line break
        StringBuilder s = new StringBuilder();
        for (Object kv : pr.getJSONArray("props")) {
            s.append(((JSONArray) kv).getString(0)).append("：").append(((JSONArray) kv).getString(1)).append("amp;");
        }
        return o.put("spu", "yes").put("stext", s.toString());
    }

    /** Type 104: add to the favourites of the session sid. */
    JSONObject addFavorite(Map<String, String> p) {
        String sid = p.get("sid");
        if (signIn.accountOf(sid) == null) {
            return new JSONObject().put("addFav", "false").put("errcode", "ERR_SID_INVALID").put("msg", "登录已失效，请重新登录");
        }
        String id = p.get("itemNumId");
        if (!itemById.containsKey(id)) {
            return new JSONObject().put("addFav", "false").put("errcode", "ERR_ITEM_NOT_FOUND").put("msg", "该宝贝不存在或已下架");
        }
        Set<String> fav = favorites.computeIfAbsent(sid, k -> Collections.synchronizedSet(new HashSet<String>()));
        if (!fav.add(id)) {
            return new JSONObject().put("addFav", "false").put("errcode", "ERR_ALREADY_COLLECTED").put("msg", "该宝贝已在收藏夹中");
        }
        return new JSONObject().put("addFav", "true").put("msg", "收藏成功");
    }

    // ---- REST calls

    /** Type 211: suggestions starting with key; a blank key fails. */
    JSONObject suggest(Map<String, String> p) {
        String key = String.valueOf(p.get("key")).trim().toLowerCase(Locale.ROOT);
        if (isBlank(key)) {
            return StubServer.fail("FAIL_BIZ_PARAM_MISSING::key is empty");
        }
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("suggestions");
        for (int i = 0; i < all.length() && out.length() < 10; i++) {
            if (all.getString(i).toLowerCase(Locale.ROOT).startsWith(key)) {
                out.put(new JSONObject().put("keyword", all.getString(i)));
            }
        }
        return StubServer.ok(new JSONObject().put("result", out));
    }

    /** Type 212: the sub-categories of catId (top level when empty) with the count of items matching q. */
    JSONObject categories(Map<String, String> p) {
        String parent = isBlank(p.get("catId")) ? "0" : p.get("catId");
        Map<String, String> q = new HashMap<String, String>();
        q.put("q", p.get("q"));
        List<JSONObject> found = findItems(q, null);
        JSONArray list = new JSONArray();
        for (JSONObject c : categories) {
            if (!parent.equals(c.getString("parent"))) continue;
            int num = 0;
            for (JSONObject it : found) {
                if (inCategory(it.getString("cat"), c.getString("id"))) num++;
            }
            boolean leaf = true;
            for (JSONObject x : categories) leaf &= !c.getString("id").equals(x.getString("parent"));
            if (num > 0 || isBlank(p.get("q"))) {
                list.put(new JSONObject().put("catId", c.getString("id")).put("url", "").put("leaf", String.valueOf(leaf))
                        .put("name", c.getString("name")).put("num", String.valueOf(num)));
            }
        }
        return StubServer.ok(new JSONObject().put("categoryData", new JSONObject().put("catList", list)));
    }

    /** Type 210: the remote-config id list (read by the client at the top level). */
    JSONObject remoteConfig() {
        return new JSONObject().put("ret", new JSONArray().put("SUCCESS::调用成功"))
                .put("server_url", new JSONArray().put(data.getString("tms")));
    }

    /** Type 213: activity areas by area code; a code naming a shop area gets the shop recommendations. */
    JSONObject adsMainPage(Map<String, String> p, String base) {
        JSONArray codes;
        try {
            codes = new JSONArray(String.valueOf(p.get("areaCodes")));
        } catch (Exception e) {
            codes = new JSONArray().put(String.valueOf(p.get("areaCodes")).replaceAll("[\\[\\]\"]", ""));
        }
        JSONObject result = new JSONObject();
        for (int i = 0; i < codes.length(); i++) {
            String code = codes.getString(i);
            List<JSONObject> list = new ArrayList<JSONObject>();
            if (code.toLowerCase(Locale.ROOT).contains("shop")) {
                for (JSONObject s : sellerById.values()) {
                    String logo = base + "/img/shop/" + s.getString("shopId") + ".png";
                    list.add(new JSONObject().put("areaCode", code).put("id", s.getString("shopId")).put("name", s.getString("nick"))
                            .put("keyword", s.getString("nick")).put("categoryKeyword", "").put("pid", s.getString("shopId"))
                            .put("type", "7").put("url", "http://m.shop.example/shop/" + s.getString("shopId") + ".htm")
                            .put("weight", String.valueOf(s.getInt("rateSum"))).put("picUrl", logo)
                            .put("startDate", "2011-01-01").put("endDate", "2011-12-31")
                            .put("data", new JSONObject().put("shopId", s.getString("shopId")).put("userId", s.getString("id"))
                                    .put("userType", String.valueOf(s.getInt("userType"))).put("rateSum", String.valueOf(s.getInt("rateSum")))
                                    .put("title", s.getString("nick")).put("logo", logo)));
                }
                Collections.sort(list, byInt("weight"));
            } else {
                JSONArray area = data.getJSONObject("areas").optJSONArray(code);
                for (int j = 0; area != null && j < area.length(); j++) {
                    JSONObject a = new JSONObject(area.getJSONObject(j).toString());
                    list.add(a.put("areaCode", code).put("pid", a.getString("id")).put("data", "")
                            .put("picUrl", base + "/img/act/" + a.getString("id") + ".png"));
                }
            }
            JSONArray arr = new JSONArray(slice(list, p));
            result.put(code, arr);
        }
        return StubServer.ok(new JSONObject().put("items", result));
    }

    /** Type 214: the entries of promotion list pid, from startIndex, pageSize of them. */
    JSONObject adsDetailPage(Map<String, String> p, String base) {
        String pid = String.valueOf(p.get("pid"));
        JSONObject ad = data.getJSONObject("ads").optJSONObject(pid);
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray ids = ad == null ? null : ad.optJSONArray("items");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject it = itemById.get(ids.getString(i));
            JSONObject promo = it.optJSONObject("promo");
            String img = base + "/img/item/" + it.getString("id") + ".png";
            list.add(new JSONObject().put("id", it.getString("id")).put("keyword", it.getString("title"))
                    .put("name", it.getString("title")).put("picUrl", img).put("pid", pid).put("type", "1").put("url", "")
                    .put("weight", String.valueOf(ids.length() - i)).put("startDate", "2011-06-01").put("endDate", "2011-08-31")
                    .put("data", new JSONObject().put("title", it.getString("title")).put("shopId", seller(it).getString("shopId"))
                            .put("imgUrl", img).put("itemId", it.getString("id")).put("price", it.getString("price"))
                            .put("promotion", promo != null ? promo.getString("price") : it.getString("price"))));
        }
        JSONArray links = ad == null ? null : ad.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject l = links.getJSONObject(i);
            String img = base + "/img/link/" + pid + "-" + i + ".png", catId = "";
            for (JSONObject c : categories) if (c.getString("name").equals(l.getString("name"))) catId = c.getString("id");
            // the client searches a link's name within the category its pid names
            list.add(new JSONObject().put("id", pid + "-" + i).put("keyword", l.optString("keyword")).put("name", l.getString("name"))
                    .put("picUrl", img).put("pid", catId).put("type", l.has("url") ? "7" : "1").put("url", l.optString("url"))
                    .put("weight", String.valueOf(links.length() - i)).put("startDate", "2011-01-01").put("endDate", "2011-12-31")
                    .put("data", new JSONObject().put("title", l.getString("name")).put("shopId", l.optString("shopId")).put("imgUrl", img)
                            .put("itemId", "").put("price", "").put("promotion", "")));
        }
        return StubServer.ok(new JSONObject().put("total", String.valueOf(list.size())).put("items", new JSONArray(slice(list, p))));
    }

    private static List<JSONObject> slice(List<JSONObject> list, Map<String, String> p) {
        int from = Math.max(0, Math.min(list.size(), num(p.get("startIndex"), 0)));
        int size = num(p.get("pageSize"), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(0, size)));
    }

    /** Type 208: the recharge product for a phone number and face value. */
    JSONObject ecardInfo(Map<String, String> p) {
        String phone = String.valueOf(p.get("account"));
        if (!phone.matches("1[0-9]{10}")) {
            return StubServer.fail("PARAM_ERROR::请输入正确的11位手机号码");
        }
        JSONObject rc = data.getJSONObject("recharge");
        JSONObject prod = rechargeProduct(p);
        if (prod == null) {
            return StubServer.fail("NOTFOUND::没有该面值的充值商品");
        }
        int value = prod.getInt("value");
        if (!prod.getBoolean("stock")) {
            return StubServer.fail("NOTFOUND::" + value + "元面值暂时缺货，请选择其他面值");
        }
        String area = areaOf(phone);
        if (p.get("area") != null && p.get("cat") != null) { // region and carrier chosen on form 21
            area = rc.getJSONObject("regions").optString(p.get("area")) + rc.getJSONObject("carriers").optString(p.get("cat"));
        }
        return StubServer.ok(new JSONObject().put("itemData", new JSONObject()
                .put("price", prod.getString("price")).put("sellerNick", rc.getJSONObject("seller").getString("nick"))
                .put("sellerId", rc.getJSONObject("seller").getString("id")).put("itemId", prod.getString("itemId"))
                .put("areaAndCatName", area + " 话费").put("name", area + " " + value + "元话费快充")
                .put("rootCatId", rc.getString("rootCatId")).put("brandId", rc.getString("brandId"))));
    }

    /** Type 209: an unpaid order for the signed-in account; the gateway stand-in then knows its trade. */
    JSONObject createOrder(Map<String, String> p) {
        JSONObject acc = signIn.accountOf(p.get("sid"));
        if (acc == null) {
            return StubServer.fail("ERR_SID_INVALID::登录已失效，请重新登录。");
        }
        String phone = String.valueOf(p.get("account"));
        JSONObject prod = rechargeProduct(p);
        if (!phone.matches("1[0-9]{10}") || prod == null || !prod.getBoolean("stock")) {
            return StubServer.fail("CREATE_ORDER_FAIL::该充值商品暂时无法下单，请选择其他面值");
        }
        int seq = orderSeq.incrementAndGet();
        String tradeNo = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + seq;
        JSONObject seller = data.getJSONObject("recharge").getJSONObject("seller");
        gateway.addTrade(tradeNo, new JSONObject().put("tradeNo", tradeNo)
                .put("goodsName", areaOf(phone) + " " + prod.getInt("value") + "元话费快充 " + phone)
                .put("sellerName", seller.getString("nick")).put("sellerAccount", "charge" + seller.getString("id") + "@shop.example")
                .put("payMoney", prod.getString("price") + "元").put("account", acc));
        return StubServer.ok(new JSONObject().put("tradeNo", tradeNo).put("tbOrderId", String.valueOf(seq + 50000000L)));
    }

    /** Type 154: the SMS payment link; no SMS is sent and the trade stays unpaid. */
    JSONObject smsPay(Map<String, String> p) {
        if (signIn.accountOf(p.get("sid")) == null) {
            return new JSONObject().put("result", "false").put("msg", "登录已失效，请重新登录");
        }
        if (!gateway.hasTrade(p.get("tradeNo"))) {
            return new JSONObject().put("result", "false").put("msg", "交易不存在");
        }
        return new JSONObject().put("result", "true").put("msg", "已受理。本地测试服务不发送付款短信，交易仍为待付款。");
    }

    private JSONObject rechargeProduct(Map<String, String> p) {
        JSONArray all = data.getJSONObject("recharge").getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("itemId").equals(p.get("itemId")) || String.valueOf(o.getInt("value")).equals(p.get("value"))) {
                return o;
            }
        }
        return null;
    }

    private String areaOf(String phone) {
        JSONArray areas = data.getJSONObject("recharge").getJSONArray("areas");
        String best = "", name = "";
        for (int i = 0; i < areas.length(); i++) {
            String prefix = areas.getJSONObject(i).getString("prefix");
            if (phone.startsWith(prefix) && prefix.length() > best.length()) {
                best = prefix;
                name = areas.getJSONObject(i).getString("name");
            }
        }
        return name;
    }

    // ---- update check and usage count

    /** Type 207: code 2 ("no update") unless data.json says otherwise. */
    JSONObject update() {
        JSONObject u = data.optJSONObject("update");
        return u != null ? u : new JSONObject().put("code", 2).put("data", "");
    }

    /** Type 358: counts the report by its clt_act. */
    void count(String act) {
        int n = counts.computeIfAbsent(act, k -> new AtomicInteger()).incrementAndGet();
        System.out.println("count " + act + " = " + n);
    }

    // ---- helpers

    private JSONObject seller(JSONObject it) {
        return sellerById.get(it.getString("seller"));
    }

    private JSONObject product(Map<String, String> p) {
        for (String k : new String[] {"spuid", "spuId", "productId", "id"}) {
            if (productById.containsKey(p.get(k))) return productById.get(p.get(k));
        }
        return null;
    }

    private List<JSONObject> itemsOf(JSONObject pr) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject it : items) {
            if (pr.getString("spuid").equals(it.optString("spu"))) out.add(it);
        }
        return out;
    }

    private int soldOf(JSONObject pr) {
        int n = 0;
        for (JSONObject it : itemsOf(pr)) n += it.getInt("sold");
        return n;
    }

    private double minPrice(JSONObject pr) {
        double min = Double.MAX_VALUE;
        for (JSONObject it : itemsOf(pr)) min = Math.min(min, price(it));
        return min;
    }

    /** The price the buyer pays: the promotion price when there is one. */
    private static double price(JSONObject it) {
        JSONObject promo = it.optJSONObject("promo");
        return Double.parseDouble(promo != null ? promo.getString("price") : it.getString("price"));
    }

    private boolean inCategory(String cat, String catId) {
        if (isBlank(catId) || "0".equals(catId)) return true;
        JSONObject c = catById.get(cat);
        return cat.equals(catId) || (c != null && catId.equals(c.getString("parent")));
    }

    private static boolean inLocation(JSONObject seller, String loc) {
        return isBlank(loc) || seller.getString("location").contains(loc.trim());
    }

    private static boolean inRange(double price, Map<String, String> p) {
        int from = num(p.get("start_price"), -1), to = num(p.get("end_price"), -1);
        return (from < 0 || price >= from) && (to < 0 || price <= to);
    }

    /** Whether an item or product o matches q and catId. A q that is just a category's name (what
     *  the client's category screens search for) matches the entries of that category. */
    private boolean matches(JSONObject o, Map<String, String> p) {
        String cat = o.getString("cat"), q = String.valueOf(p.get("q")).trim();
        if (!inCategory(cat, p.get("catId"))) return false;
        for (JSONObject c : categories) {
            if (c.getString("name").equals(q)) return inCategory(cat, c.getString("id"));
        }
        return matches(o.getString("title"), terms(p.get("q")));
    }

    private static String[] terms(String q) {
        return isBlank(q) ? new String[0] : q.trim().toLowerCase(Locale.ROOT).split("\\s+");
    }

    private static boolean matches(String title, String[] terms) {
        String t = title.toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (!t.contains(term)) return false;
        }
        return true;
    }

    /** Larger values of key first (int or numeric string). */
    private static Comparator<JSONObject> byInt(String key) {
        return (a, b) -> Integer.compare(num(b.optString(key), 0), num(a.optString(key), 0));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
