package com.taobao.search;

import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.SettingsStore;
import java.util.Date;
import java.util.Vector;

/**
 * Keeps recent search keywords, newest at index 0, and stores them under "SEARCHHISTORY" as
 * keyword^time entries joined by "$" (a "$" in a keyword is stored as \u0001).
 */
public class SearchHistory {
   
    private static Vector items=new Vector();//查询历史记录集合
    private static SearchHistory instance = null;
    public static boolean loaded=false;//历史记录是否已经加载
    
    public static SearchHistory getInstance()
    {
        if(instance == null)
            instance = new SearchHistory();
        return instance;
    }
    //增加一条历史记录
    public int addEntry(HistoryItem item)
    {

        // Only the newest entry is checked for a repeated keyword, so older duplicates stay in the
        // list.
        if(items.size()>0 && ((HistoryItem)items.elementAt(0)).getKeyword().equals(item.getKeyword()))
        {
            //最后一次查询与本次查询相同,不做处理
            if(((HistoryItem)items.elementAt(0)).getTime().equals(item.getTime()))
            {
                return 0;
            }
            else
            {
            	//日期不同,删除第一个结果
                items.removeElementAt(0);
            }
        }
        //历史记录超过最大值,头部添加,删除底部,历史记录以日期倒序排列
        if(items.size()>=Config.scrollStep)
        {
            items.removeElementAt(items.size()-1);

        }
        items.insertElementAt(item,0);
        return 0;
    }
    //读取历史记录
    public Vector loadEntries()
    {
		// Storage is read only once, so later calls return the in-memory list, including entries
		// that have not been saved yet.
		if(loaded)
			return items;
        items.removeAllElements();

        SettingsStore factory=SettingsStore.getInstance();
        //读取历史记录,以 $ 分隔的 关键字^时间 字符串
        String value=factory.getValue("SEARCHHISTORY");
        if(! CommonUtil.isBlank(value))
        {
        	//分隔各查询记录
            String[] arr=CommonUtil.split(value, "$");
            for(int i=0;i<arr.length;i++){
                HistoryItem item=new HistoryItem();
                String str=arr[i];
                //分隔日期和关键字 (the time holds no "^", so the last one ends the keyword)
                int index=str.lastIndexOf('^');
                long dayfmt=Long.parseLong(str.substring(index+1));
                Date nowDate=new Date();
                Date itemDate=new Date(dayfmt);
                //超过30天的历史记录,不刷新加载历史记录时删除
                if(CommonUtil.daysBetween(dayfmt,CommonUtil.truncateToDay(nowDate))<=30){
                    item.setKeyword(CommonUtil.replaceAll(str.substring(0,index),"\u0001","$"));
                    item.setTime(String.valueOf(dayfmt));
                    item.setDisplayDate(CommonUtil.formatDate(itemDate));
                    // Storage holds the oldest entry first, so inserting each one at 0 restores
                    // newest-first order.
                    items.insertElementAt(item,0);
                }
            }
        }
        
        loaded=true;
        return items;
    }
    
    /**
     * 获得某一页历史记录集
     * @param pageNo 页码,从1开始
     * @return 该页的历史记录
     */
    public Vector getPage(int pageNo){
    
    	Vector showData=new Vector();
    	
    	if(pageNo<1){
    		pageNo=1;
    	}
    	int end=items.size();
    	//调整需要显示的页数
    	int totalPage=end/Config.cacheHits;
    	if(end%Config.cacheHits!=0){
    		totalPage++;
    	}
    	if(pageNo<totalPage){
    		end=pageNo*Config.cacheHits;
    	}
    	// Walks backwards and inserts at 0, so the page keeps the list's newest-first order.
    	for(int i=end-1;i>(pageNo-1)*Config.cacheHits-1;i--){
            showData.insertElementAt((HistoryItem)items.elementAt(i), 0);
    	}
    	return showData;
    }
   
    public int clear()
    {
        items.removeAllElements();
        return 0;
    }
    //保存历史记录
    public int save()
    {
    	// Writes the oldest entry first, the reverse of the in-memory order, which loadEntries
    	// undoes when reading.
    	StringBuffer buffer=new StringBuffer();
    	//历史记录按日期倒序排列
        for(int i=items.size()-1;i>=0;i--)
        {
            HistoryItem item=(HistoryItem)items.elementAt(i);
            // A "$" in the keyword is stored as \u0001, which no keyword holds, so it splits no entry
            buffer.append(CommonUtil.replaceAll(item.getKeyword(),"$","\u0001")+"^"+item.getTime());
            if(i>0)
                buffer.append("$");
        }
        SettingsStore factory=SettingsStore.getInstance();
        factory.save("SEARCHHISTORY", buffer.toString());
        loaded=false;
        return 0;
    }
    //移除指定索引出的历史记录
    public int removeAt(int index)
    {
        items.removeElementAt(index);
        return 0;
    }
    
    public Vector getItems()
    {
        return items;
    }
    //添加新的查询记录
	public void addKeyword(String keyword) {
		// Loads the stored history first so the new keyword is merged with it.
		loadEntries();//首先载入历史记录
		Date date=new Date();
		HistoryItem hiItem=new HistoryItem();
		hiItem.setKeyword(keyword);
		// The day-truncated time lets a same-day repeat compare equal in addEntry.
		hiItem.setTime(String.valueOf (CommonUtil.truncateToDay(date)));
		hiItem.setDisplayDate(CommonUtil.formatDate(date));
		addEntry(hiItem);		
	}
}
