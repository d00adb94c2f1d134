/*
 * Payment results from WeChat come to this activity, which hands its launching intent to
 * AppActivity's shared weixinApi so the SDK can call onReq or onResp. No payment outcome reaches
 * the game, and every path ends in finish().
 */
package com.quarorex.hall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.getActivity().weixinApi.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        finish();
    }
    
	@Override
    protected void onNewIntent(Intent intent) {
        // Only calls the superclass; the WeChat API is given just the intent from onCreate.
        super.onNewIntent(intent);
    }
	
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付响应
		if (resp.getType() == 5) {
			// The switch has only a default branch, so every error code leads straight to
			// finish().
			switch (resp.errCode) {
			default:
				break;
			}
		}
		finish();
	}

}
