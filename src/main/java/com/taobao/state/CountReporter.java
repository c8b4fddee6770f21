package com.taobao.state;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Sends the login count and the daily time count, retrying on its own thread until the server
 * confirms.
 */
public class CountReporter implements StatusListener, Runnable{

	private static CountReporter instance = null;
	/**
	 * These are set only in getInstance, so report and onResult rely on getInstance having been
	 * called first.
	 */
	private static Notifier store = null;
	private static NetworkFacade settings = null;

	// set once the login/time count has been reported
	public static boolean loginCounted = false;
	public static boolean timeCounted = false;
	private Integer mode;
	UrlProvider callback = null;
	private Thread thread = null;

	private Vector observers;		// Observer vector.

	/**
	 * Gets the single instance of CountReporter.
	 * @return CountReporter singleton
	 */
	public static CountReporter getInstance() {
		if (instance == null){
			instance = new CountReporter();
		}
		if(store == null){
			store = Notifier.getInstance();
		}
		if(settings== null){
			settings = NetworkFacade.getInstance();
		}
			return instance;
	}

	/**
	 * start the thread
	 */
	public void startThread(){

		thread = new Thread(this);
		thread.start();

	}
	/**
	 * start work
	 * @param mode
	 * @param callback
	 */
	public synchronized void start(Integer mode,UrlProvider callback){
		// Mode 0 reports login and mode 1 reports time. Both fields must be set before the thread
		// starts.
		this.mode = mode;
		this.callback = callback;
		startThread();
	}

	/**
	 * according to the mode to send the count request.
	 * @param mode
	 */
    public void report(Integer mode) {
    	try{

				String url = "";

				// Mode values other than 0 and 1 send nothing.
				switch(mode.intValue()) {
				case 0://count the  /countlogin
					url = callback.getUrl(0);
					String isCounted = settings.transform("countlogin");
					// Login is reported only while no "countlogin" value is stored.
					if(null != isCounted && !isCounted.equals("")){
						break;
					}
					store.addObserver(this);
					store.setCallbackTag(mode);

					store.requestUrl(url);
					break;

				case 1://count the send /counttime
					int curDate = Integer.parseInt(currentDate());
					String lastDate = settings.transform("counttime");
					url = callback.getUrl(1);
					// The first-ever time report appends "1" to the url. Later reports go out only
					// when today's yyyyMMdd number exceeds the stored one. A non-numeric stored
					// value ends up in the catch below.
					if(null == lastDate || "".equals(lastDate.trim())){
						store.addObserver(this);
						store.setCallbackTag(mode);
						store.requestUrl(url+"1");
					}else if(curDate>Integer.parseInt(lastDate))
					{
						store.addObserver(this);
						store.setCallbackTag(mode);
						store.requestUrl(url);
					}
					break;
				}
    	}catch(Exception ee){
    		ee.printStackTrace();
    	}
    }

    /**
     * set the flag after send the count request to server.
     * @param id
     * @param result
     * @param callbackTag
     */
    public void onResult(int id, String result, Integer callbackTag) {
    	switch(callbackTag.intValue()) {
    	case 0:
    		// Flags and stored values are set together, so later launches skip the request as
    		// well.
    		loginCounted = true;
    		settings.submit("countlogin","firstlogin");
    		break;
    	case 1:
    		timeCounted = true;
    		settings.submit("counttime",currentDate());
    		break;
    	}
    	// Alert the Observer(s) that we have successfully updated state
    	notifyObservers(id, result, callbackTag);
	}
	/**
	 * send request in thread until it is counted, 10 times at most, the send interval is 30 seconds.
	 */
	public void run() {
		try {
				int times = 0;
				if(mode.intValue() == 1)
				{
					// At most 10 attempts with 30 s between them, which is up to 270 s of waiting.
					// The loop stops early once the matching flag is set.
					do {

						report(this.mode);
			            if (++times >=10) return;

						Thread.sleep(30000);
					} while (!timeCounted);
				}
				else if(mode.intValue() == 0)
				{
					do {
						report(this.mode);
			            if (++times >=10) return;

						Thread.sleep(30000);
					} while (!loginCounted);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the current date.
	 */
    public static String currentDate() {
    	// Produces yyyyMMdd with zero padding. The fixed width keeps the numeric comparison in
    	// report chronological; month index 0 and day 7 give "...0107".
    	String date = "";
    	Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	date += year;
    	if (month+1<=9) {
			date += "0" + (month+1);
		}else {
			date += (month+1);
		}
    	if (day<=9) {
    		date += "0" + day;
		}else {
			date += day;
		}
		return date;
	}

    /**
     * callback
     */
	public void onEvent(int id, String result, Object callbackTag) {
		// Only id 0 is handled. The observer is removed before onResult, so later events from
		// Notifier no longer reach it.
		if(id == 0){
			Notifier.getInstance().removeObserver(this);
			onResult(id, result, (Integer)callbackTag);
		}
	}

	/**
     * Notify all observers of an event, passing it the same arguments we
     * have been called with.
     */
    public void notifyObservers(int id, String result, Object callbackTag) {
       if (observers == null) return;

       // Copy observers as notification may result in removal from this set.
       Object[] obs;
       // Notification works on a copy taken under the lock, so an observer may remove itself
       // during onEvent.
       synchronized(this) {
          obs = new Object[observers.size()];
          observers.copyInto(obs);
       }

       int count = obs.length;
       for(int i=0; i <count; i++) {
          Observer o = (Observer)obs[i];
          Logger.log(3,
                     "count: " + count + " call notifier o=" + o.hashCode() + " i:" + this.hashCode()
                     );
          o.onEvent(id, result, callbackTag);
       }
    }

    /**
     * Adds an observer. If observer is already registered, it is not added again
     */
    public void addObserver(Observer client) {
       // Null observers are logged and ignored, and duplicates are never added.
       if (client == null) {
          Logger.log(1, "null  observer");
          return;
       }
       if (observers == null) observers = new Vector();
       if (!observers.contains(client)) observers.addElement(client);
    }

    /**
     * Removes an observer
     */
    public void removeObserver(Observer client) {
       if (observers == null) return;
       observers.removeElement(client);
    }

}
