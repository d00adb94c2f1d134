/*
 * Login results from WeChat come back to the Cocos JavaScript layer through this activity.
 * onCreate passes the launching intent to the shared weixinApi held by AppActivity, and the SDK
 * then calls onReq or onResp. onResp turns the response code into one JavaScript call through
 * AppActivity.DoCallJsValue. The static entryType decides whether failures are reported as login
 * errors. Each callback ends by finishing the activity.
 */
package com.quarorex.hall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Shared by all instances; only the value 1 (login) makes failures send
	 * sdk_login_err_callback, so with any other value denied, cancelled and unknown responses send
	 * nothing.
	 */
	public static int entryType=1;//1:登录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the WeChat response from the intent and calls back onReq or onResp on
        // this handler.
        AppActivity.getActivity().weixinApi.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        finish();
    }
    
    @Override
   public void onResp(BaseResp resp)
    {
    	// Denied, cancelled and any unlisted code take the same login-error path; only ERR_OK
    	// sends a success callback.
    	switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	if(entryType==1){
					AppActivity.DoCallJsValue("sdk_login_err_callback();");
				}
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	if(entryType==1){
					AppActivity.DoCallJsValue("sdk_login_err_callback();");
				}
	            break;
	        case BaseResp.ErrCode.ERR_OK:
	            // An OK response that is not an auth response is treated as a finished share,
	            // whatever entryType holds.
	            if(resp instanceof SendAuth.Resp){
					String code = ((SendAuth.Resp) resp).code;
					try {
						// The code goes into the JavaScript call as a quoted string literal.
						AppActivity.DoCallJsValue("sdk_login_callback("+JSONObject.quote(code)+");");
					}catch (Exception e){
						// If building or sending the success call throws, the error callback is
						// sent instead.
						AppActivity.DoCallJsValue("sdk_login_err_callback();");
					}

				}else {
					AppActivity.DoCallJsValue("sdk_share_callback(1);");
				}
	            break;
	        default:
	        	if(entryType==1){
					AppActivity.DoCallJsValue("sdk_login_err_callback();");
				}
	            break;
		}
    	
    	finish();
    }

}
