/*
 * Turns the shop-recommendation JSON reply into a Hashtable for the UI. On success it holds
 * errCode 0 and a catList of ProductAttributes; otherwise it holds errCode code502 and possibly
 * errorinfo. Success needs a ret entry containing SUCCESS and an array at
 * data.items.shopRecom_area, the same key ShopRecomLoader sends. Any exception, such as a missing
 * ret, data or items object, or an item without its own data object, is logged and gives errCode
 * code502 with no catList.
 */
package com.taobao.client.activity.shop;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taobao.data.provider.DataSource;
import com.taobao.search.ProductAttributes;
import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析活动json数据，并返回需要的数据对象给UI
 */
public class ShopRecomParser implements DataSource {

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
            // A missing data or items object throws here and lands in the catch. An items object
            // without the shopRecom_area array takes the else branch instead.
            JSONArray items = jsonData.optJSONObject("data").optJSONObject(
                    "items").optJSONArray(
                    "shopRecom_area");
            if (items != null && isSuccess) {
                int count = items.length();
                result.put("errCode", new Integer(0));
                Vector catList = new Vector();
                // Keys map to unrelated setter names, e.g. areaCode to setBrand and the nested
                // shopId to setModel. An empty array yields an empty catList with errCode 0.
                for (int i = 0; i < count; i++) {
                    ProductAttributes product = new ProductAttributes();
                    JSONObject itemObj = items.getJSONObject(i);
                    product.setBrand(itemObj.optString("areaCode"));
                    product.setWarranty(itemObj.optString("id"));
                    product.setFinish(itemObj.optString("endDate"));
                    product.setTexture(itemObj.optString("startDate"));
                    product.setShape(itemObj.optString("url"));
                    product.setTags(itemObj.optString("name"));
                    product.setNotes(itemObj.optString("weight"));
                    product.setMaterial(itemObj.optString("picUrl"));
                    JSONObject itemDataObj = itemObj.optJSONObject("data");
                    product.setModel(itemDataObj.optString("shopId"));
                    product.setColor(itemDataObj.optString("userId"));
                    product.setWeight(itemDataObj.optString("userType"));
                    product.setDescription(itemDataObj.optString("rateSum"));
                    product.setSize(itemDataObj.optString("title"));
                    product.setOrigin(itemDataObj.optString("logo"));
                    catList.addElement(product);

                }

                result.put("catList", catList);
            } else {
                // Reached when no SUCCESS entry was found or the shopRecom_area array is absent.
                result.put("errCode", new Integer(Constants.code502));
                if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
                    result.put("errorinfo", "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01");
                }
            }

        } catch (Exception ex) {
            Logger.log(1, "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01" + ex.toString());
            result.put("errCode", new Integer(Constants.code502));
        }
        return result;
    }

}
