package com.taobao.search;

import java.util.Vector;

import com.taobao.state.Logger;

class PageWindow{
		private final PageSet owner;
		private Vector items;
		//the index of first item
		private int index;
		private int count;
		private int total;
		
				
		PageWindow(PageSet owner){				
			this.owner = owner;
		}
		
		
		 /**
		  * Calls refresh on every pooled item, each of which must be a Refresher, then empties the
		  * pool. Does nothing while items is null.
		  */
		 public void releaseAll(){
		    if (items != null) {
		      int n = items.size();
		      Logger.trace("Item pool release pb c=" + n);
		      Object item = null;
		      for (int i = 0; i < n; i++) {
		    	  item = items.elementAt(i);
		        ((Refresher) item).refresh();
		        item = null;
		      }
		      items.removeAllElements();
		    }
		  }
		
	}
