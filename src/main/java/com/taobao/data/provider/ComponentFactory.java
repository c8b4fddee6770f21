/*
 * Builds the three collaborators a DataPipeline needs for one content type and returns them in a
 * fixed slot order. Slot 0 is read as the DataSource, slot 1 as the Codec and slot 2 as the
 * MessageSink. Each type's parser, cache and loader must therefore implement those interfaces.
 * Types 3 and 4 share the promotion classes and differ only in their constructor arguments.
 */
package com.taobao.data.provider;

import com.taobao.client.activity.area.ActivityAreaCache;
import com.taobao.client.activity.area.ActivityAreaLoader;
import com.taobao.client.activity.area.ActivityAreaParser;
import com.taobao.client.activity.promotion.PromotionCache;
import com.taobao.client.activity.promotion.PromotionLoader;
import com.taobao.client.activity.promotion.PromotionParser;
import com.taobao.client.activity.shop.ShopRecomCache;
import com.taobao.client.activity.shop.ShopRecomLoader;
import com.taobao.client.activity.shop.ShopRecomParser;

public class ComponentFactory { 
	
	public static Object[] createComponents( int type ) {
		// Any type other than 1 to 4 falls through to default and returns this array with all
		// three slots null.
		Object[] instances = new Object[3];
		switch ( type ) {
			case 1: // activity area
                    ActivityAreaLoader loader1 = new ActivityAreaLoader();
                    ActivityAreaCache cache1 = new ActivityAreaCache();
                    ActivityAreaParser parser1 = new ActivityAreaParser();
                    instances[2] = loader1;
                    instances[1] = cache1;
                    instances[0] = parser1;                   
                    
                    break;

			case 2: // shop
				ShopRecomLoader loader2 = new ShopRecomLoader( );
                ShopRecomCache cache2 = new ShopRecomCache();
                ShopRecomParser parser2 = new ShopRecomParser();
                instances[2] = loader2;
                instances[1] = cache2;
                instances[0] = parser2;
                break;
				
			case 3: // local promotion
				// Types 3 and 4 reuse the same classes, so these integer arguments are all that
				// tell the two promotion setups apart.
				PromotionLoader l3 = new PromotionLoader( 2 );
				PromotionCache c3 = new PromotionCache(3);
				PromotionParser p3 = new PromotionParser();
	               instances[2] = l3;
	              instances[1] = c3 ;
	             instances[0] = p3;
				break;


			case 4: // tianmao promotion
				PromotionLoader l4 = new PromotionLoader( 1 );
				PromotionCache c4 = new PromotionCache( 4);
				PromotionParser p4 = new PromotionParser();
	               instances[2] = l4;
	              instances[1] = c4 ;
	             instances[0] = p4;
				break;
				
			default:

				break;
		}
		return instances;
	}
}
