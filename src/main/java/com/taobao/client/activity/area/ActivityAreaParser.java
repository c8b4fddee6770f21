/*
 * Turns the activity-area JSON reply into a Hashtable for the UI. On success it holds errCode 0
 * and a catList Vector of ItemDetailQuery objects; otherwise it holds errCode code502 and possibly
 * errorinfo. Success needs a ret entry containing SUCCESS and an items array under data.items
 * keyed by the current ActivityAreaLoader.areaKey, so parsing depends on the key of the latest
 * dispatch. Any exception, including a missing ret, data or items object, is logged and yields
 * errCode code502.
 */
package com.taobao.client.activity.area;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taobao.data.provider.DataSource;
import com.taobao.search.ItemDetailQuery;
import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析活动json数据，并返回需要的数据对象给UI
 */
public class ActivityAreaParser implements DataSource {

    /**
     * 方法实现了DataSource类的抽象方法。解析json字符串，返回包含errCode、catList和errorinfo的Hashtable
     */
    public Hashtable query(String data, int lines) {
        Hashtable result = new Hashtable();
        try {

            JSONObject jsonData = new JSONObject(data);
            JSONArray ret = jsonData.optJSONArray("ret");
            boolean isSuccess = false;
            // The scan stops at the first entry containing SUCCESS. A FAIL entry seen before it
            // puts errCode code502, which the success branch then overwrites with 0, so
            // ["FAIL_A","SUCCESS"] still succeeds.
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
            // A missing data or items object throws here and ends in the catch. An items object
            // without the keyed array takes the else branch instead.
            JSONArray items = jsonData.optJSONObject("data").optJSONObject("items")
                    .optJSONArray(ActivityAreaLoader.areaKey);
            if (items != null && isSuccess) {
                int count = items.length();
                result.put("errCode", new Integer(0));
                Vector catList = new Vector();
                // An empty items array still succeeds, with an empty catList. JSON keys go to
                // setters with unrelated names, e.g. areaCode to setKeyword and picUrl to
                // setLocationText, so readers must use the matching getters. The data key is
                // stored as the raw JSON value through opt.
                for (int i = 0; i < count; i++) {
                    ItemDetailQuery activity = new ItemDetailQuery();
                    JSONObject itemObj = items.getJSONObject(i);
                    activity.setKeyword(itemObj.optString("areaCode"));
                    activity.setSortKey(itemObj.optString("categoryKeyword"));
                    activity.setFilterValue(itemObj.opt("data"));
                    activity.setNickName(itemObj.optString("endDate"));
                    activity.setAvatarUrl(itemObj.optString("id"));
                    activity.setSellerName(itemObj.optString("keyword"));
                    activity.setSellerLevel(itemObj.optString("name"));
                    activity.setLocationText(itemObj.optString("picUrl"));
                    activity.setTagText(itemObj.optString("pid"));
                    activity.setDescription(itemObj.optString("startDate"));
                    activity.setShippingText(itemObj.optString("type"));
                    activity.setReturnPolicy(itemObj.optString("url"));
                    activity.setWarranty(itemObj.optString("weight"));
                    catList.addElement(activity);
                }
                result.put("catList", catList);
            } else {
                // Reached when no SUCCESS entry was found or the keyed items array is absent.
                result.put("errCode", new Integer(Constants.code502));
                if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
                    result.put("errorinfo", "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(1, "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01" + ex.toString());
            result.put("errCode", new Integer(Constants.code502));
        }
        return result;
    }

}
