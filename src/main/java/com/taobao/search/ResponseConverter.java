/*
 * Turns server JSON responses, passed in as plain Objects, into Hashtables that callers read by
 * string keys. Each static method handles one response shape and reads no state from the others. A
 * method usually casts the input to JSONObject (JSONArray in convertPriceList) and puts "errCode":
 * 0 on success, or Constants.code502 (or another Constants code) on failure. Parsed objects go
 * under keys such as "itemList", "pageInfo" or "result". The login, order, suggestion and category
 * converters scan a "ret" string array for SUCCESS/FAIL markers and store the text after "::" as
 * "errorinfo".
 */
package com.taobao.search;

import com.c.escape.EntityUnescaper;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.ui.SelectableItem;
import java.util.Hashtable;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseConverter {

	public static int counterA = 0;
	public static int counterB = 0;

	/**
	 * 搜索转化
	 */
	public static Hashtable convertSearchReq(Object allJsonResponse, String keyword) {
		// Callers should check "errCode" first: it starts at 0 and is overwritten with
		// Constants.code502 on any failure. "Status" is 0 for type "0", 1 for the item branch and
		// 2 for the product branch.
		Hashtable searchResultHashtable = new Hashtable();
		
		try {
			searchResultHashtable.put("errCode", new Integer(0));

			JSONObject allJsonObject = null;
			try {
				// A non-JSONObject input makes the cast throw ClassCastException, caught below, so
				// only errCode 502 is returned. A null input passes the cast and fails at
				// optString, where the outer catch handles it.
				allJsonObject = (JSONObject) allJsonResponse;
				
			} catch (Exception ex) {
				searchResultHashtable.put("errCode", new Integer(Constants.code502));
				return searchResultHashtable;
			}
			String searchtype = "";
			// optString returns "" for a missing key, so a blank type falls through to the keyword
			// test below.
			String type = allJsonObject.optString("type");
			if ("0".equals(type)) {
				searchResultHashtable.put("Status", new Integer(0));
				return searchResultHashtable;
			} else if (!CommonUtil.isBlank(type) && "1".equals(type) || (CommonUtil.isBlank(type) && keyword.charAt(0) < 'P')) {
				Hashtable resultBody = new Hashtable();
				Vector itemList = new Vector();

				try {
					JSONObject itemResultBodyJsonObject = allJsonObject.getJSONObject("result");

					// Status 1 is put before parsing, so a later failure leaves Status 1 next to
					// errCode 502 and no "result" key.
					searchResultHashtable.put("Status", new Integer(1));
					String totalPageStr = itemResultBodyJsonObject.optString("totalPage");
					String totalResultsStr = itemResultBodyJsonObject.optString("totalResults");
					// Blank totalPage defaults to 1 and blank totalResults to 0. A non-numeric
					// value throws NumberFormatException, which is not a JSONException, so the
					// outer catch at the end handles it instead of the inner one.
					PageInfo pageInfo = new PageInfo(Integer.parseInt(CommonUtil.isBlank(totalPageStr) ? "1" : totalPageStr), Integer.parseInt(CommonUtil
							.isBlank(totalResultsStr) ? "0" : totalResultsStr));
					resultBody.put("pageInfo", pageInfo);

					String pageSizeStr = itemResultBodyJsonObject.optString("pageSize");
					// Blank pageSize parses as "1". A non-numeric value still throws and aborts
					// the whole conversion through the outer catch.
					int pageSize = Integer.parseInt(CommonUtil.isBlank(pageSizeStr) ? "1" : pageSizeStr);

					// optJSONArray gives null when "itemsArray" is missing. The length() call then
					// throws NullPointerException, and the outer catch returns 502.
					JSONArray jsonArray = itemResultBodyJsonObject.optJSONArray("itemsArray"); // itemsArray
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject itemObj = jsonArray.getJSONObject(index);
						ItemQuery item = new ItemQuery();
						// A blank item_id leaves itemId at the ItemQuery default, while a
						// non-numeric one aborts the whole response.
						String temp = itemObj.optString("item_id");
						if (!CommonUtil.isBlank(temp))
							item.itemId = (Long.parseLong(temp));
						item.itemTitle = itemObj.optString("title");
						item.itemTitle = EntityUnescaper.unescape(item.itemTitle);
						// The server keys land in differently named fields: spuId goes to
						// saleCount, sold to stock, ratesum to category and userType to shopType.
						temp = itemObj.optString("spuId");
						if (!CommonUtil.isBlank(temp))
							item.saleCount = (Integer.parseInt(temp));
						temp = itemObj.optString("sold");
						 
						if (!CommonUtil.isBlank(temp))
							item.stock = (Integer.parseInt(temp));
						// getString throws JSONException when "price" is missing. The inner catch
						// then drops every item parsed so far and returns 502.
						String sPrice = itemObj.getString("price"); //价格
				        
						item.rating =sPrice;
						
						// Only the exact string "true" switches to priceWithRate, and
						// priceWithRate must then exist or getString throws. optString yields ""
						// for a missing flag, so equals never sees null.
						if(itemObj.optString("isInLimitPromotion").equals("true"))
				        {
							sPrice =itemObj.getString("priceWithRate");
				        }
				        item.rating =sPrice;
				        
						temp = itemObj.optString("ratesum"); // ratesum
						if (!CommonUtil.isBlank(temp))
							item.category = (Integer.parseInt(temp));
						item.imageUrl = itemObj.optString("pic_path"); // pic_path
						temp = itemObj.optString("userType"); // userType
						if (!CommonUtil.isBlank(temp))
							item.shopType = (Integer.parseInt(temp));

						itemList.addElement(item);
					}
				} catch (JSONException e) {
					// Items parsed before the failure are discarded, so callers never get a
					// partial list.
					e.printStackTrace();
					searchResultHashtable.put("errCode", new Integer(Constants.code502));
					return searchResultHashtable;
				}
				// In this method pageInfo and itemList are nested inside a "result" table, while
				// convertSearchResult puts them directly in the returned table.
				resultBody.put("itemList", itemList);
				searchResultHashtable.put("result", resultBody);
				return searchResultHashtable;
			} else {
				Vector itemList = new Vector();
				Hashtable resultBody = new Hashtable();
				// Status 2 is set before parsing, so it survives next to errCode 502 if parsing
				// fails.
				searchResultHashtable.put("Status", new Integer(2));
				try {
					// getJSONObject throws when "result" is missing or not an object, which the
					// inner catch turns into 502.
					JSONObject itemResultBodyJsonObject = allJsonObject.getJSONObject("result");
					String totalPageStr = itemResultBodyJsonObject.optString("totalPage");
					String totalResultsStr = itemResultBodyJsonObject.optString("totalResults");
					PageInfo pageInfo = new PageInfo(Integer.parseInt(CommonUtil.isBlank(totalPageStr) ? "1" : totalPageStr),
							Integer.parseInt(CommonUtil.isBlank(totalResultsStr) ? "0" : totalResultsStr));
					resultBody.put("pageInfo", pageInfo);
					String pageSizeStr = itemResultBodyJsonObject.optString("pageSize");
					int pageSize = Integer.parseInt(CommonUtil.isBlank(pageSizeStr) ? "1" : pageSizeStr);
					JSONArray jsonArray = itemResultBodyJsonObject.optJSONArray("itemsArray");
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject itemObj = jsonArray.getJSONObject(index);
						ProductSearch product = new ProductSearch();
						// Products read the lowercase key "spuid", whereas the item branch reads
						// "spuId". The price string is stored in imageUrl2 and cmtScore in rating.
						product.productId = (itemObj.optString("spuid"));
						product.title = (itemObj.optString("title"));
						product.title = EntityUnescaper.unescape(product.title);
						String temp = itemObj.optString("cmtScore");
						if (!CommonUtil.isBlank(temp))
							product.rating = (Integer.parseInt(temp));
						temp = itemObj.optString("sellercount");
						if (!CommonUtil.isBlank(temp))
							product.sales = (Integer.parseInt(temp));
						product.imageUrl2 = (itemObj.optString("price"));
						temp = itemObj.optString("bbcount");
						if (!CommonUtil.isBlank(temp))
							product.bbCount = (Integer.parseInt(temp));
						product.imageUrl = (itemObj.optString("pic_path"));
						itemList.addElement(product);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					searchResultHashtable.put("errCode", new Integer(Constants.code502));
					return searchResultHashtable;
				}
				resultBody.put("itemList", itemList);
				searchResultHashtable.put("result", resultBody);
				return searchResultHashtable;
			}
		} catch (Exception e) {
			// Catches everything the inner handlers do not: NumberFormatException,
			// NullPointerException and keyword index errors.
			Logger.fatal("convertSearchReq fail");
			searchResultHashtable.put("errCode", new Integer(Constants.code502));
			return searchResultHashtable;
		}

	}

	public static Hashtable convertSearchResult(Object allJsonResponse, String searchType) {
		// Reads a flat response with no "result" wrapper. The searchType argument takes no part in
		// the conversion.
		Hashtable searchResultHashtable = new Hashtable();

		Vector itemList = new Vector();
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) allJsonResponse;
			} catch (Exception ex) {
				searchResultHashtable.put("errCode", new Integer(Constants.code502));
				return searchResultHashtable;
			}
			// errCode 0 is put only after the cast succeeds, so a failed cast returns 502 alone.
			searchResultHashtable.put("errCode", new Integer(0));

			String totalResultsStr = allJsonObject.optString("totalResults");
			// Only the exact string "0" ends early, with Status 0 and neither pageInfo nor
			// itemList. A blank totalResults continues and becomes 0 inside PageInfo.
			if ("0".equals(totalResultsStr)) {
				searchResultHashtable.put("Status", new Integer(0));
				return searchResultHashtable;
			}
			searchResultHashtable.put("Status", new Integer(1));
			String totalPageStr = allJsonObject.optString("totalPage");
			PageInfo pageInfo = new PageInfo(Integer.parseInt(CommonUtil.isBlank(totalPageStr) ? "1" : totalPageStr),
					Integer.parseInt(CommonUtil.isBlank(totalResultsStr) ? "0" : totalResultsStr));
			searchResultHashtable.put("pageInfo", pageInfo);

			String pageSizeStr = allJsonObject.optString("pageSize");
			int pageSize = Integer.parseInt(CommonUtil.isBlank(pageSizeStr) ? "1" : pageSizeStr);
			// A missing "itemsArray" makes length() throw NullPointerException. The second catch
			// then returns 502 without "itemList".
			JSONArray jsonArray = allJsonObject.optJSONArray("itemsArray");
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject itemObj = jsonArray.getJSONObject(index);
				ItemQuery item = new ItemQuery();
				String temp = itemObj.optString("item_id");
				if (!CommonUtil.isBlank(temp))
					item.itemId = (Long.parseLong(temp));
				item.itemTitle = itemObj.optString("title");
				item.itemTitle = EntityUnescaper.unescape(item.itemTitle);
				temp = itemObj.optString("spuId");
				if (!CommonUtil.isBlank(temp))
					item.saleCount = (Integer.parseInt(temp));
				temp = itemObj.optString("sold");
				if (!CommonUtil.isBlank(temp))
					item.stock = (Integer.parseInt(temp));
				
				// Price selection matches convertSearchReq: priceWithRate replaces price only when
				// isInLimitPromotion is "true", and a missing price aborts the whole list.
				String sPrice = itemObj.getString("price"); //价格
				if(itemObj.optString("isInLimitPromotion").equals("true")){
					        sPrice = itemObj.getString("priceWithRate");
				}
				item.rating = sPrice;
						
				temp = itemObj.optString("ratesum");
				if (!CommonUtil.isBlank(temp))
					item.category = (Integer.parseInt(temp));
				item.imageUrl = (itemObj.optString("pic_path"));
				temp = itemObj.optString("userType");
				if (!CommonUtil.isBlank(temp))
					item.shopType = (Integer.parseInt(temp));
				itemList.addElement(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			searchResultHashtable.put("errCode", new Integer(Constants.code502));
			return searchResultHashtable;
		} catch (Exception e) {
			searchResultHashtable.put("errCode", new Integer(Constants.code502));
			return searchResultHashtable;
		}
		// Reached only when the loop finishes, so "itemList" is present exactly when errCode is
		// still 0.
		searchResultHashtable.put("itemList", itemList);

		return searchResultHashtable;
	}

	public static Hashtable convertSearchListResult(Object allJsonResponse, String searchType) {
		// Product-list counterpart of convertSearchResult, reading the same flat layout but
		// building ProductSearch entries.
		Hashtable searchResultHashtable = new Hashtable();

		Vector itemList = new Vector();
		// Status 2 and errCode 0 go in before the cast, so even a failed cast returns Status 2
		// alongside errCode 502.
		searchResultHashtable.put("Status", new Integer(2));
		searchResultHashtable.put("errCode", new Integer(0));
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) allJsonResponse;
				} catch (Exception ex) {
				searchResultHashtable.put("errCode", new Integer(Constants.code502));
				return searchResultHashtable;
			}

			String totalPageStr = allJsonObject.optString("totalPage");
			String totalResultsStr = allJsonObject.optString("totalResults");
			PageInfo pageInfo = new PageInfo(Integer.parseInt(CommonUtil.isBlank(totalPageStr) ? "1" : totalPageStr),
					Integer.parseInt(CommonUtil.isBlank(totalResultsStr) ? "0" : totalResultsStr));
			searchResultHashtable.put("pageInfo", pageInfo);

			String pageSizeStr = allJsonObject.optString("pageSize");
			int pageSize = Integer.parseInt(CommonUtil.isBlank(pageSizeStr) ? "1" : pageSizeStr);
			// No zero-results shortcut exists here: an empty itemsArray yields an empty itemList
			// with errCode 0.
			JSONArray jsonArray = allJsonObject.optJSONArray("itemsArray");
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject itemObj = jsonArray.getJSONObject(index);
				ProductSearch product = new ProductSearch();
				product.productId = (itemObj.optString("spuid"));
				product.title = (EntityUnescaper.unescape(itemObj.optString("title")));
				String temp = itemObj.optString("cmtScore");
				if (!CommonUtil.isBlank(temp))
					product.rating = (Integer.parseInt(temp));
				temp = itemObj.optString("sellercount");
				if (!CommonUtil.isBlank(temp))
					product.sales = (Integer.parseInt(temp));
				// As in convertSearchReq, the price string is kept in imageUrl2 and pic_path in
				// imageUrl.
				product.imageUrl2 = (itemObj.optString("price"));
				temp = itemObj.optString("bbcount");
				if (!CommonUtil.isBlank(temp))
					product.bbCount = (Integer.parseInt(temp));
				product.imageUrl = (itemObj.optString("pic_path"));
				itemList.addElement(product);
			}
		} catch (JSONException e) {
			// JSON errors are printed but not logged, while other exceptions are logged through
			// Logger below.
			e.printStackTrace();
			searchResultHashtable.put("errCode", new Integer(Constants.code502));
			return searchResultHashtable;
		} catch (Exception e) {
			Logger.log(1, "搜索产品出错:" + e.toString());
			searchResultHashtable.put("errCode", new Integer(Constants.code502));
			return searchResultHashtable;
		}
		searchResultHashtable.put("itemList", itemList);
		return searchResultHashtable;
	}

	/**
	 * 热门商品列表
	 */
	public static Hashtable convertPopularListReq(Object allJsonResponse) {
		// Builds ItemQuery entries like the item branch of convertSearchReq, but from a flat
		// response tagged with Status 2.
		Hashtable result = new Hashtable();
		try {
			// toString runs before the cast, so a null input throws here and the outer catch
			// returns 502.
			Logger.trace("jsondata:" + allJsonResponse.toString());
			result.put("errCode", new Integer(0));
			result.put("Status", new Integer(2));

			JSONObject allJsonObject = null;
			Vector itemList = new Vector();
			try {
				allJsonObject = (JSONObject) allJsonResponse;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String totalPageStr = allJsonObject.optString("totalPage");
			String totalResultsStr = allJsonObject.optString("totalResults");
			PageInfo pageInfo = new PageInfo(Integer.parseInt(CommonUtil.isBlank(totalPageStr) ? "1" : totalPageStr),
					Integer.parseInt(CommonUtil.isBlank(totalResultsStr) ? "0" : totalResultsStr));
			result.put("pageInfo", pageInfo);
			String pageSizeStr = allJsonObject.optString("pageSize");
			int pageSize = Integer.parseInt(CommonUtil.isBlank(pageSizeStr) ? "1" : pageSizeStr);

			JSONArray jsonArray = allJsonObject.optJSONArray("itemsArray");
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject itemObj = jsonArray.getJSONObject(index);

				ItemQuery item = new ItemQuery();

				// The promotion flag is read once per item. It is compared with "true" when
				// choosing between price and priceWithRate below.
				String sIsInLimitPromotion = itemObj.optString("isInLimitPromotion"); //是否秒杀
				String temp = itemObj.optString("item_id"); // item_id
				if (!CommonUtil.isBlank(temp))
					item.itemId = (Long.parseLong(temp));
				item.itemTitle = (EntityUnescaper.unescape(itemObj.optString("title")));
				temp = itemObj.optString("spuId");
				if (!CommonUtil.isBlank(temp))
					item.saleCount = (Integer.parseInt(temp));

				temp = itemObj.optString("sold"); // sold
				if (!CommonUtil.isBlank(temp))
					item.stock = (Integer.parseInt(temp));
				
				String sPrice = itemObj.getString("price"); //价格
				if(sIsInLimitPromotion.equals("true")){ //秒杀价格
					        sPrice = itemObj.getString("priceWithRate");
				}
				item.rating = sPrice;
				
				temp = itemObj.optString("ratesum"); // ratesum
				if (!CommonUtil.isBlank(temp))
					item.category = (Integer.parseInt(temp));
				item.imageUrl = (itemObj.optString("pic_path")); // pic_path
				temp = itemObj.optString("userType"); // userType
				if (!CommonUtil.isBlank(temp))
					item.shopType = (Integer.parseInt(temp));
				itemList.addElement(item);
			}
			// itemList is put inside the try, so any exception during the loop leaves the table
			// without it.
			result.put("itemList", itemList);
		} catch (JSONException e) {
			result.put("errCode", new Integer(Constants.code502));
			return result;
		} catch (Exception e) {
			Logger.fatal("exception in convertPopularListReq " + e.getMessage());
			result.put("errCode", new Integer(Constants.code502));
			return result;
		}
		return result;
	}

	public static Hashtable convertItemBrief(Object briefInfo) {
		// Success needs the "result" field to be exactly "true". Otherwise the server "msg" is
		// copied into "description" with errCode 502.
		Hashtable result = new Hashtable();

		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) briefInfo;
				
				
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String sResult = allJsonObject.optString("result");
			if ("true".equals(sResult)) {
				result.put("errCode", new Integer(0));
				ErrorInfo brief = new ErrorInfo();
				brief.activity = allJsonObject.optString("activity");
				brief.activityName = allJsonObject.optString("activityName");
				// The price key is built from the activity value: activity "abc" reads "abcPrice",
				// and a blank activity reads "Price".
				String priceKey = brief.activity + "Price";//意思是：动态，key

				brief.activityPrice = allJsonObject.optString(priceKey);
				brief.activityPicUrl = allJsonObject.optString("activityPicUrl");
				brief.restriction = allJsonObject.optString("restriction");
				brief.postage = allJsonObject.optString("postage");
				brief.picUrl = allJsonObject.optString("picurl");
				brief.leftTime = allJsonObject.optString("lefttime");
				brief.location = allJsonObject.optString("location");
				brief.sold = allJsonObject.optString("sold");
				brief.type = allJsonObject.optString("type");
				brief.buyUrl = allJsonObject.optString("buyurl");
				brief.rateSum = allJsonObject.optString("ratesum");
				brief.price = allJsonObject.optString("price");
				// Escaped "&amp;" separators in buyurl become plain "&", so "a?x=1&amp;y=2" turns
				// into "a?x=1&y=2".
				if(brief.buyUrl.indexOf("&amp;") >= 0) brief.buyUrl = CommonUtil.replaceAll(brief.buyUrl, "&amp;", "&");
				result.put("itemBrief", brief);
			} else {
				result.put("errCode", new Integer(Constants.code502));
				result.put("description", allJsonObject.optString("msg"));
			}
		} catch (Exception e) {
			Logger.log(1, "查看宝贝简介出错:" + e.toString());
			// The message check applies when briefInfo is a String. indexOf > 0 skips a match at
			// index 0, and when it matches a fixed description is added before errCode 502 is set.
			String errorMsg=(String)briefInfo ;
			if(!CommonUtil.isBlank(errorMsg) && errorMsg.indexOf("秒杀活动")>0)
			{
				result.put("description", "对不起,手机淘宝不参加此商品的秒杀活动! ");
			}
			
			
			
			result.put("errCode", new Integer(Constants.code502));
			return result;
		}
		return result;
	}

	/**
	 * 解析商品的评论内容，包括买家名称、评论内容、评论URL、是否有更多评论的标识、评论回复、评价结果、购买的日期
	 */
	public static Hashtable convertCommentList(Object relt) {
		// Pages and comments are built first. errCode 0 is put only after the loop, so a failure
		// midway leaves pageInfo next to errCode 502.
		Hashtable result = new Hashtable();
		try {
			Vector commentLst = new Vector();
			String totalpage = null, total = null;
			JSONObject allJsonObject = null;

			try {
				allJsonObject = (JSONObject) relt;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}

			String sResult = allJsonObject.optString("result");
			if ("true".equals(sResult)) {
				// Blank totalpage defaults to 1 and blank total to 0. A non-numeric value aborts
				// through the outer catch.
				totalpage = allJsonObject.optString("totalpage"); // 为空的判断
				total = allJsonObject.optString("total"); // 为空的判断
				int temptotalpage = CommonUtil.isBlank(totalpage) ? 1 : Integer
						.parseInt(totalpage);
				int temptotal = CommonUtil.isBlank(total) ? 0 : Integer
						.parseInt(total);

				result.put("pageInfo", new PageInfo(temptotalpage, temptotal));
				

				JSONArray data = allJsonObject.optJSONArray("data");

				// A missing "data" array leaves out "commentList" but still reports errCode 0.
				if (null != data) {
					for (int i = 0; i < data.length(); i++) {
						// optJSONObject returns null for entries that are not objects, and those
						// entries are skipped.
						JSONObject comment = data.optJSONObject(i);
						if (null != comment) {
							ContentFetcher cmt = new ContentFetcher();
							// Values go into the ContentFetcher fields as they stand: buyer into
							// encoding, the unescaped content into baseUrl, contenturl into url.
							cmt.encoding = comment.optString("buyer"); // 买家名称
							cmt.baseUrl = EntityUnescaper.unescape(comment.optString("content")); // 评论内容
							cmt.url = comment.optString("contenturl"); // 评论的URL
							// Either marker triggers both replacements: &amp; becomes & and
							// item_id becomes item_num_id, so "a?item_id=1&amp;b=2" becomes
							// "a?item_num_id=1&b=2".
							if (cmt.url.indexOf("&amp;") >= 0 || cmt.url.indexOf("item_id") >= 0) {
								//把c端变化的参数替换为 手机端的参数
								cmt.url = CommonUtil.replaceAll(cmt.url, "&amp;", "&");
								cmt.url = CommonUtil.replaceAll(cmt.url, "item_id", "item_num_id");
							}
							// useNetwork is true only for morecontent "true", and cacheable only
							// for replay "yes". Any other value, including a missing one, gives
							// false.
							cmt.useNetwork = "true".equals(comment.optString("morecontent")); // 是否有更多的评论
							cmt.cacheable = "yes".equals(comment.optString("replay")); // 是否有卖家回复。
							cmt.contentType = comment.optString("replycontent"); // 评价回复。
							String temp = comment.optString("rateResult");
							// A blank rateResult becomes 1. A non-numeric value throws, and the
							// outer catch discards every comment.
							cmt.retryCount = Integer.parseInt(CommonUtil.isBlank(temp) ? "1"
									: temp); // 评价结果
							cmt.tag = comment.optString("buydate"); // 购买的日期

							commentLst.addElement(cmt);
						}
					}

					result.put("commentList", commentLst);
				}
				// Set only after every comment parsed, so errCode 0 always comes with the full
				// list or with no "data" array.
				result.put("errCode", new Integer(0));
			} else {
				result.put("errCode", new Integer(Constants.code502));
				result.put("description", allJsonObject.optString("msg"));
			}

		} catch (Exception e) {
			Logger.log(1, "查看宝贝评价出错:" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	/**
	 * 获取商品的描述
	 * 
	 * @param data
	 */	

	public static Hashtable convertItemDetail(Object data) {
		// Success needs "result" to be exactly "true". The page numbers and description text go
		// into one SearchHint object.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) data;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String sResult = allJsonObject.optString("result");
			if ("true".equals(sResult)) {
				result.put("errCode", new Integer(0));
				SearchHint detail = new SearchHint();
				String temp = allJsonObject.optString("currentpage");
				// The server page number is one-based and is stored zero-based: currentpage "3"
				// becomes 2, and a blank value becomes 0.
				detail.currentPage = CommonUtil.isBlank(temp) ? 0 : Integer.parseInt(temp) - 1;

				temp = allJsonObject.optString("totalpage");
				// A blank totalpage counts as a single page.
				detail.totalPage = CommonUtil.isBlank(temp) ? 1 : Integer.parseInt(temp);

				detail.description = allJsonObject.optString("dtext"); // 描述
				detail.spu = allJsonObject.optString("spu"); // 是否SPU
				detail.spuText = allJsonObject.optString("stext"); // SPU属性

				// Only the description is unescaped. The SPU text is adjusted separately below.
				detail.description = EntityUnescaper.unescape(detail.description);
				// When spu is exactly "yes", the SPU text is put in front of the description.
				if ("yes".equals(detail.spu)) {
					// Every "amp;" becomes a newline, so "a&amp;b" becomes "a&\nb", with the
					// ampersand kept.
					detail.spuText = CommonUtil.replaceAll(detail.spuText, "amp;", "\n");
					detail.description = detail.spuText + detail.description;
				}
				Logger.log(4, "转义后d.dtext:" + detail.description);

				result.put("itemDetail", detail);
			} else {
				result.put("errCode", new Integer(Constants.code502));
				result.put("description", allJsonObject.optString("msg"));
			}
		} catch (Exception e) {
			Logger.log(1, "查看宝贝详情出错:" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	public static Hashtable convertAddFavorite(Object data) {
		// No separate cast guard exists here, so a wrong input type or null lands in the catch and
		// returns 502 with no msg.
		Hashtable tempResult = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) data;

			String result = allJsonObject.optString("addFav");
			// Success puts the same fixed text under both "description" and "msg".
			if ("true".equals(result)) {
				tempResult.put("errCode", new Integer(0));
				tempResult.put("description", "收藏成功");
				tempResult.put("msg", "收藏成功");
			} else {
				String errCode = allJsonObject.optString("errcode");
				// An errcode equal to Config.sidInvalidCode maps to Constants.code8 and any other
				// failure to code502. Both copy the server msg into "msg" and "description".
				if (Config.sidInvalidCode.equals(errCode)) {
					tempResult.put("errCode", new Integer(Constants.code8));
					tempResult.put("msg", allJsonObject.optString("msg"));
					tempResult.put("description", allJsonObject.optString("msg"));
				} else {
					tempResult.put("errCode", new Integer(Constants.code502));
					tempResult.put("msg", allJsonObject.optString("msg"));
					tempResult.put("description", allJsonObject.optString("msg"));
				}
			}
		} catch (Exception e) {
			Logger.log(1, "添加收藏出错:" + e.toString());
			tempResult.put("errCode", new Integer(Constants.code502));
		}
		return tempResult;
	}

	public static Hashtable convertSellerCredit(Object credit) {
		// errCode 0 is put before the field parsing, so a later exception overwrites it with 502
		// and "itemCredit" is left out.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) credit;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String sResult = allJsonObject.optString("result");
			if ("true".equals(sResult)) {
				result.put("errCode", new Integer(0));
				ItemListData item = new ItemListData();
				String temp1 = allJsonObject.optString("rankType");
				String temp2 = allJsonObject.optString("rankNum");
				int rankType = CommonUtil.isBlank(temp1) ? 0 : Integer
						.parseInt(temp1);
				int rankNum = CommonUtil.isBlank(temp2) ? 0 : Integer
						.parseInt(temp2);
				// rank combines the two numbers: rankType 3 and rankNum 2 give (3-1)*5+2 = 12.
				// Blank values give (0-1)*5+0 = -5, which the next check raises to 0.
				int rank = (rankType - 1) * 5 + rankNum;
				if (rank < 0) {
					rank = 0;
				}
				item.rank = (String.valueOf(rank));
				item.goodRatePercent = (allJsonObject.optString("goodratepercent"));

				String conform = allJsonObject.optString("conform");
				String speed = allJsonObject.optString("speed");
				String attitude = allJsonObject.optString("attitude");
				// Values shorter than 5 characters lose their last character and are scaled by 100
				// and truncated, so "2.5x" becomes "250". Longer values are stored unchanged. An
				// empty value makes substring(0, -1) throw, which returns 502.
				if (conform.length() < 5) {
					item
							.conform = (String.valueOf((int) (Float
							.parseFloat(conform.substring(0, conform.length() - 1)) * 100)));
				} else {
					item.conform = (conform);
				}
				if (speed.length() < 5) {
					item
							.speed = (String.valueOf((int) (Float
							.parseFloat(speed.substring(0, speed.length() - 1)) * 100)));
				} else {
					item.speed = (speed);
				}

				if (attitude.length() < 5) {
					item
							.attitude = (String.valueOf((int) (Float
							.parseFloat(attitude.substring(0, attitude.length() - 1)) * 100)));
				} else {
					item.attitude = (attitude);
				}
				item.seller = (allJsonObject.optString("seller")); // 卖家用户名

				item.userType = (allJsonObject.optString("userType"));
				result.put("itemCredit", item);

			} else {
				result.put("errCode", new Integer(Constants.code502));
				result.put("description", allJsonObject.optString("msg"));
			}
		} catch (Exception e) {
			Logger.log(1, "查看卖家信用出错:" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	/**
	 * 登录
	 * 
	 * @param jsondata
	 * @return login result data
	 */
	public static Hashtable convertLogin(Object jsondata) {
		// The cast has its own guard so a wrong input type returns 502 at once. All later failures
		// go through the catch at the end.
		Hashtable logre = new Hashtable();
		JSONObject alljsonobj = null;
		try {
			 alljsonobj = (JSONObject) jsondata;
		} catch (Exception e) {
			logre.put("errCode", new Integer(Constants.code502));
			return logre;
		}
		try {
			JSONArray ret = alljsonobj.optJSONArray("ret");
			boolean result = false;
			boolean needcheckcode = false;
			String info = null;
			// A missing "ret" array throws NullPointerException in length(), and the catch returns
			// 502.
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);
				
				// The first entry containing SUCCESS ends the scan. FAIL entries set 502 and the
				// scan continues, so later entries can still add errorinfo.
				if (info.indexOf("SUCCESS") >= 0) {
					result = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					logre.put("errCode", new Integer(Constants.code502));
				} else if (info.indexOf("SUCCESS") <= 0
						&& info.indexOf("\"FAIL:") <= 0) {

					// Reaching this branch means the entry has neither SUCCESS nor FAIL, so the
					// condition above always holds. The entry must contain "::":
					// "ERROR_NEED_CHECK_CODE::enter code" stores "enter code" and sets
					// needcheckcode, and an entry without "::" throws and returns 502.
					if ("ERROR_NEED_CHECK_CODE".equals(info.substring(0,
							info.indexOf("::")))) {
						logre.put("errorinfo", info.substring(info
								.indexOf("::") + 2));
						needcheckcode = true;
					} else {

						logre.put("errorinfo", info.substring(info
								.indexOf("::") + 2));
					}
				}
			}

			// Login succeeds only with both a "data" object and a SUCCESS marker. Otherwise, a
			// check-code entry plus data gives Constants.code15 with the check-code URL and id.
			JSONObject logindata = alljsonobj.optJSONObject("data");
			if (logindata != null && result != false) {
				logre.put("errCode", new Integer(0));
				logre.put("sid", logindata.optString("sid"));
				logre.put("token", logindata.optString("token"));
				logre.put("ecode", logindata.optString("ecode"));
			} else if (logindata != null && needcheckcode == true) {
				logre.put("errCode", new Integer(Constants.code15));
				logre.put("checkCodeUrl", logindata.optString("checkCodeUrl"));
				logre.put("checkCodeId", logindata.optString("checkCodeId"));
			} else {
				logre.put("errCode", new Integer(Constants.code502));
				// The fixed message is used only when no ret entry supplied errorinfo. get returns
				// null when the key is absent.
				if (CommonUtil.isBlank((String) logre.get("errorinfo"))) {
					logre.put("errorinfo", "登录失败");
				}
			}

		} catch (Exception e) {
			Logger.log(1, "用户登录:" + e.toString());
			logre.put("errCode", new Integer(Constants.code502));
		}
		return logre;
	}

	/**
	 * 加载评论更多详细的数据
	 * 
	 * @param data
	 */
	public static Hashtable convertRateMoreDetail(Object data) {
		// errCode starts at 0. A ratedetail other than "true" still returns errCode 0, with no
		// "morecontent" key.
		Hashtable result = new Hashtable();
		try {
			result.put("errCode", new Integer(0));
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) data;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String sResult = allJsonObject.optString("ratedetail");
			
			if ("true".equals(sResult)) {
				String rateContent = allJsonObject.optString("ratecontent");

				// The reply is added only when hasreply is exactly "has".
				if ("has".equals(allJsonObject.optString("hasreply"))) {
					result.put("reply", allJsonObject.optString("reply")); // 回复部分
				}

				result.put("morecontent", rateContent);
			}
		} catch (Exception e) {
			Logger.log(1, "查看评价更多详情出错：" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	public static Hashtable convertLoginRsaKey(Object jsondata) {
		// Same "ret" scan as convertLogin without check-code handling. It returns the exponent and
		// modulus strings from "data" as received.
		Hashtable logre = new Hashtable();
		JSONObject alljsonobj = null;
		try {
			 alljsonobj = (JSONObject) jsondata;
		} catch (Exception e) {
			logre.put("errCode", new Integer(Constants.code502));
			return logre;
		}
		try {
			JSONArray ret = alljsonobj.optJSONArray("ret");
			boolean result = false;
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);
				if (info.indexOf("SUCCESS") >= 0) {
					result = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					logre.put("errCode", new Integer(Constants.code502));
				} else if (info.indexOf("SUCCESS") <= 0
						&& info.indexOf("\"FAIL:") <= 0) {
					// Only the part after "::" is used. Without "::", indexOf gives -1 and
					// substring(1) drops the first character, so "abc" becomes "bc".
					logre.put("errorinfo", info.substring(info.indexOf("::") + 2));
				}
			}
			JSONObject rsakey = alljsonobj.optJSONObject("data");
			// Success needs both a "data" object and a SUCCESS marker in "ret".
			if (rsakey != null && result != false) {
				logre.put("errCode", new Integer(0));
				String exponent = rsakey.optString("exponent");
				String modulus = rsakey.optString("modulus");
				logre.put("exponent", exponent);
				logre.put("modulus", modulus);

			} else {
				// Unlike convertLogin, this overwrites any errorinfo from the ret scan with the
				// fixed message.
				logre.put("errCode", new Integer(Constants.code502));
				logre.put("errorinfo", "登录失败");
			}
		} catch (Exception e) {
			Logger.log(1, "用户登录:" + e.toString());
			logre.put("errCode", new Integer(Constants.code502));
		}
		return logre;
	}

	/**
	 * 获取产品详细信息
	 * 
	 * @param data
	 */
	public static Hashtable convertProductDetail(Object data) {
		// The fields of "data" are put on one CommentPager stored under "productDetail". Any
		// failure after errCode 0 is set turns it into 502.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) data;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			// getInt throws JSONException when resultCode is missing or not numeric, and the catch
			// turns that into 502. Only the value 1 counts as success.
			int resultCode = allJsonObject.getInt("resultCode");
			if (1 == resultCode) {
				result.put("errCode", new Integer(0));
				// optJSONObject returns null for a missing "data", and the first dataObj call then
				// throws into the catch.
				JSONObject dataObj = allJsonObject.optJSONObject("data");
				
				CommentPager pager = new CommentPager();

				pager.name = dataObj.optString("memo");
				String temp = dataObj.optString("lwQuantity");
				// A blank lwQuantity counts as 0 in totalCount.
				pager.totalCount = Integer.parseInt(CommonUtil.isBlank(temp)?"0":temp); // lwQuantity

				// labels is always a fresh Vector, even when propertyArray is missing. In that
				// case summary is not set here.
				pager.labels = new Vector(); // AttributesList
				JSONArray propertyArray = dataObj.optJSONArray("propertyArray");
				if (null != propertyArray) {
					// Each property goes into labels as a raw KeyValue and into summary with its
					// value unescaped. pname "Color" with pvalue "Red" adds "Color：Red" plus a
					// newline.
					StringBuffer detailBuffer = new StringBuffer();
					for (int i = 0; i < propertyArray.length(); i++) {
						JSONObject tmpObj = propertyArray.optJSONObject(i);
						if (null != tmpObj) {
							pager.labels.addElement(new KeyValue(tmpObj
									.optString("pname"), tmpObj.optString("pvalue")));
							detailBuffer.append(tmpObj.optString("pname"));
							detailBuffer.append("：");
							detailBuffer.append(EntityUnescaper.unescape(tmpObj
									.optString("pvalue")));
							detailBuffer.append("\n");
						}
					}
					pager.summary = detailBuffer.toString();
				}

				Vector priceList = new Vector(); // priceList
				// The first price entry is always built from the top-level price with title "1"
				// and a fixed label, so priceList never starts empty.
				ItemInfo priceItem = new ItemInfo();
				priceItem.title = "1";
				priceItem.subtitle = "淘宝价";
				priceItem.url = dataObj.optString("price");
				priceList.addElement(priceItem);

				JSONArray pricesArray = dataObj.optJSONArray("pricesArray");
				if (null != pricesArray) {
					for (int i = 0; i < pricesArray.length(); i++) {
						JSONObject tmpObj = pricesArray.optJSONObject(i);
						if (null != tmpObj) {
							ItemInfo itemInfo = new ItemInfo();
							itemInfo.title = (tmpObj.optString("key"));
							itemInfo.subtitle = (tmpObj.optString("name"));
							itemInfo.url = (tmpObj.optString("value"));
							// getInt throws when a price entry lacks a numeric "change", and the
							// whole detail then fails with 502.
							itemInfo.count = (tmpObj.getInt("change"));
							priceList.addElement(itemInfo);
						}
					}
				}

				// The pager receives the full price list together with its count.
				pager.load(priceList, priceList.size()); // pricesArray

				temp = dataObj.optString("cmtCount");
				pager.columns = Integer.parseInt(CommonUtil.isBlank(temp)?"0":temp); // cmtCount

				pager.url = (dataObj.optString("pic_path"));

				result.put("productDetail", pager);
			} else {
				result.put("errCode", new Integer(Constants.code502));
			}
		} catch (Exception e) {
			Logger.log(1, "产品详情出错:" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
			// When this Config check is true, the method returns null instead of a table, so
			// callers must handle a null result.
			if (Config.isNokiaGroupW()) {
				result = null;
			}
		}
		return result;
	}

	public static Hashtable convertUpdateInfo(Object temp) {
		// The numeric "code" picks an outcome. Only codes 1 and 9 with non-blank "data" produce a
		// selected SelectableItem and errCode 0.
		Hashtable tempResult = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) temp;
			SelectableItem selectItem = new SelectableItem();
			// getInt throws when "code" is missing or not numeric, which gives 502 with no
			// "updateInfo".
			int result = allJsonObject.getInt("code");
			boolean hashtable = false;
			// Codes 0, 2, 3 and 4 put a fixed description and a specific Constants code. Any code
			// not listed leaves errCode absent unless the update branch below runs.
			switch (result) {
			case 0:
				tempResult.put("description", "更新失败！");
				tempResult.put("errCode", new Integer(Constants.code5));
				break;

			case 1:
				hashtable = true;
				break;
			case 2:
				tempResult.put("description", "当前版本是最新版本！");
				tempResult.put("errCode", new Integer(Constants.code6));
				break;

			case 3:
				tempResult.put("description", "当前版本是最新版本！");
				tempResult.put("errCode", new Integer(Constants.code2));
				break;
			case 4:
				tempResult.put("description", "当前版本是最新版本！");
				tempResult.put("errCode", new Integer(Constants.code3));
				break;
			case 9:
				hashtable = true;
				break;
			}

			String updateInfo = allJsonObject.optString("data");
			// With code 1 and blank data, no branch puts errCode, so the table holds only
			// "updateInfo".
			if (!CommonUtil.isBlank(updateInfo) && hashtable == true) {
				tempResult.put("errCode", new Integer(0));
				selectItem.setSelected(true);
				selectItem.setCount(result);
				selectItem.setLabel(updateInfo);
			}
			// Put after every non-exception path, so callers always get an item. isSelected tells
			// whether an update was found, getCount gives the code and getLabel gives the data
			// text.
			tempResult.put("updateInfo", selectItem);
		} catch (Exception e) {
			Logger.log(1, "检查更新失败:" + e.toString());
			tempResult.put("errCode", new Integer(Constants.code502));
		}
		return tempResult;
	}

	public static Hashtable convertLoginSimple(Object jsondata) {
		// Login variant returning only sid and ecode. It has no token and no check-code handling,
		// and uses a different default failure message.
		Hashtable logre = new Hashtable();
		JSONObject alljsonobj = null;
		try {
					 alljsonobj = (JSONObject) jsondata;
		} catch (Exception e) {
			logre.put("errCode", new Integer(Constants.code502));
			return logre;
		}
		try {
			JSONArray ret = alljsonobj.optJSONArray("ret");
			boolean result = false;
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);

				if (info.indexOf("SUCCESS") >= 0) {
					result = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					logre.put("errCode", new Integer(Constants.code502));
				} else if (info.indexOf("SUCCESS") <= 0
						&& info.indexOf("\"FAIL:") <= 0) {

					// Entries with neither marker give the text after "::". Without "::",
					// substring starts at index 1.
					logre.put("errorinfo", info.substring(info
							.indexOf("::") + 2));
				}
			}

			JSONObject logindata = alljsonobj.optJSONObject("data");
			// Success needs a "data" object and a SUCCESS marker in "ret".
			if (logindata != null && result != false) {
				logre.put("errCode", new Integer(0));
				logre.put("sid", logindata.optString("sid"));
				logre.put("ecode", logindata.optString("ecode"));
			} else {
				logre.put("errCode", new Integer(Constants.code502));
				// The fixed message is used only when no ret entry supplied errorinfo.
				if (CommonUtil.isBlank((String) logre.get("errorinfo"))) {
					logre.put("errorinfo", "您输入的账户名和密码不匹配，请重新输入。");
				}
			}

		} catch (Exception e) {
			Logger.log(1, "用户登录:" + e.toString());
			logre.put("errCode", new Integer(Constants.code502));
		}
		return logre;
	}

	/**
	 * 直冲类商品
	 */
	public static Hashtable convertDirectBuyItem(Object temp) {
		// The "ret" scan also accepts lowercase "success". Success copies the fields of
		// data.itemData into the top-level table.
		Hashtable tempResult = new Hashtable();
		try {
			JSONObject alljsonobj = null;
			try {
				alljsonobj = (JSONObject) temp;
			} catch (Exception e) {
				tempResult.put("errCode", new Integer(Constants.code502));
				return tempResult;
			}
			JSONArray ret = alljsonobj.optJSONArray("ret");
			boolean result = false;
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);

				if (info.indexOf("SUCCESS") >= 0
						|| info.indexOf("success") >= 0) {
					result = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					tempResult.put("errCode", new Integer(Constants.code502));
				} else if (info.indexOf("SUCCESS") <= 0
						&& info.indexOf("\"FAIL:") <= 0) {
					// Entries without SUCCESS or FAIL must have the form CODE::message. A missing
					// "::" makes substring(0, -1) throw into the catch.
					String restype = info.substring(0, info.indexOf("::"));
					String messageInfo = info.substring(info.indexOf("::") + 2);
					// A NOTFOUND code whose message lacks the stock-shortage text gets a fixed
					// message. Any other message is passed on as sent.
					if ("NOTFOUND".equals(restype)
							&& messageInfo.indexOf("暂时缺货") < 0) {
						tempResult.put("errorinfo", "搜索直冲类商品失败,请选择其他价格或稍候再试");
					} else {
						tempResult.put("errorinfo", messageInfo);
					}

				}
			}

			JSONObject itemdata = alljsonobj.optJSONObject("data");
			if (itemdata != null && result != false) {
				// A missing "itemData" makes the next optString calls throw into the catch, which
				// returns 502.
				JSONObject itemData = itemdata.optJSONObject("itemData");
				tempResult.put("errCode", new Integer(0));
				// The currency unit is appended to the price text, so "12.5" becomes "12.5元".
				tempResult.put("price", itemData.optString("price") + "元");
				tempResult.put("sellerNick", itemData.optString("sellerNick"));
				tempResult.put("sellerId", itemData.optString("sellerId"));
				tempResult.put("itemId", itemData.optString("itemId"));
				tempResult.put("areaAndCatName", itemData
						.optString("areaAndCatName"));
				tempResult.put("name",
						EntityUnescaper.unescape(itemData.optString("name")));
				tempResult.put("rootCatId",
						itemData.optString("rootCatId"));
				tempResult.put("brandId",
						itemData.optString("brandId"));
			} else {
				tempResult.put("errCode", new Integer(Constants.code502));
				if (CommonUtil.isBlank((String) tempResult.get("errorinfo"))) {
					tempResult.put("errorinfo", "获取直冲商品失败");
				}
			}

		} catch (Exception e) {
			Logger.log(1, "获取直冲商品失败:" + e.toString());
			tempResult.put("errCode", new Integer(Constants.code502));
		}
		return tempResult;
	}

	/**
	 * 创建订单
	 */
	public static Hashtable convertCreateOrder(Object temp) {
		// res keeps the code part of the last CODE::message entry read before any SUCCESS entry.
		// The failure path below uses it to choose errCode.
		Hashtable tempResult = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) temp;
			JSONArray ret = allJsonObject.optJSONArray("ret");
			boolean result = false;
			String res = "";
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				// Unlike the other scanners, the FAIL branch here matches only the quoted
				// "\"FAIL:" text. A plain FAIL entry falls to the CODE::message branch.
				info = ret.getString(i);
				if (info.indexOf("SUCCESS") >= 0
						|| info.indexOf("success") >= 0) {
					result = true;
					break;
				} else if (info.indexOf("\"FAIL:") >= 0) {
					// Sets 502 but keeps scanning, so later entries can still supply errorinfo and
					// res.
					tempResult.put("errCode", new Integer(Constants.code502));
				} else if (info.indexOf("SUCCESS") <= 0
						&& info.indexOf("\"FAIL:") <= 0) {
					// An entry without "::" throws here, and the catch returns 502 with the fixed
					// order-failure text.
					res = info.substring(0, info.indexOf("::"));
					String messageInfo = info.substring(info.indexOf("::") + 2);
					// 如果“CREATE_ORDER_FAIL"错误
					// 同时错误信息长度 > 100
					// 则把错误提示设置为 “创建交易订单失败”
					if ("CREATE_ORDER_FAIL".equals(res)) {
						if (messageInfo.length() > 100) {
							messageInfo = "创建交易订单失败";
						}
					}
					tempResult.put("errorinfo", messageInfo);
				}
			}

			JSONObject itemdata = allJsonObject.optJSONObject("data");
			if (itemdata != null && result != false) {
				tempResult.put("errCode", new Integer(0));
				tempResult.put("tradeNo", itemdata.optString("tradeNo"));
				tempResult.put("tbOrderId", itemdata.optString("tbOrderId"));
			} else {
				tempResult.put("errCode", new Integer(Constants.code502));
				// This code string maps to Constants.code509 in place of 502.
				if ("NOALIPAY_ERROR".equals(res)) {
					tempResult.put("errCode", new Integer(Constants.code509));
				}

				if (CommonUtil.isBlank((String) tempResult.get("errorinfo"))) {
					tempResult.put("errorinfo", "创建交易失败");
				}
			}

		} catch (Exception e) {
			Logger.log(1, "创建直冲接口失败:" + e.toString());
			tempResult.put("errCode", new Integer(Constants.code502));
			// The fixed text overwrites any errorinfo gathered before the exception.
			tempResult.put("errorinfo", "创建交易失败");
		}
		return tempResult;
	}

	public static Hashtable convertSmsRecharge(Object obj) {
		Hashtable result = new Hashtable();
		// Starts as success with a default message, and the branches below only overwrite it.
		result.put("errCode", new Integer(0));
		result.put("msg", "成功");
		try {
			JSONObject allJsonObject = null;
			try {
				allJsonObject = (JSONObject) obj;
			} catch (Exception ex) {
				result.put("errCode", new Integer(Constants.code502));
				return result;
			}
			String sResult = allJsonObject.optString("result");
			if ("true".equals(sResult)) {
				String msg = allJsonObject.optString("msg");
				// optString returns "" for a missing key, so the default message stays unless the
				// server sends a non-empty msg.
				if (msg == null || msg.equalsIgnoreCase(""))
					;
				else {
					result.put("msg", msg);
				}
			} else {
				// On failure the server msg replaces the default even when it is empty.
				result.put("errCode", new Integer(Constants.code502));
				result.put("msg", allJsonObject.optString("msg"));
			}
		} catch (Exception e) {
			Logger.log(1, "短信充值出错!" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
			// Only this exception path adds "description". The default "msg" stays in place.
			result.put("description", "短信充值出错!");
		}
		return result;
	}

	public static Hashtable convertPriceList(Object obj) {
		Hashtable result = new Hashtable();
		try {
			result.put("errCode", new Integer(0));
			result.put("msg", "成功");
			// Takes a JSONArray, not a JSONObject. A null input skips the loop and returns errCode
			// 0 with no "productList".
			JSONArray productList = (JSONArray) obj;
			Hashtable productListHashtable = new Hashtable();
			Vector item = new Vector();
			if (productList != null) {
				for (int i = 0; i < productList.length(); i++) {
					JSONObject tmpObj = productList.getJSONObject(i);
					String spuid = tmpObj.optString("spuid");
					JSONArray tmpObjList = tmpObj
							.optJSONArray("pricesArray");
					if (null != tmpObjList) {
						for (int j = 0; j < tmpObjList.length(); j++) {
							ItemInfo itemInfo = new ItemInfo();
							// tmpObj is reused for the inner entry, which works because spuid was
							// read from the outer object first.
							tmpObj = tmpObjList.getJSONObject(j);
							itemInfo.title = (tmpObj.optString("key"));
							itemInfo.subtitle = (tmpObj.optString("name"));
							itemInfo.url = (tmpObj.optString("value"));
							item.addElement(itemInfo);
						}
						// Each spuid with a pricesArray gets its own fresh Vector. A repeated
						// spuid replaces the earlier list, and entries without pricesArray are
						// left out of the map.
						productListHashtable.put(spuid, item);
						item = new Vector();
					}
				}

				result.put("productList", productListHashtable); // 价格列表以spuid为key存放
				// 在hashtable中,value为vector
			}
		} catch (Exception e) {
			Logger.log(1, "取产品价格列表失败！" + e.toString());
			// Failures here report Constants.code506 rather than 502, so callers of this method
			// must check for that code.
			result.put("errCode", new Integer(Constants.code506));
		}

		return result;
	}

	/**
	 * 搜索联想词
	 * 
	 * @param data
	 */
	public static Hashtable convertSuggestList(Object data) {
		// The "ret" scan matches the login converters, but entries with neither marker are
		// ignored. Success puts each "keyword" into a SuggestItem.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) data;
			JSONArray ret = allJsonObject.optJSONArray("ret");
			boolean res = false;
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);
				if (info.indexOf("SUCCESS") >= 0) {
					res = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					result.put("errCode", new Integer(Constants.code502));
				}
			}

			// A missing "data" object makes this chain throw NullPointerException, which the catch
			// turns into 502.
			JSONArray keyWordv = allJsonObject.optJSONObject("data")
					.optJSONArray("result");
			if (keyWordv != null && res != false) {
				int size = keyWordv.length();
				result.put("errCode", new Integer(0));
				Vector sitem = new Vector();
				for (int i = 0; i < size; i++) {
					SuggestItem suggest = new SuggestItem();
					JSONObject item = keyWordv.getJSONObject(i);
					suggest.setKeyword(item.optString("keyword"));
					sitem.addElement(suggest);
				}
				result.put("suggestList", sitem);
			} else {
				result.put("errCode", new Integer(Constants.code502));
				// No earlier step in this method puts "errorinfo", so this fixed message is always
				// set on the failure path.
				if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
					result.put("errorinfo", "取得搜索联想词失败！");
				}
			}
		} catch (Exception e) {
			Logger.log(1, "取得搜索联想词失败！" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	/**
	 * 获取所有的类目
	 * 
	 * @param data
	 */
	public static Hashtable convertCategoryList(Object data) {
		// Uses the same "ret" scan. Categories are read from data.categoryData.catList, and any
		// missing link in that chain throws into the catch.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) data;
					
			JSONArray ret = allJsonObject.optJSONArray("ret");
			boolean res = false;
			String info = null;
			for (int i = 0; i < ret.length(); i++) {
				info = ret.getString(i);
				if (info.indexOf("SUCCESS") >= 0) {
					res = true;
					break;
				} else if (info.indexOf("FAIL") >= 0) {
					result.put("errCode", new Integer(Constants.code502));
				}
			}
			JSONArray catory = allJsonObject.optJSONObject("data").optJSONObject(
					"categoryData").optJSONArray("catList");
			if (catory != null && res != false) {
				int size = catory.length();
				result.put("errCode", new Integer(0));
				Vector vCategory = new Vector();
				for (int i = 0; i < size; i++) {
					ContactInfo category = new ContactInfo();
					JSONObject item = catory.getJSONObject(i);
					// Category fields go into the ContactInfo setters as they stand: catId to
					// setName, url to setZipCode, leaf to setAddress, name to setPhone, num to
					// setCity.
					category.setName(item.optString("catId"));
					category.setZipCode(item.optString("url"));
					category.setAddress(item.optString("leaf"));
					category.setPhone(item.optString("name"));
					category.setCity(item.optString("num"));
					vCategory.addElement(category);
				}
				result.put("catList", vCategory);
			} else {
				result.put("errCode", new Integer(Constants.code502));
				// errorinfo is never put earlier here, so the fixed message always applies on
				// failure.
				if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
					result.put("errorinfo", "取得类目列表失败！");
				}
			}
		} catch (Exception e) {
			Logger.log(1, "取得类目列表失败！" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}

	public static Hashtable convertServerConfig(Object data) {
		// Success depends only on "server_url" being an array.
		Hashtable result = new Hashtable();
		try {
			JSONObject allJsonObject = (JSONObject) data;
					
			JSONArray serverUrl = allJsonObject.optJSONArray("server_url");
			if (serverUrl != null) {
				result.put("errCode", new Integer(0));

				// The whole array is kept as one JSON text: ["a","b"] becomes a Vector with the
				// single string ["a","b"], not two elements.
				String sTmp = serverUrl.toString();
				Vector vectorTmp = new Vector();
				vectorTmp.addElement(sTmp);
				result.put("configList", vectorTmp);
			} else {
				result.put("errCode", new Integer(Constants.code502));
				// No earlier step puts "errorinfo", so this fixed message is always set when
				// "server_url" is missing.
				if (CommonUtil.isBlank((String) result.get("errorinfo"))) {
					result.put("errorinfo", "取得tms配置数据失败！");
				}
			}
		} catch (Exception e) {
			Logger.log(1, "取得tms配置数据失败！" + e.toString());
			result.put("errCode", new Integer(Constants.code502));
		}
		return result;
	}
}
