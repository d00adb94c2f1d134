/*
 * Stand-in for WeChat's open SDK (package com.tencent.mm.sdk, which no registry serves): a request
 * that the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	
	/**
	 * Writes the request's fields for the WeChat app.
	 */
	public abstract void toBundle(Bundle bundle);
}
