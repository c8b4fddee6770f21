/*
 * Holds up to five independently loaded images for one item (main, thumb, activity, recommend and
 * advert), each with its own URL, state, request and raw bytes. A getter called while its slot is
 * NONE and has a non-blank URL sends a request of type 300 tagged with a resultType, then returns
 * the caller's placeholder. onResult later stores the bytes and marks the slot LOADED or FAILED.
 * Once a slot is LOADED, each getter call decodes the stored bytes into a new Image and falls back
 * to the placeholder when decoding fails. refresh and the release methods put slots back to NONE
 * so they load again.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseListener;
import com.taobao.net.TransportManager;
import com.taobao.net.UrlConfig;
import com.taobao.state.Logger;

import javax.microedition.lcdui.Image;

public class ImageItem extends Refresher implements ResponseListener {
  public String imageUrl ="";
  public String thumbUrl = "";  
  public String activityUrl = "";
  public String bannerUrl = "";
  public String iconUrl = "";	
  
  private int thumbState = STATE_NONE;
  private int mainState = STATE_NONE;
  private int activityState = STATE_NONE;
  private int recommState = STATE_NONE;
  private int advertState = STATE_NONE;
 
  /**
   * NONE lets a getter send a request, READY and FAILED make getters return the placeholder, and
   * LOADED makes them decode the held bytes.
   */
  private static int STATE_NONE = 0;
  private static int STATE_READY = 1;
  private static int STATE_LOADED = 2;
  private static int STATE_FAILED = 3;
  
  protected HttpRequest mainLoader;
  protected HttpRequest thumbLoader;
  protected HttpRequest activityLoader;
  protected HttpRequest recommLoader;
  protected HttpRequest advertLoader;
  
  byte[] mainBytes = null;
  byte[] thumbBytes = null;
  byte[] activityBytes = null;
  byte[] recommBytes = null;
  byte[] advertBytes = null;
  public int requestId = -1;
  protected int loadCount = 0;
  protected int errorCount = 0;
  
  	public byte[] getMainBytes() {
		return mainBytes;
	}

	/**
	 * A non-null array marks the main slot LOADED, so getImage decodes it without a request; null
	 * clears the bytes but leaves the state unchanged.
	 */
	public void setMainBytes(byte[] mainBytes) {
		this.mainBytes = mainBytes;
		if(this.mainBytes != null ) 
			mainState = STATE_LOADED;
	}
	/**
	 * Builds the Image from the whole array. Any exception from createImage, such as undecodable
	 * data, is logged and turned into null so callers can fall back to their placeholder.
	 */
	public Image decodeImage(byte[] bs){
		if(null == bs)return null; 
		byte[] bytes = bs;
		Image image = null;
	     try {
	         if (null == bytes) {
	           return null;
	         }
	         image = Image.createImage(bytes, 0, bytes.length);
	         bytes = null;
	     } catch (Exception ex) {
	       Logger.error("ex getImage");
	       return null;
	     }
	     return image;
	}
	   

  /**
   * Routes a finished type-300 request by the resultType stored in its ItemResponse: 0 goes to
   * main, 2 to activity, 3 to recommend, 4 to advert, and anything else (thumb requests use 1) to
   * the thumb slot. A non-zero error changes nothing, so the slot stays NONE and the next getter
   * call requests it again. A success with null bytes marks the slot FAILED.
   */
  public void onResult(int requestType, int error, String message, Object data, byte[] bytes) {
	  switch (requestType) {
	    case 300:
			if (error == 0) {
				 ItemResponse res = (ItemResponse)data;
				 	 if(res.resultType==0){					  
						 if (bytes != null) {
							 mainState = STATE_LOADED;
							 mainBytes = bytes;							 
						 }else{							 
							 mainState=STATE_FAILED;
						 }
					 }else if(res.resultType==2){						
						if (bytes != null) {
							 activityState = STATE_LOADED;
							 activityBytes = bytes;
						}else{
							activityState=STATE_FAILED;
						}
					 }else if(res.resultType==3){					
						 if (bytes != null) {
							 recommState = STATE_LOADED;
							 recommBytes = bytes;
						 }else{
							 recommState=STATE_FAILED;
						 }
					 }else if(res.resultType==4){
						 if (bytes != null) {
							 advertState = STATE_LOADED;
							 advertBytes = bytes;
						 }else{
							 advertState=STATE_FAILED;
						 }
					 }else{
						 if (bytes != null) {
							 thumbState = STATE_LOADED;
							 thumbBytes = bytes;
							
						 }else{							 
							 thumbState=STATE_FAILED;
						 }
						 
					 }							
			}
		    break;
	    default:
	      break;
	  }
	}
  
  public Image getImage(Image img, Object param) {
	    // Until onResult arrives the state is still NONE, so each call in that time dispatches the
	    // request again with the current imageUrl.
	    if ((mainState == STATE_NONE) && (imageUrl !=null && !imageUrl.trim().equalsIgnoreCase(""))) {
	      if (mainLoader == null) {	    	
	          mainLoader = UrlConfig.getInstance().createRequest(300);
	      }
	      mainLoader.putParam("url", imageUrl);
	      // The ItemResponse carries this item, the caller's payload and resultType 0, which
	      // onResult uses to pick the main slot.
	      ItemResponse res = new ItemResponse(this);
	      res.payload = param;
	      res.resultType=0;
	      mainLoader.setListener(this, res); 
	      mainLoader.dispatch();
	    } else if (mainState == STATE_READY) {
	      return img;
	    } else if ((mainState == STATE_LOADED)) {
	    	// A LOADED slot with null bytes falls through to the final return of the placeholder.
	    	if (mainBytes != null) {
	    		Image bttt = decodeImage(mainBytes);
	    		if (bttt != null) {
	    			return bttt;
	    		} else {
	    			return img;
	    		}
	    	}
	    } else if (mainState == STATE_FAILED) {
	      return img;
	    }
	    return img;
  }

  public Image getThumbImage(Image img, Object param) {
	    if ((thumbState == STATE_NONE) && (thumbUrl !=null && !thumbUrl.trim().equalsIgnoreCase("")))  {
	    	// A null param makes the shared TransportManager run cancelWaiting before this
	    	// thumbnail request is sent.
	    	if(param==null){
	    		TransportManager.getInstance().cancelWaiting();
	    	}
	    	
	      if (thumbLoader == null) { 
	    	  Logger.log(0,"begin fatchImage");  
	        thumbLoader = UrlConfig.getInstance().createRequest(300);   
	      }
	      thumbLoader.putParam("url", thumbUrl);
	      ItemResponse res = new ItemResponse(this);
	      res.payload = param;
	      // onResult does not match resultType 1 explicitly; it reaches the thumb slot through the
	      // final else.
	      res.resultType=1;
	      thumbLoader.setListener(this, res);
	      thumbLoader.dispatch();
	    } else if (thumbState == STATE_READY) {
	      return img;
	    } else if (thumbState == STATE_LOADED) {
	      if (thumbBytes != null) {
	        Image dt = decodeImage(thumbBytes);
	        if (dt != null) {
	          return dt;
	        }
	        return img;
	      }
	    }else if(thumbState == STATE_FAILED){
	      return img;
	    }
	    
	    
	    return img;
  }

  
  public Image getActivityImage(Image img, Object param) {
	 
    if ((activityState == STATE_NONE) && (activityUrl !=null && !activityUrl.trim().equalsIgnoreCase(""))) {
      // the activity image loader is created only once
      if (activityLoader == null) { 
    	  Logger.log(0,"begin fatchActivityImage");  
        activityLoader = UrlConfig.getInstance().createRequest(300);
      }   
        // As for the main image, each call while NONE sends the current activityUrl, so a
        // refresh requests it again.
        activityLoader.putParam("url", activityUrl);
        ItemResponse res = new ItemResponse(this);
        res.payload = param;
        res.resultType=2;
        activityLoader.setListener(this, res);      
        activityLoader.dispatch();        
      
    } else if (activityState == STATE_READY) {
      return img;
    } else if (activityState == STATE_LOADED) {      
        if (activityBytes != null) {
          Image dt = decodeImage(activityBytes);          
          if (dt != null) {
            return dt;
          }
          return img;
        }
     
    }else if(activityState == STATE_FAILED){
      return img;
    }   
    return img;
  }
  
  public Image getRecommImage(Image img, Object param,Object url) {
		// The URL comes from the url argument rather than a field, and it is put on the request
		// only when the loader is first created.
		if((recommState == STATE_NONE) && (url !=null && !url.toString().trim().equalsIgnoreCase(""))){
			if (recommLoader == null) {
				Logger.log(0,"begin fatchMainRecommImage");  
				recommLoader = UrlConfig.getInstance().createRequest(300);
				recommLoader.putParam("url", url);			
			}
			ItemResponse res = new ItemResponse(this);
	        res.payload = param;
	        res.resultType=3;
	        recommLoader.setListener(this, res);	
	        recommLoader.dispatch();
		}else if (recommState == STATE_READY) {
			 System.out.println("ready!");
		      return img;
		}else if(recommState == STATE_LOADED){
			if (recommBytes != null) {
	          Image dt = decodeImage(recommBytes);          
	          if (dt != null) {
	            return dt;
	          }
	          return img;
	        }
		}else if(recommState == STATE_FAILED){
		      return img;
		} 
		return img;
}
  
  public Image getAdvertImage(Image img, Object param,Object url,boolean isLoadMore) {
		if((advertState == STATE_NONE) && (url !=null && !url.toString().trim().equalsIgnoreCase(""))){
			// When loading more, the shared TransportManager runs cancelWaiting before the advert
			// request is sent.
			if(isLoadMore){
				TransportManager.getInstance().cancelWaiting();
			}
			if (advertLoader == null) {
				Logger.log(0,"begin fatchAdvertDetailImage"); 
				advertLoader = UrlConfig.getInstance().createRequest(300);
				advertLoader.putParam("url", url);			
			}
		ItemResponse res = new ItemResponse(this);
	        res.payload = param;
	        res.resultType=4;
	        advertLoader.setListener(this, res);	
	        advertLoader.dispatch();
		}else if (advertState == STATE_READY) {
		      return img;
		}else if(advertState == STATE_LOADED){
			if (advertBytes != null) {
	          Image dt = decodeImage(advertBytes);          
	          if (dt != null) {
	            return dt;
	          }
	          return img;
	        }
		}else if(advertState == STATE_FAILED){
		      return img;
		} 
		return img;
}
  
  /**
   * Drops all five byte arrays and resets every slot to NONE while keeping the loaders, so the
   * next getter calls reuse them to request again. System.gc() then asks the VM to reclaim the
   * released arrays.
   */
  public void refresh(){
	  mainBytes = null;
	  thumbBytes = null;  
	  activityBytes = null;
	  recommBytes = null;
	  advertBytes = null;
	  thumbState = STATE_NONE;
	  mainState = STATE_NONE;
	  activityState = STATE_NONE;
	  recommState = STATE_NONE;
	  advertState = STATE_NONE;
	  System.gc();
  }
  
  /**
   * Resets only the thumb slot and leaves the other four images as they are.
   */
  public void releaseThumb() {
	  thumbBytes = null;
	  thumbState = STATE_NONE;
  }
  
  public void releaseRecomm(){
	  recommBytes = null;
	  recommState = STATE_NONE;
  }
}
