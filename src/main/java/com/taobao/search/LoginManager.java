/*
 * Holds the single login session and runs a password login as two requests. A public-key request
 * (205) is answered in onResult, which then sends the encrypted login request (202). A login reply
 * that asks for a check code starts an image request (300), and login is then called again with
 * the user's code. Auto-login (203) sends a stored token instead of a password. Successful logins
 * save the session fields to SettingsStore, which restoreSession reads back on the first
 * getInstance, and every outcome reaches observers through notifyError, notifyWarn or notifyInfo.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.TransportManager;
import com.taobao.net.UrlConfig;
import com.taobao.net2.HttpBridge;
import com.taobao.state.Constants;
import com.taobao.state.CountReporter;
import com.taobao.state.DeviceInfo;
import com.taobao.state.EncryptUtil;
import com.taobao.state.SettingsStore;
import com.taobao.state.UpdateCheckTask;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 登录管理
 * @visibility public
 *
 */
public class LoginManager implements ResponseListener {	
	private static LoginManager instance = null;
	
	private boolean loggedIn = false;
	private String sid;
	private String token;
	private String ecode = "";
	/**
	 * The one remembered account: restoreSession fills it from settings, successful logins
	 * overwrite it, and getSessionList returns only this entry.
	 */
	private ResultHeader session = new ResultHeader(this);  // 保存的登录信息
	
	/**
	 * Set once the server asks for a check code; after that, each login request carries the user's
	 * code and its id when both are present.
	 */
	private boolean checkCodeRequired = false;
	private String checkCodeUrl;
	private String checkCodeId;
	/**
	 * Raw image bytes from the check-code request; getCheckCodeImage hands them out once and then
	 * clears them.
	 */
	byte[] checkCodeImage = null;
	
	private HttpRequest loginRequest;
	public HttpRequest rsaRequest, autoLoginRequest;
	private HttpRequest checkCodeRequest;
	private Vector searchObservers;				//com.taobao.search.Logger子类的集合
	
	// for getting RSA key
	boolean rememberPassword = false;
	/**
	 * Credentials and callback data kept by login so the later public-key reply can build the
	 * login request.
	 */
	String password = "";
	String username = "";
	String checkCode = "";
	Object callbackData;
	
	/**
	 * 返回该类的实例
	 *
	 */
	public static LoginManager getInstance() {
		// The first call also loads the saved session, so getSessionList and autoLogin see stored
		// settings from then on.
		if (instance == null) {
			instance = new LoginManager();
			instance.restoreSession();
		}
		return instance;
	}
	
	private LoginManager() {
		super();
	}
	
	/**
	 * 返回是否登录
	 * @return boolean
	 *
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public String getSid() {
		return sid;
	}
	
	private int requestRsaKey(Object userData) {
		// The request object is built once and reused; each call sets the api name and nick
		// parameter again before dispatch.
		if (rsaRequest == null) {
			rsaRequest = UrlConfig.getInstance().createRequest(205);
		}
		rsaRequest.putExtraParam("api", "com.taobao.twc.api.sys.getrsa");
		rsaRequest.putParam("nick", username);
		rsaRequest.setListener(this,userData);
		rsaRequest.dispatch();
		
		return 1;
	}

	/**
	 * 登录接口
	 * @param username 用户名
	 * @param password 密码
	 * @param remember 是否保存密码
	 * @param c checkCode 验证码
	 * @return 登录结果
	 *
	 */
	public int login(String username, String password, boolean remember, String c, Object userData) {
		// Clearing cookies first means the new login does not carry the previous server session.
		HttpBridge.getInstance().clearCookies();	// session clear
		rememberPassword = remember;
		this.username = username;
		this.password = password;
		callbackData = userData;
		this.checkCode = c;
		
		// Only the key request goes out here; the login request is sent from onResult once the key
		// arrives, so 1 means the result is still pending.
		int ret = requestRsaKey(userData);
		
		return ret;
	}
	
	/**
	 * 自动登录接口
	 * @param username 用户名
	 * @param remember 是否保存密码
	 * @return 登录结果
	 *
	 */
	public int autoLogin(String username, boolean remember, Object userData) {

		// Auto-login works only for the account already held in session; any other name fails at
		// once, reported to observers and returned.
		if (!username.equals(session.keyword)) {
			notifyError(Constants.ERR_USERNAME_CHANGED, "用户名不能改变！", userData);
			return Constants.ERR_USERNAME_CHANGED;
		}
		
		// The token saved by the last password login is sent in place of a password.
		String token = SettingsStore.getInstance().getValue("TOKEN");
		rememberPassword = remember;
		this.username = username;
		
		if (autoLoginRequest == null) {
			autoLoginRequest = UrlConfig.getInstance().createRequest(203);
		}
		autoLoginRequest.putExtraParam("api", "com.taobao.client.sys.autologin");
		autoLoginRequest.putParam("token", token);
		autoLoginRequest.setListener(this,userData);
		autoLoginRequest.dispatch();
		
		return 1;
	}
	
	/**
	 * 退出登录
	 * @return int
	 *
	 */
	public int logout() {
		// Logout is local: no request is sent and the saved settings stay, so restoreSession and
		// autoLogin can still use them.
		this.sid = "";
		this.loggedIn = false;
		
		HttpBridge.getInstance().clearCookies();
		
		// Observers hear of logout through the warning callback with code 0 and null userData.
		notifyWarn(0, "", null);		
		
		return 0;
	}
	
	/**
	 * 得到保存的登录信息列表
	 * @return 登录信息列表
	 *
	 */
	public Vector getSessionList() {		
		Vector retVect = new Vector();		
		retVect.addElement(session);
		
		return retVect;
	}
	
	/**
	 * 恢复保存的登录信息
	 * @return int
	 *
	 */
	public int restoreSession() {
		SettingsStore.getInstance();
		String username = SettingsStore.getInstance().getValue("LUN");
		
		com.taobao.state.Logger.log(0, "LOGIN:" + username);
		
		if (username != null) {					
			
			session.keyword = username;
			String password = SettingsStore.getInstance().getValue("LPW");
			
			// The stored password goes into the session's title slot, the same slot case 202 saves
			// under LPW.
			ResultHeader.setTitle(session,password);
					
			String rmb = SettingsStore.getInstance().getValue("LRW");
			// The remember flag is stored as text; only "true", in any letter case, enables it.
			if (rmb.equalsIgnoreCase("true")) {
				session.enabled = true;
			} else {
				session.enabled = false;
			}
		}		

		return 0;
	}
	
	/**
	 * 发送登录请求
	 * @param modulus RSA模数
	 * @param exponent RSA指数
	 * @return int
	 *
	 */
	public int sendLoginRequest(String modulus, String exponent) {
		if (loginRequest == null) {
			loginRequest = UrlConfig.getInstance().createRequest(202);
		}
		
		String epassword;
		
		try {
			// If encryption throws, the request is still sent, with an empty password field.
			epassword = EncryptUtil.encrypt(password, modulus, exponent);
		} catch (Exception e) {
			epassword = "";
			e.printStackTrace();
		}
		
		loginRequest.putExtraParam("api", "com.taobao.client.sys.login");
		loginRequest.putParam("username", username);
		DeviceInfo.getInstance();
		try {
			loginRequest.putParam("imei", DeviceInfo.getStoredImei());
			loginRequest.putParam("imsi", DeviceInfo.getStoredImsi());
			loginRequest.putParam("password", epassword);
			
			// Check-code fields are added only after the server has asked for one and both the
			// code and its id are set.
			if (checkCodeRequired && checkCodeId != null && checkCode != null) {
				loginRequest.putParam("checkCode", checkCode);
				loginRequest.putParam("checkCodeId", checkCodeId);
			}
			
			// While CountReporter has not counted a login, each login request also starts an
			// update check.
			if (!CountReporter.loginCounted) {
				UpdateCheckTask uc = new UpdateCheckTask();
				uc.startCheck(new Integer(0));
			}
		} catch (UnsupportedEncodingException e) {
		}
		
		loginRequest.setListener(this, callbackData);
		loginRequest.dispatch();
	
		return 1;
	}

	/**
	 * Dispatches on the request key; extKey is the userData given to setListener, except for key
	 * 300, where it is the ApiResultHolder built in loadCheckCodeImage.
	 */
	@Override
	// 登录请求结果
	public void onResult(int dmmyKey, int error, String errorString, Object extKey, byte[] byteData) {
		int errno = 0;
		String description = null;
		switch(dmmyKey) {
			case 203:	// 自动登录
				if (error == 0) {
					ResponseData responseData = autoLoginRequest.getResult();
					Object jsonText = responseData.data;
					Hashtable result = ResponseConverter.convertLoginSimple(jsonText);
					
					// A successful auto-login keeps the stored token and password and only
					// refreshes sid, ecode and the remember flag.
					errno = ((Integer) result.get("errCode")).intValue();
					if (errno == 0) {
						this.sid = (String) result.get("sid");
						this.ecode = (String) result.get("ecode");
						this.session.enabled = rememberPassword;
						this.session.keyword = username;
						
						ResultHeader.setSummary(session,ecode);
						
						SettingsStore.getInstance().save("SID", this.sid);
						SettingsStore.getInstance().save("LRW", String.valueOf(rememberPassword));						
						SettingsStore.getInstance().save("LOGINECODE", ResultHeader.getSummary(session));
						
						this.loggedIn = true;
					} else {
						description = (String) result.get("errorinfo");
						if (description != null)
							errorString = description;
						error = errno;
					}
					
					responseData.data = null;

				} else {
					// A transport failure blanks the saved remember flag, token and ecode, so the
					// stored token cannot be reused.
					SettingsStore.getInstance().save("LRW", "");
					SettingsStore.getInstance().save("TOKEN", "");
					SettingsStore.getInstance().save("LOGINECODE", "");
				}
				autoLoginRequest = null;
		
				// Every auto-login outcome, success with code 0 included, reaches observers
				// through notifyError.
				notifyError(error, errorString, extKey);
			break;
			
			case 205:	// 获取RSA公钥
				com.taobao.state.Logger.log(4, "LOGIN_RSA_REQ result:" + error);
				if (error == 0) {
					ResponseData responseData = rsaRequest.getResult();
					Object jsonText = responseData.data;
					Hashtable ht = ResponseConverter.convertLoginRsaKey(jsonText);
					errno = ((Integer) ht.get("errCode")).intValue();
					com.taobao.state.Logger.log(4, "LOGIN_RSA_REQ errCode:" + errno);
					if (errno == 0) {
						String modulus = (String) ht.get("modulus");
						String exponent = (String) ht.get("exponent");		
						// The key reply chains straight into the login request, which uses the
						// credentials saved by login.
						sendLoginRequest(modulus, exponent);
					} else {
						Object info = ht.get("errorinfo");
						// A server error prefers its errorinfo text over the transport's message.
						notifyError(errno, info != null ? info.toString() : errorString, extKey);
					}
				} else {
					notifyError(error, errorString, extKey);
				}
			break;
			
			case 202:	// 登录
				if (error == 0) {
					// parse json
					ResponseData responseData = loginRequest.getResult();
					Object jsonText = responseData.data;
					Hashtable ht = ResponseConverter.convertLogin(jsonText);
					
					errno = ((Integer) ht.get("errCode")).intValue();
					if (errno == 0) {
						this.sid = (String) ht.get("sid");
						this.token = (String) ht.get("token");
						this.ecode = (String) ht.get("ecode");
						this.loggedIn = true;
						this.session.enabled = rememberPassword;
						
						ResultHeader.setTitle(session,password);
						this.session.keyword = username;
						ResultHeader.setSubtitle(session,token);
						ResultHeader.setSummary(session, ecode);
						
						// Every successful login overwrites all six saved settings, which
						// restoreSession and autoLogin read back later.
						SettingsStore s = SettingsStore.getInstance();
						s.save("LPW",ResultHeader.getTitle(session));
						s.save("LUN", this.session.keyword);
						s.save("LRW", String.valueOf(this.session.enabled));						
						s.save("TOKEN", ResultHeader.getSubtitle(session));						
						s.save("SID", this.sid);
						s.save("LOGINECODE", ResultHeader.getSummary(session));

						
					} else if (errno == Constants.ERR_CHECK_CODE_REQUIRED) {
						// The reply gives an image URL and an id; the image is fetched now, and
						// the id is sent back with the next login.
						checkCodeUrl = (String) ht.get("checkCodeUrl");
						checkCodeId = (String) ht.get("checkCodeId");
						description = (String) ht.get("errorinfo");
						if (description != null)
							errorString = description;
						error = errno;
						checkCodeRequired = true;
						
						checkCodeImage = null;
						// Passing true cancels requests still waiting in the transport before the
						// image request is queued.
						loadCheckCodeImage(extKey, checkCodeUrl, true);	
					} else {
						description = (String) ht.get("errorinfo");
						if (description != null)
							errorString = description;
						error = errno;
					}
					
					responseData.data = null;
				}
				loginRequest = null;
				// Every login outcome is reported here, including ERR_CHECK_CODE_REQUIRED before
				// the image arrives; the image's arrival is reported later through notifyInfo.
				notifyError(error, errorString, extKey);
			break;
			
			case 300:	// 验证码图片
				// Bytes are kept only when the holder's resultType is 0, as set in
				// loadCheckCodeImage; a failed image request is not reported to observers.
				if (error == 0
						&& ((ApiResultHolder) extKey).resultType == 0
						&& byteData != null) {
					checkCodeImage = byteData;
					notifyInfo(Constants.ERR_CHECK_CODE_REQUIRED, errorString, extKey);
				}
			break;
		}
	}
	
	/**
	 * 得到验证码图片
	 * @return Image
	 *
	 */
	public Image getCheckCodeImage(){
		Image checkCodeImg = null;
		try {
			if (null==this.checkCodeImage) {
        		return null;
        	}
        	
        	checkCodeImg = Image.createImage(checkCodeImage, 0, checkCodeImage.length);
		} catch (Exception ex) {
			com.taobao.state.Logger.error("ex getImage");
			return null;
		}
		// The bytes are cleared only after a successful decode, so a failed decode leaves them for
		// getCheckCodeBytes.
		this.checkCodeImage = null;
		return checkCodeImg;
	}
	
	public byte[] getCheckCodeBytes() {
		return checkCodeImage;
	}
	
	/**
	 * 设置回调接口
	 * @param sro
	 *
	 */
	public synchronized void addSearchObserver(Logger sro) {
		if (sro == null) {
			com.taobao.state.Logger.log(1, "null search observer");
			return;
		}
		
		if (searchObservers == null) {
			searchObservers = new Vector();
		}
		
		// Duplicates are ignored, so each observer hears an event at most once.
		if (!searchObservers.contains(sro)) {
			searchObservers.addElement(sro);
		}
	}
	
	/**
	 * 移除回调接口
	 * @param sro
	 *
	 */	
	public synchronized void removeSearchObserver(Logger sro) {
		if (searchObservers == null) {
			return;
		}
		
		searchObservers.removeElement(sro);
	}
	
	/**
	 * 调用回调接口 
	 * @param error
	 * @param errorString
	 * @param userData
	 *
	 */	
	public void notifyError(int error, String errorString, Object userData) {
		if (searchObservers == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		// Observers are copied under the lock and called outside it, so a callback may register or
		// remove observers without disturbing this loop.
		synchronized (this) {
			listenersCopy = new Object[searchObservers.size()];
			searchObservers.copyInto(listenersCopy);
		}
		
		for (int i = 0; i < listenersCopy.length; i++) {
			Logger sro = (Logger)listenersCopy[i];
			sro.logError(error, errorString, userData);
		}
		
		listenersCopy = null;
	}
	
	/**
	 * 调用回调接口 
	 * @param error
	 * @param errorString
	 * @param userData
	 *
	 */	
	public void notifyWarn(int error, String errorString, Object userData) {
		if (searchObservers == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		// Uses the same snapshot pattern as notifyError.
		synchronized (this) {
			listenersCopy = new Object[searchObservers.size()];
			searchObservers.copyInto(listenersCopy);
		}
		
		for (int i = 0; i < listenersCopy.length; i++) {
			Logger sro = (Logger)listenersCopy[i];
			sro.logWarn(error, errorString, userData);
		}
		
		listenersCopy = null;
	}
	
	/**
	 * 调用回调接口 
	 * @param error
	 * @param errorString
	 * @param userData
	 *
	 */	
	public void notifyInfo(int error, String errorString, Object userData) {
		if (searchObservers == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		// Uses the same snapshot pattern as notifyError.
		synchronized (this) {
			listenersCopy = new Object[searchObservers.size()];
			searchObservers.copyInto(listenersCopy);
		}
		
		for (int i = 0; i < listenersCopy.length; i++) {
			Logger sro = (Logger)listenersCopy[i];
			sro.logInfo(error, errorString, userData);
		}
		
		listenersCopy = null;
	}

	/**
	 * 获取登录用户名
	 * @return String
	 *
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * 得到验证码
	 * @param userData
	 * @param url
	 * @param canCancel
	 *
	 */	
	public void loadCheckCodeImage(Object userData, String url, boolean canCancel) {
		if (canCancel) {
			TransportManager.getInstance().cancelWaiting();
		}
		
		if (checkCodeRequest == null) {
			checkCodeRequest = UrlConfig.getInstance().createRequest(300);
		}
		checkCodeRequest.putParam("url", url);
		
		// The holder wraps the caller's userData with resultType 0, which onResult case 300 checks
		// before keeping the bytes.
		ApiResultHolder h = new ApiResultHolder(this);
		h.payload  = userData;
		h.resultType = 0;
		
		checkCodeRequest.setListener(this, h);
		checkCodeRequest.dispatch();
	}
}
