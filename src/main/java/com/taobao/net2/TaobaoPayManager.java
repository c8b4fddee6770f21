/*
 * Submits payment jobs through the SDK's HttpWorker and turns finished jobs into callback results.
 * The singleton initializes HttpWorker once with this package's HTTP bridge, device info and
 * server config. Callers store values with setCredentials or setOrderParams, then submit the
 * matching job. The manager registers itself on each job with addListener, and onValue chooses a
 * branch by job type and result status before reporting to the ResponseListener given to
 * setCallback. Both setters write the same tradeNo field.
 */
package com.taobao.net2;

import com.example.pay.sdk.http.HttpTask;
import com.example.pay.sdk.http.HttpWorker;
import com.example.pay.job.GetRsaPubKeyJob;
import com.example.pay.job.QueryTradeDetailJob;
import com.example.pay.job.TradePayJob;
import com.example.notify.ObjectListener;
import com.taobao.net.ResponseListener;
import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

public class TaobaoPayManager implements ObjectListener{
	private static TaobaoPayManager instance;
	private HttpWorker jobNetwork;
	private HttpTask currentJob;

	private String token = null;
	private String tradeNo = null;
	private String sid = null;
	private String partnerId = null;
	
	private String payPassword = null;
	private String useCoupon = null;
	private String couponAmount = null;
	private String cardId = "";
	private String rsaPublicKey = null;
	private String rsaTimestamp = null;
	
	private ResponseListener callback;

	
	public void setCredentials(String tradeNo, String sid, String partnerId) {
		this.tradeNo = tradeNo;
		this.sid = sid;
		this.partnerId = partnerId;
	}
	
	public void setOrderParams(String tradeNo, String payPassword, String useCoupon, String couponAmount, String rsaPublicKey,
			String rsaTimestamp, String cardId) {
		this.tradeNo = tradeNo;
		this.payPassword = payPassword;
		this.useCoupon = useCoupon;
		this.couponAmount = couponAmount;
		this.rsaPublicKey = rsaPublicKey;
		this.rsaTimestamp = rsaTimestamp;
		this.cardId = cardId;
	}
	
	public static TaobaoPayManager getInstance(){
		if(instance==null){
			instance=new TaobaoPayManager();
	    	// HttpWorker.init runs only on the first call, when the instance is created. It gets a
	    	// new HttpBridge rather than getInstance(), which still shares cookies because the
	    	// cookie field is static.
	    	HttpWorker.init(new HttpBridge(), new DeviceInfo(), new ServerUrlConfig());	    	
		}
		return instance;
	}
	

	public void submitLoginJob() {
		try {
			// Any exception while building or submitting the job is only printed and is never
			// passed to the callback.
			currentJob = new QueryTradeDetailJob(this.tradeNo, this.sid, this.partnerId);
			currentJob.addListener(this);
			jobNetwork = HttpWorker.getInstance();
			jobNetwork.submit(currentJob);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void submitOrderPayJob() {
		// RsaEncryptor returns null on failure, and that null goes to TradePayJob unchanged.
		String pwd = RsaEncryptor.rsaEncrypt(this.payPassword, this.rsaPublicKey, this.rsaTimestamp);		
		boolean coupon = false;
		// useCoupon must be set beforehand, because a null value throws here. Only 'Y', in either
		// case, enables the coupon.
		if ( this.useCoupon.equalsIgnoreCase("Y") ) {
			coupon = true;
		} 
		
		currentJob = new TradePayJob(tradeNo, pwd, coupon, couponAmount, cardId);
		currentJob.addListener(this);
		jobNetwork = HttpWorker.getInstance();
		jobNetwork.submit(currentJob);
	}	

	/*
	 * Reports finished jobs to the callback: 353 for trade detail queries,
	 * 354 for payments. Result code 200 also clears the stored cookies.
	 */
	public void onValue(Object job) {
    	// Public-key job results are only printed, and no callback is made for them.
    	if(job instanceof GetRsaPubKeyJob){
			if ( ((GetRsaPubKeyJob)job).getResultStatus() == 100 ) {
				System.out.println("GetRSAPubKeyJob:100");
			} else {
				System.out.println("GetRSAPubKeyJob:"+((GetRsaPubKeyJob)job).getResultStatus());
			}
    	} else if (job instanceof QueryTradeDetailJob) {
			if ( ((QueryTradeDetailJob)job).getResultStatus() == 100 ) {
				Logger.log(4,"TaobaoJob:100");
				// Only this branch checks callback for null; every other branch calls it directly,
				// so setCallback must come before any job finishes.
				if(callback != null){
					Logger.log(4,"((TaobaoJob) job).getPaid0()"+((QueryTradeDetailJob)job).getPayTradeInfo());
					callback.onResult(353, 0,"",((QueryTradeDetailJob)job).getPayTradeInfo(),null);
				}else{
					Logger.log(2,"no callback set for:");
				}
			}else if(  ((QueryTradeDetailJob)job).getResultStatus() == 200){
				String msg = "获取支付宝订单信息失败";
				System.out.println("TaobaoOrderPayJob;200");
				// Status 200 uses a fixed message and ignores the job memo. It also clears the
				// shared cookie so that a fresh one is captured from the next response.
				HttpBridge bridge = (HttpBridge) HttpBridge.getInstance();
				bridge.clearCookies();
				callback.onResult(353, Constants.code508,
						msg,null,null);
			}else {
				String msg = "获取支付宝订单信息失败";
				String description =((QueryTradeDetailJob) job).getMemo();
				// A non-blank memo from the server is used as the message. Otherwise
				// getErrorMessage maps the status, keeping the default message for unlisted codes.
				if(!CommonUtil.isBlank(description)){
					msg = description;
				}else{
					msg = getErrorMessage(msg,((QueryTradeDetailJob) job).getResultStatus());
				}
				Logger.log(4,"Tdescription:"+msg);
				callback.onResult(353, Constants.code510,
						msg,null,null);
				System.out.println("TaobaoJob:"+((QueryTradeDetailJob) job).getResultStatus());
			}
    	} else if(job instanceof TradePayJob){
			if ( ((TradePayJob)job).getResultStatus() == 100 ) {
				System.out.println("TaobaoOrderPayJob;100");
				callback.onResult(354, 0, "",null,null);
			} else if (  ((TradePayJob)job).getResultStatus() == 200 ) {
				String msg = "订单生成,支付宝付款失败";
				System.out.println("TaobaoOrderPayJob;200");
				HttpBridge bridge = (HttpBridge) HttpBridge.getInstance();
				bridge.clearCookies();
				callback.onResult(354, Constants.code508,
						msg,null,null);
			} else {
				System.out.println("TaobaoOrderPayJob;"+((TradePayJob) job).getResultStatus());
				String description =((TradePayJob) job).getMemo();
				String msg = "订单生成,支付宝付款失败";
				if(!CommonUtil.isBlank(description)){
					msg = description;
				}else{
					msg = getErrorMessage(msg, ((TradePayJob) job).getResultStatus());
				}		
				Logger.log(4,"Tdescription:"+msg);
				callback.onResult(354, Constants.code510,
						msg,null,null);
			}
    	}
		
    }
  
    /**
     * Returns a fixed message for each listed status code and the passed-in default for any other
     * code. For example, 105 gives the wrong-payment-password message, while 999 returns msg
     * unchanged.
     */
    private String getErrorMessage(String msg,int errorCode){
		if (411 == errorCode) {
			msg = "您的支付宝帐号信息不完整，暂时无法操作，请在电脑上登录支付宝进行补充";
	    } else {
		if (105 == errorCode) {
			msg = "支付密码不正确";
		} else {
			if (106 == errorCode) {
				msg = "支付密码连续错误次数超过3次，请3小时后再试";
			} else {
				if (107 == errorCode) {
					msg = "支付账户余额不足";
				} else {
					if (108 == errorCode) {
						msg = "用户余额支付关闭，支付失败";
					} else {
						if (109 == errorCode) {
							msg = "用户状态不允许支付";
						} else {
							if (604 == errorCode) {
								msg = "查询交易详情出错";
							} else {
								if (701 == errorCode) {
									msg = "收付款账户相同，不能付款";
								} else {
									if (801 == errorCode) {
										msg = "交易状态不允许支付";
									} else {
										if (802 == errorCode) {
											msg = "无权支付该笔交易";
										} else {
											if (112 == errorCode) {
												msg = "您的支付宝帐号没有绑定手机帐号，无法操作";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	    }
		return msg;
    }


	public void setCallback(ResponseListener callback) {
		this.callback = callback;
	}
    
    
}
