/*
 * Holds one window of a PageSet's items: the item Vector, the index of its first item, a count and
 * a total, each read and written through package-level accessors.
 */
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

		Vector getItems() {
			return items;
		}

		void setItems(Vector items) {
			this.items = items;
		}

		int getIndex() {
			return index;
		}

		void setIndex(int index) {
			this.index = index;
		}

		int getCount() {
			return count;
		}

		void setCount(int count) {
			this.count = count;
		}

		int getTotal() {
			return total;
		}

		void setTotal(int total) {
			this.total = total;
		}
		
		
		 /**
		  * Calls refresh on every item, so each element must be a Refresher, then empties the
		  * Vector while keeping the Vector object itself; a null Vector is left alone.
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
