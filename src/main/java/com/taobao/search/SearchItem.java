/*
 * Search result item with text fields and accessors, plus image loading inherited from ImageItem.
 * Static fields hold the search sorting, filtering and paging state shared by every instance.
 * Advert image responses go to the inherited handler first and are then pushed to registered
 * ImageCallback2 observers along with the decoded image.
 */
package com.taobao.search;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.taobao.net.ResponseListener;
import com.taobao.state.Logger;
import com.taobao.ui.ItemHolder;

public class SearchItem extends ImageItem implements ResponseListener{
  private String title="";
  private String subtitle="";
  private String brand ="";
  private String price = "";
  private String shopName = "";
  private String shopUrl = "";
  private String location = "";
  private String category = "";
  private String sales = "";
  private String rating = "";  
  private String imageTag = "";
  private String description = "";
  private String tag ="";
  private String detailUrl ="";
  private String extra="";
  private String type="";
  
  /**
   * These values are class-wide, not per item, so setPaging and resetSearchState change them for
   * all instances.
   */
  public static int sortType = 0;
  public static int filterType = 0;
  public static int pageIndex = 0;
  public static int pageSize = 1;
  public static int totalPages = 0;
  public static int defaultSort = 1;
/**
 * @return the type
 */
public String getType() {
	return type;
}
/**
 * @param type the type to set
 */
public void setType(String type) {
	this.type = type;
}
public String getDetailUrl() {
	return detailUrl;
}
public void setDetailUrl(String detailUrl) {
	this.detailUrl = detailUrl;
}


public static void setPaging(int pi,int ps) {
 
	pageIndex = pi;
	pageSize = ps;
  }
  
  /**
   * Sets pageSize to 0, unlike its initial value of 1, and passes null to ObjectCache.remove.
   */
  public static void resetSearchState() {
    sortType = 0;
    filterType = 0;
    pageIndex = 0;
    pageSize = 0;
    totalPages = 0;
    ObjectCache.getInstance().remove(null);
  }
	
 
 
  public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getSubtitle() {
	return subtitle;
}
public void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
}
public void setBrand(String brand) {
	this.brand = brand;
}
public void setPrice(String price) {
	this.price = price;
}
public String getShopName() {
	return shopName;
}
public void setShopName(String shopName) {
	this.shopName = shopName;
}
public void setShopUrl(String shopUrl) {
	this.shopUrl = shopUrl;
}
public void setLocation(String location) {
	this.location = location;
}
public void setCategory(String category) {
	this.category = category;
}
public String getSales() {
	return sales;
}
public void setSales(String sales) {
	this.sales = sales;
}
public void setRating(String rating) {
	this.rating = rating;
}
public String getImageTag() {
	return imageTag;
}
public void setImageTag(String imageTag) {
	this.imageTag = imageTag;
}
public void setDescription(String description) {
	this.description = description;
}
public void setTag(String tag) {
	this.tag = tag;
}
public void setExtra(String extra) {
	this.extra = extra;
}
  /**
   * Only resultType 4 is handled. The inherited onResult first updates the advert slot, then
   * observers get the error code, the payload's ItemHolder index as text, and the decoded
   * advertBytes, which is null when no bytes are held. Responses with other resultTypes reach
   * neither the inherited handler nor the observers, so those slots do not change here.
   */
  public void onResult(int requestType, int error, String message, Object data, byte[] bytes) {
	    switch (requestType) {
	      case 300:
	        ItemResponse res = (ItemResponse)data;
	        // only advert image results are passed on to the observers
	        if(res.resultType==4){
	        	super.onResult(requestType, error, message, data, bytes);
	        	notifyObservers(error, String.valueOf(((ItemHolder)res.payload).index), decodeImage(advertBytes),res.payload);
	        }
	        
	        break;
	      default:
	        break;
	    }
	  }
  
  /**
   * Copies the observers into an array under the Vector's lock and calls them outside it, so a
   * callback may add or remove observers without disturbing this loop. An exception from one
   * observer is printed and logged, and the remaining observers are still called.
   */
  public void notifyObservers(int errorCode,String message,Image image,Object obj){
    if (this.observers == null) {
      return;
    }
    Object[] vs;
    synchronized (this.observers) {
      vs = new Object[this.observers.size()];
      this.observers.copyInto(vs);
    }
    int i = 0;
    for (int k = vs.length; i < k; i++) {
      try {
        ((ImageCallback2)vs[i]).onImageReady(errorCode,message,image,obj);
      } catch (Exception ex) {
        ex.printStackTrace();
        Logger.log(0,"ex:" + ex.getMessage());
      }
    }
    vs = null;
  }
  
  
  private Vector observers;
  
  /**
   * A null observer is rejected with a log message, and an observer already present (by equals) is
   * not added twice.
   */
  public void addObserver(ImageCallback2 verify) {
    if (verify == null) {
      Logger.log(1,"null search observer");
      return;
    }
    if (this.observers == null) {
      this.observers = new Vector();
    }
    if (!this.observers.contains(verify)) {
      this.observers.addElement(verify);
    }
  }

  /**
   * When exactly one observer is registered, it is saved in lastObserver before the removal,
   * whether or not it is the one being removed.
   */
  public void removeObserver(ImageCallback2 verify) {
    if (this.observers != null) {
      if (this.observers.size() == 1) {
        this.lastObserver = (ImageCallback2)this.observers.lastElement();
      }
      this.observers.removeElement(verify);
    }
  }


  ImageCallback2 lastObserver = null;
}
