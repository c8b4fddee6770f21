package com.taobao.client.activity.area;

import a.b.a.b_2;
import a.b.a.f;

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
        // errCode is always set. It is 0 only with a SUCCESS ret and an items array under the
        // current ActivityAreaLoader.areaKey, and code502 otherwise. catList exists only with 0.
        Hashtable result = new Hashtable();
        try {

            f jsonData = new f(data);
            b_2 ret = jsonData.k("ret");
            boolean isSuccess = false;
            // The first ret string containing SUCCESS ends the loop. An earlier FAIL has put
            // code502, which errCode 0 then overwrites.
            for (int i = 0; i < ret.a(); i++) {

                String rets = ret.e(i);
                if (rets.indexOf("SUCCESS") >= 0) {
                    isSuccess = true;
                    break;
                } else if (rets.indexOf("FAIL") >= 0) {
                    result.put("errCode", new Integer(Constants.code502));
                    isSuccess = false;
                }
            }
            // areaKey is static and every ActivityAreaLoader.dispatch rewrites it. This line
            // therefore reads the node for the most recent dispatch, not necessarily the one that
            // fetched this data.
            b_2 items = jsonData.l("data").l("items")
                    .k(ActivityAreaLoader.areaKey);
            if (items != null && isSuccess) {
                int count = items.a();
                result.put("errCode", new Integer(0));
                Vector catList = new Vector();
                for (int i = 0; i < count; i++) {
                    ItemDetailQuery activity = new ItemDetailQuery();
                    f itemObj = items.b(i);
                    activity.setKeyword(itemObj.m("areaCode"));
                    activity.setSortKey(itemObj.m("categoryKeyword"));
                    activity.setFilterValue(itemObj.i("data"));
                    activity.setNickName(itemObj.m("endDate"));
                    activity.setAvatarUrl(itemObj.m("id"));
                    activity.setSellerName(itemObj.m("keyword"));
                    activity.setSellerLevel(itemObj.m("name"));
                    activity.setLocationText(itemObj.m("picUrl"));
                    activity.setTagText(itemObj.m("pid"));
                    activity.setDescription(itemObj.m("startDate"));
                    activity.setShippingText(itemObj.m("type"));
                    activity.setReturnPolicy(itemObj.m("url"));
                    activity.setWarranty(itemObj.m("weight"));
                    catList.addElement(activity);
                }
                result.put("catList", catList);
            } else {
                result.put("errCode", new Integer(Constants.code502));
                if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
                    result.put("errorinfo", "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(1, "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01" + ex.toString());
            // Any exception gives errCode code502 with no catList.
            result.put("errCode", new Integer(Constants.code502));
        }
        return result;
    }

}
