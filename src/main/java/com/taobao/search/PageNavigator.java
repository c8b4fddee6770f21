/*
 * Moves a page cursor over a PageSet, showing a page at once when the set already holds it and
 * otherwise building a PageRequest and passing it to config.requestPage. currentPage is the
 * committed zero-based page and tempPage is the target of the latest move, which the notify
 * methods and commitIndex read afterwards. The set's loading flag and request id are shared by
 * every request made here, so a new request for a different page is marked pending and clears that
 * flag first. When Config.showHints is on, successful notifications start background fetches one
 * block ahead or behind before registered LoadListeners are called.
 */
package com.taobao.search;

import java.util.Vector;

import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.util.PageSource;

class PageNavigator implements  ItemGroup,ListenerRegistry {
	/**
	 * Created on first addListener and null until then; changes to it are guarded by this object's
	 * monitor.
	 */
	private Vector observers;

	private final PageSet config;
	/**
	 * A move whose page is not yet held leaves currentPage unchanged and records the target only
	 * in tempPage.
	 */
	private int currentPage;
	private int tempPage;

	public PageNavigator(PageSet pc)	{
		this.config= pc;
		currentPage= 0;
		tempPage= 0;
	}
	/**
	 * Makes the last move's target the committed page, so moves that issued a request take effect
	 * only once this runs.
	 */
	protected void commitIndex() {
		currentPage = tempPage;

	}
	public ListenerRegistry asPageable() {
		return this;
	}
	public int getIdentity()	{
		return hashCode();
	}
	public int loadCurrentPage()	{
		tempPage = 	currentPage;
		// The target is always page 0, because this assignment replaces the copy of currentPage
		// made on the line above.
		tempPage = 0;
		if(config.hasPage(tempPage))	{
			currentPage = tempPage;
			// The window index is the page's first item minus the window's count; for example,
			// page 3 with 10 items per page and a window count of 20 gives index 10.
			PageSet.getCurrentWindow(config).setIndex(currentPage * PageSet.getPageItemCount(config)-PageSet.getCurrentWindow(config).getCount());
			notifyPageLoaded(0,"");
			return 0;
		}else	{
			PageRequest pr = new PageRequest(config);
			if(PageSet.isLoading(config))	{
				// A request already running for this same page is left alone and 0 is returned
				// without a new one.
				if(PageSet.getRequestId(config)== tempPage)	{
					return 0;
				}
				pr.pending = true;
				PageSet.setLoading(config,false);
			}
			pr.requestType = 1;
			pr.page = tempPage;
			pr.view = this;
			return config.requestPage(tempPage, pr);
		}
	}
	public int loadPrevPage()	{
		tempPage = 	currentPage;
		// Page 0 has no predecessor, so the move is refused with STATE_INVALID_PAGE.
		if(currentPage >0)	{
			tempPage--;
			if(config.hasPage(tempPage))	{
			currentPage = tempPage;
			PageSet.getCurrentWindow(config).setIndex(currentPage * PageSet.getPageItemCount(config)-PageSet.getCurrentWindow(config).getCount());
				notifyPrevPageDone(0,"");
				return 0;
			}else	{
				PageRequest pr = new PageRequest(config);
				pr.requestType = 3;
				pr.page = tempPage;
				pr.view = this;
				if(PageSet.isLoading(config))	{
					if(PageSet.getRequestId(config)== tempPage)	{
						// If the wanted page is already loading, this asks for it to be shown on
						// arrival instead of sending a second request.
						PageSet.setPendingShow(config, true);
						return 0;
					}
					pr.pending = true;
					PageSet.setLoading(config,false);
				}
				return config.requestPage(tempPage, pr);

			}
		}else	{
			return PageSource.STATE_INVALID_PAGE;
		}
	}
	public int loadNextPage()	{
		tempPage = 	currentPage;
		// The last valid index is the page count minus 1, so with 5 pages a forward move is
		// allowed only while currentPage is below 4.
		if(currentPage < PageSet.getPageCount(config) -1)	{
			tempPage++;
			if(config.hasPage(tempPage))	{
				currentPage = tempPage;
			PageSet.getCurrentWindow(config).setIndex(currentPage * PageSet.getPageItemCount(config)-PageSet.getCurrentWindow(config).getCount());
				notifyNextPageDone(0,"");
				return 0;
			}else	{
				PageRequest pr = new PageRequest(config);
				pr.requestType = 2;
				pr.page = tempPage;
				pr.view = this;
				if(PageSet.isLoading(config))	{
					if(PageSet.getRequestId(config)== tempPage)	{
						PageSet.setPendingShow(config, true);
						return 0;
					}
					pr.pending = true;
					PageSet.setLoading(config,false);
				}

				return config.requestPage(tempPage, pr);
			}

		}else	{
			return PageSource.STATE_INVALID_PAGE;
		}

	}

	//requests the page one block after the current one in the background
	private int prefetchNext()	{
		Logger.trace("backgroundFetchNext:" +currentPage);
		int idx = 	currentPage;
		// For example, page 2 with a block size of 5 prefetches page 7, and 7 must not pass the
		// last page index.
		idx += PageSet.getBlockSize(config);
		if(idx >PageSet.getPageCount(config) -1)	{
			return PageSource.STATE_INVALID_PAGE;
		}
		// When markPage with true returns true, the page counts as already fetched and no request
		// is sent.
		if(config.markPage(idx,101,true))	{
			Logger.trace("already fetched");
			return 0;
		}
		PageRequest pr = new PageRequest(config);
		pr.requestType = 101;
		pr.page = idx;
		pr.view = this;
		if(PageSet.isLoading(config))	{
			if(PageSet.getRequestId(config)== tempPage)	{
				return 0;
			}
			pr.pending = true;
			PageSet.setLoading(config,false);
		}
		// The loading flag and request id are set before the request, so later moves see this
		// background fetch as the one in flight.
		PageSet.setLoading(config,true);
		PageSet.setRequestId(config, idx);
		return config.requestPage(idx, pr);

	}
	//requests the page one block before the current one in the background
	private int prefetchPrev()	{
		Logger.trace("backgroundFetchPrev:" +currentPage);
		int idx = 	currentPage;
		idx -= PageSet.getBlockSize(config);
		if(idx <0)	{
			return PageSource.STATE_INVALID_PAGE;
		}
		if(config.markPage(idx,103,true))		{
			return 0;
		}
		PageRequest pr = new PageRequest(config);
		pr.requestType = 103;
		pr.page = idx;
		pr.view = this;
		if(PageSet.isLoading(config))	{
			if(PageSet.getRequestId(config)== tempPage)	{
				return 0;
			}
			pr.pending = true;
			PageSet.setLoading(config,false);
		}
		PageSet.setLoading(config,true);
		PageSet.setRequestId(config, idx);
		return config.requestPage(idx, pr);
	}

	public int getPageNumber()	{
		// Converts the zero-based index to a one-based page number.
		return currentPage +1;
	}
	public int getPageItemCount()	{
		// The items left after the window index, capped at one page; with 25 items, index 20 and
		// 10 per page, the result is 5.
		int count = PageSet.getCurrentWindow(config).getItems().size() - PageSet.getCurrentWindow(config).getIndex();
			if(count>PageSet.getPageItemCount(config))
				count =PageSet.getPageItemCount(config);
		return count;

	}


	public Refresher getItem(int index) {
		// index is relative to the page and is offset by the window index to reach the backing
		// vector.
		return (Refresher)PageSet.getCurrentWindow(config).getItems().elementAt(index+PageSet.getCurrentWindow(config).getIndex());
	}
	public  int evictItem(int index)
	{
		// Passes the absolute item position to the source's onSizeChanged; the result is always 0.
		PageSet.getSource(config).onSizeChanged(index+PageSet.getCurrentWindow(config).getIndex());
		return 0;
	}
	public synchronized void addListener(LoadListener lo)	{
		// A null listener is logged and ignored, and a listener already registered is not added
		// twice.
		if(lo==null)	{
			Logger.log(1,"null  observer");
			return;
		}

		if(observers==null)	{
			observers = new Vector();
		}
		if(!observers.contains(lo))
			observers.addElement(lo);

	}

	public synchronized void removeListener(LoadListener lo)	{
		if(observers==null)
			return ;
		observers.removeElement(lo);
	}

		public  void notifyPageLoaded(int code,String msg) {
		// A successful load with hints on starts a background fetch of the next block, but only
		// while nothing is loading.
		if(code==0 && Config.showHints)	{
			if(PageSet.isLoading(config)==false)	{
				prefetchNext();
			}
		}

		if(observers==null)
			return;
		Object tmp[];

		// Listeners are copied under the lock and called outside it, so a callback can add or
		// remove listeners during dispatch.
		synchronized(this){
		tmp = new Object[observers.size()];
		observers.copyInto(tmp);
		}
		int size = tmp.length;

		for(int i=0;i<size;i++)	{
			((LoadListener)tmp[i]).onLoaded(getIdentity(),code,msg);
		}
		tmp=null;
	}
		public  void notifyNextPageDone(int code,String msg) {
			Logger.trace("notifyNextPageDone:"+hashCode());
			if(code==0 && Config.showHints)	{
			// Runs only on the first page of a block; with a block size of 5, tempPage 10
			// qualifies and 11 does not.
			if(tempPage%PageSet.getBlockSize(config) ==0)	{
				if(PageSet.getLastWindow(config)!=null && !config.markPage(tempPage, 102, false))	{
					// 101 is the type prefetchNext sends, so the last window's items are passed on
					// again as a type 102 fetch.
					if(PageSet.getLastWindow(config).getTotal()==101)	{
						PageRequest pr = new PageRequest(config);
						pr.page = tempPage;
						pr.requestType = 102;
						pr.view = this;
						config.onItemsFetched(0,"",pr,PageSet.getLastWindow(config).getItems());
					}
				}
					prefetchNext();
			}

			}

		if(observers==null)
			return;
		Object tmp[];
		synchronized(this){
		tmp = new Object[observers.size()];
		observers.copyInto(tmp);
		}
		int size = tmp.length;
		for(int i=0;i<size;i++)	{
			((LoadListener)tmp[i]).onFailed(getIdentity(),code,msg);
		}
		tmp = null;

	}
	
		public  void notifyPrevPageDone(int code,String msg) {
		if(code==0 && Config.showHints)	{
			// Runs only on the last page of a block; with a block size of 5, tempPage 9 qualifies.
			if(tempPage%PageSet.getBlockSize(config) ==PageSet.getBlockSize(config)-1)	{
				if(PageSet.getLastWindow(config)!=null && !config.markPage(tempPage, 104, false))	{
					if(PageSet.getLastWindow(config).getTotal()==103)	{
						PageRequest pr = new PageRequest(config);
						pr.page = tempPage;
						pr.requestType = 104;
						pr.view = this;
						config.onItemsFetched(0,"",pr,PageSet.getLastWindow(config).getItems());
					}
				}
				prefetchPrev();

			}
		}
		if(observers==null)
			return;
		Object tmp[];

		synchronized(this){
		tmp = new Object[observers.size()];
		observers.copyInto(tmp);
		}
		int size = tmp.length;

		for(int i=0;i<size;i++)	{
			((LoadListener)tmp[i]).onCancelled(getIdentity(),code,msg);
		}
		tmp = null;

	}

}
