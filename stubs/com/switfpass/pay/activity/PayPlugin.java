/*
 * Stand-in for SwiftPass's pay plugin (package com.switfpass.pay, which no registry serves): it
 * hands the request to the pay app in an intent (extras token_id, trade_type, appid) and never
 * reports a payment as made.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	
	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent("com.switfpass.pay.UNIFIED_APP_PAY")
			.setPackage("com.tencent.mm")
			.putExtra("token_id", msg.getTokenId())
			.putExtra("trade_type", msg.getTradeType())
			.putExtra("appid", msg.getAppId());
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("PayPlugin", "no pay app takes " + intent);
		}
	}
}
