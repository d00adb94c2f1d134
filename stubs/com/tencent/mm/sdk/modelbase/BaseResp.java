/*
 * Stand-in for WeChat's open SDK (package com.tencent.mm.sdk, which no registry serves): the result
 * that WeChat hands back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	
	/**
	 * Only three codes here; the SDK's ErrCode also has -1, -3 and -5.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
	
	public int errCode;
	
	/**
	 * 1: login, 2: share, 5: pay.
	 */
	public abstract int getType();
}
