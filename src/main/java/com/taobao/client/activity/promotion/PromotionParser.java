/*
 * Turns the promotion-detail JSON reply into a Hashtable for the UI. On success it holds errCode 0
 * and a catList of SearchItem objects; otherwise it holds errCode code502 and possibly errorinfo.
 * Success needs a ret entry containing SUCCESS and a data.items array. It also records the total
 * and the page count through the static SearchItem.setPaging, so paging state is shared by every
 * caller. Any exception, such as a missing ret or data object, a non-numeric total, or an item
 * without a data object, is logged and gives errCode code502 with no catList.
 */
package com.taobao.client.activity.promotion;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taobao.data.provider.DataSource;
import com.taobao.search.SearchItem;
import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析活动详情json数据，并返回需要的数据对象给UI
 */
public class PromotionParser implements DataSource {

    /**
     * 方法实现了DataSource类的抽象方法。解析json字符串，返回包含errCode、catList和errorinfo的Hashtable
     */
    public Hashtable query(String data, int lines) {
        Hashtable result = new Hashtable();
        try {

            JSONObject jsonData = new JSONObject(data);
            JSONArray ret = jsonData.optJSONArray("ret");
            boolean isSuccess = false;
            // The first SUCCESS entry ends the scan. A FAIL entry before it sets errCode code502,
            // which success later overwrites with 0.
            for (int i = 0; i < ret.length(); i++) {

                String rets = ret.getString(i);
                if (rets.indexOf("SUCCESS") >= 0) {
                    isSuccess = true;
                    break;
                } else if (rets.indexOf("FAIL") >= 0) {
                    result.put("errCode", new Integer(Constants.code502));
                    isSuccess = false;
                }
            }

            JSONObject dataobj = jsonData.optJSONObject("data");
            JSONArray items = dataobj.optJSONArray("items");
            if (items != null && isSuccess) {
                int count = items.length();
                result.put("errCode", new Integer(0));

                // 搜索分页信息

                int itemSum = Integer.parseInt(dataobj.optString("total"));
                // Computes the ceiling of total over four items per page: total 10 gives 10 / 4 +
                // 1 = 3 pages, total 8 gives exactly 2, and total 0 gives 0. A missing total makes
                // parseInt throw and ends in the catch.
                int pageSum = (itemSum % 4 == 0) ? (itemSum / 4) : (itemSum / 4 + 1);// 算出页面总数
                // 添加页面的具体分页信息
                SearchItem.setPaging(itemSum, pageSum);

                Vector catList = new Vector();
                // JSON keys go to setters with different names, e.g. picUrl to setRating and url
                // to setType. The nested data object supplies title, shopId, imgUrl, itemId, price
                // and promotion, so readers must use the matching getters.
                for (int i = 0; i < count; i++) {
                    SearchItem item = new SearchItem();
                    JSONObject itemObj = items.getJSONObject(i);
                    item.setShopUrl(itemObj.optString("endDate"));
                    item.setLocation(itemObj.optString("id"));
                    item.setCategory(itemObj.optString("keyword"));
                    item.setSales(itemObj.optString("name"));
                    item.setRating(itemObj.optString("picUrl"));
                    item.setImageTag(itemObj.optString("pid"));
                    item.setDescription(itemObj.optString("startDate"));
                    item.setTag(itemObj.optString("type"));
                    item.setExtra(itemObj.optString("weight"));
                    item.setType(itemObj.optString("url"));
                    JSONObject itemDataObj = itemObj.optJSONObject("data");
                    item.setSubtitle(itemDataObj.optString("title"));
                    item.setDetailUrl(itemDataObj.optString("shopId"));
                    item.setTitle(itemDataObj.optString("imgUrl"));
                    item.setShopName(itemDataObj.optString("itemId"));
                    item.setBrand(itemDataObj.optString("price"));
                    item.setPrice(itemDataObj.optString("promotion"));
                    catList.addElement(item);
                }

                result.put("catList", catList);
            } else {
                result.put("errCode", new Integer(Constants.code502));
                if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
                    result.put("errorinfo", "\u53d6\u5f97\u6d3b\u52a8\u8be6\u60c5\u5931\u8d25\uff01");
                }
            }

        } catch (Exception ex) {
            Logger.log(1, "\u53d6\u5f97\u6d3b\u52a8\u8be6\u60c5\u5931\u8d25\uff01" + ex.toString());
            result.put("errCode", new Integer(Constants.code502));
        }
        return result;
    }

}
