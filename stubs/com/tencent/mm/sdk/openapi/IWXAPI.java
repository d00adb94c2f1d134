/*
 * Stand-in for WeChat's open SDK (package com.tencent.mm.sdk, which no registry serves).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);
	
	/**
	 * Hands the response that the WeChat app put in the intent to the handler.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
	
	/**
	 * Hands the request to the WeChat app.
	 */
	boolean sendReq(BaseReq req);
}
