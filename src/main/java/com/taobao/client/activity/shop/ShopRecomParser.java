package com.taobao.client.activity.shop;

import a.b.a.b_2;
import a.b.a.f;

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
        // Every path leaves errCode in the result. It is 0 only when a SUCCESS ret and the
        // shopRecom_area node are both present, and Constants.code502 otherwise. catList is added
        // only with errCode 0.
        Hashtable result = new Hashtable();
        try {

            f jsonData = new f(data);
            b_2 ret = jsonData.k("ret");
            boolean isSuccess = false;
            // The first ret string containing SUCCESS ends the loop. A FAIL seen before it has
            // already put code502, and errCode 0 overwrites that later.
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
            b_2 items = jsonData.l("data").l(
                    "items").k(
                    "shopRecom_area");
            if (items != null && isSuccess) {
                int count = items.a();
                result.put("errCode", new Integer(0));
                Vector catList = new Vector();
                // Keys pair with setters by the lines below, not by name. For example, areaCode
                // goes to setBrand and id goes to setWarranty.
                for (int i = 0; i < count; i++) {
                    ProductAttributes product = new ProductAttributes();
                    f itemObj = items.b(i);
                    product.setBrand(itemObj.m("areaCode"));
                    product.setWarranty(itemObj.m("id"));
                    product.setFinish(itemObj.m("endDate"));
                    product.setTexture(itemObj.m("startDate"));
                    product.setShape(itemObj.m("url"));
                    product.setTags(itemObj.m("name"));
                    product.setNotes(itemObj.m("weight"));
                    product.setMaterial(itemObj.m("picUrl"));
                    f itemDataObj = itemObj.l("data");
                    product.setModel(itemDataObj.m("shopId"));
                    product.setColor(itemDataObj.m("userId"));
                    product.setWeight(itemDataObj.m("userType"));
                    product.setDescription(itemDataObj.m("rateSum"));
                    product.setSize(itemDataObj.m("title"));
                    product.setOrigin(itemDataObj.m("logo"));
                    catList.addElement(product);

                }

                result.put("catList", catList);
            } else {
                result.put("errCode", new Integer(Constants.code502));
                if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
                    result.put("errorinfo", "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01");
                }
            }

        } catch (Exception ex) {
            Logger.log(1, "\u53d6\u5f97\u6d3b\u52a8\u6570\u636e\u5931\u8d25\uff01" + ex.toString());
            // Any exception, including one from a missing node, leaves only errCode code502 and no
            // catList.
            result.put("errCode", new Integer(Constants.code502));
        }
        return result;
    }

}
