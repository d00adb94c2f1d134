/*
 * Stand-in for WeChat's open SDK (package com.tencent.mm.sdk, which no registry serves): a pay
 * request.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	
	@Override
	public void toBundle(Bundle bundle) {
		// These extra names are this stub's own; WeChat's SDK writes _wxapi_payreq_ keys.
		bundle.putString("wx_pay_appid", appId);
		bundle.putString("wx_pay_partnerid", partnerId);
		bundle.putString("wx_pay_prepayid", prepayId);
		bundle.putString("wx_pay_noncestr", nonceStr);
		bundle.putString("wx_pay_timestamp", timeStamp);
		bundle.putString("wx_pay_package", packageValue);
		bundle.putString("wx_pay_sign", sign);
	}
}
