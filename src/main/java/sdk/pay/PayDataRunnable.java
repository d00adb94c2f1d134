/*
 * Chooses the payment route from payInfo's flags. With sdkFlag "1" it hands WeChat either the JSON
 * request or a token with an app id, and plugin "1" picks the plugin variant. Otherwise it loads
 * the open URL in the off-screen web view, or, if there is none, opens the image URL in
 * PayWebViewActivity.
 */
package sdk.pay;

import android.text.TextUtils;

/**
 * Starts the payment on the UI thread once its parameters are in payInfo.
 */
final class PayDataRunnable implements Runnable {
	final PayUtil util;
	
	PayDataRunnable(PayUtil util) {
		this.util = util;
	}
	
	@Override
	public final void run() {
		PayInfo payInfo = util.payInfo;
		boolean plugin = "1".equals(payInfo.getPlugin());
		if ("1".equals(payInfo.getSdkFlag())) {
			if (!TextUtils.isEmpty(payInfo.getPayJson())) {
				if (plugin) {
					PayUtil.weiXinPayJsonPlugin(util, payInfo.getPayJson());
				} else {
					PayUtil.weiXinPayJson(util, payInfo.getPayJson());
				}
			} else if (plugin) {
				PayUtil.weiXinSdkPayPlugin(util, payInfo.getPayToken(), payInfo.getWXAppId());
			} else {
				PayUtil.weiXinSdkPay(util, payInfo.getPayToken(), payInfo.getWXAppId());
			}
		} else if (!TextUtils.isEmpty(payInfo.getOpenUrl())) {
			util.payRequestHelper.loadUrl(payInfo.getOpenUrl());
		} else {
			PayWebViewActivity.startActivity(util.activity, payInfo.getImgUrl());
		}
	}
}
