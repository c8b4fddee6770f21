/*
 * Picks the Provider class for a content type and passes each the same callback and type. Types 3
 * and 4 share one class, told apart by the type argument. Any other type yields null, which
 * DataChannel stores as its provider.
 */
package com.taobao.data.provider;

import com.taobao.client.activity.area.ActivityAreaResultHolder;
import com.taobao.client.activity.promotion.PromotionResultHolder;
import com.taobao.client.activity.shop.ShopRecomResultHolder;

public class ProviderFactory {
	public static Provider create( int type, Callback callback ) {
		Provider provider = null;
	
		switch ( type ) {
			case 1: { // activity area
				provider = new ActivityAreaResultHolder( callback, type );
			}
				break;
			case 2: { // shop
				provider = new ShopRecomResultHolder( callback, type );
			}
				break;
			case 3:{ // local promotion
				provider = new PromotionResultHolder( callback, type );
			}
				break;			
			case 4:{ // tianmao promotion
				provider = new PromotionResultHolder( callback, type );
			}
				break;
			default:
				break;
		}
		return provider;
	}
}
