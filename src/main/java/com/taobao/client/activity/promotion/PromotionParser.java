package com.taobao.client.activity.promotion;

import a.b.a.b_2;
import a.b.a.f;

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
        // errCode is always set. It is 0 only with a SUCCESS ret and an items array directly under
        // data, and code502 otherwise. catList exists only with 0.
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

            f dataobj = jsonData.l("data");
            b_2 items = dataobj.k("items");
            if (items != null && isSuccess) {
                int count = items.a();
                result.put("errCode", new Integer(0));

                // 搜索分页信息

                int itemSum = Integer.parseInt(dataobj.m("total"));
                // total must parse as an int, or NumberFormatException reaches the catch and gives
                // code502. Pages hold 4 items, rounded up, so total 10 gives 3 pages and total 8
                // gives 2.
                int pageSum = (itemSum % 4 == 0) ? (itemSum / 4) : (itemSum / 4 + 1);// 算出页面总数
                // 添加页面的具体分页信息
                SearchItem.setPaging(itemSum, pageSum);

                // setPaging has already run, so an exception in the loop below still leaves the
                // new paging in SearchItem.
                Vector catList = new Vector();
                for (int i = 0; i < count; i++) {
                    SearchItem item = new SearchItem();
                    f itemObj = items.b(i);
                    item.setShopUrl(itemObj.m("endDate"));
                    item.setLocation(itemObj.m("id"));
                    item.setCategory(itemObj.m("keyword"));
                    item.setSales(itemObj.m("name"));
                    item.setRating(itemObj.m("picUrl"));
                    item.setImageTag(itemObj.m("pid"));
                    item.setDescription(itemObj.m("startDate"));
                    item.setTag(itemObj.m("type"));
                    item.setExtra(itemObj.m("weight"));
                    item.setType(itemObj.m("url"));
                    f itemDataObj = itemObj.l("data");
                    item.setSubtitle(itemDataObj.m("title"));
                    item.setDetailUrl(itemDataObj.m("shopId"));
                    item.setTitle(itemDataObj.m("imgUrl"));
                    item.setShopName(itemDataObj.m("itemId"));
                    item.setBrand(itemDataObj.m("price"));
                    item.setPrice(itemDataObj.m("promotion"));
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
