/*
 * Runs on its own thread to back up a pager: it saves the pager's seller key and sort order as
 * settings, then, if the pager holds cached items, rewrites a named record store with them in
 * their cached order. The record writer it creates is stored back on the pager so later runs reuse
 * it.
 */
package com.taobao.search;

import com.taobao.state.SettingsStore;
import com.taobao.state.Logger;

/**
* 备份数据的线程
*
*/
class BackupThread extends Thread {
    private final ItemPager backupSource;

    BackupThread(ItemPager source) {
      backupSource = source;
    }

    public void run() {
    	Logger.log(4, "startrun backup data");
      SettingsStore.getInstance().save("OHS", backupSource.sellerKey);
      SettingsStore.getInstance().save("OHU", backupSource.sortOrder);
      if (ItemPager.getCachedItems(backupSource)!= null) {				// 如果有数据，保存到本地缓存中
    	  int size = ItemPager.getCachedItems(backupSource).size();
    	  
				if (ItemPager.getCurrentPage(backupSource) == null) {
					ItemPager.setCurrentPage(backupSource, new ItemRecordWriter());
				}
				if (ItemPager.getCurrentPage(backupSource).open("taobao_ris")) {
					// Clearing first makes the store mirror the cache exactly instead of adding
					// these items to an earlier backup.
					ItemPager.getCurrentPage(backupSource).clearAll();
					for (int i=0; i<size; i++ ) {
						ItemQuery searchItem = (ItemQuery) ItemPager.getCachedItems(backupSource).elementAt(i);
						ItemPager.getCurrentPage(backupSource).writeRecord(searchItem);
					}
					ItemPager.getCurrentPage(backupSource).resetEnumerator();
					ItemPager.getCurrentPage(backupSource).close();
				}				
			}
    	}
    }
