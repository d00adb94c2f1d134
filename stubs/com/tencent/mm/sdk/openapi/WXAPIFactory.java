/*
 * Stand-in for WeChat's open SDK (package com.tencent.mm.sdk, which no registry serves). Its API
 * talks to the WeChat app through intents: a response comes in the extras wx_resp_type (1 login,
 * 2 share, 5 pay), wx_resp_err_code and wx_resp_code (the login code); a request goes out to the
 * package com.tencent.mm with its fields as extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	
	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;
			
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
			
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_resp_type")) {
					return false;
				}
				final int type = intent.getIntExtra("wx_resp_type", 0);
				BaseResp resp;
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("wx_resp_code");
					resp = auth;
				} else {
					// Pay and share results come as a bare BaseResp here; the SDK gives PayResp
					// and SendMessageToWX.Resp.
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
				}
				resp.errCode = intent.getIntExtra("wx_resp_err_code", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
			
			@Override
			public boolean sendReq(BaseReq req) {
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				Intent intent = new Intent("com.tencent.mm.sdk.SEND_REQ").setPackage("com.tencent.mm")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("wx_app_id", registeredAppId)
					.putExtras(bundle);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
