/*
 * Runs one report through CountReporter with ApiUrlProvider as its URL source, unregisters on the
 * first event, and logs success when errCode is 0.
 */
package com.taobao.state;

public class UpdateCheckTask implements Observer {

	public void startCheck(Integer param) {
		CountReporter.getInstance().addObserver(this);
		CountReporter.getInstance().start(param, ApiUrlProvider.getInstance());
	}

	@Override
	public void onEvent(int errCode, String info, Object ExtraInfo) {
		CountReporter.getInstance().removeObserver(this);
		if (errCode == 0) {
			Logger.log(Logger.INFO, "成功！");
		} else {
			Logger.log(Logger.INFO, "失败！");
		}

	}
}
