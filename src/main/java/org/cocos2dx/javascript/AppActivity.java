package org.cocos2dx.javascript;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity: the engine runs the JavaScript game in it, and the WeChat entry screens hand
 * their results to the game through DoCallJsValue.
 */
public class AppActivity extends Cocos2dxActivity {
	
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private static AppActivity activity;
	
	public IWXAPI weixinApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DoCallJsValue and getActivity read this field, so they need onCreate to have run first.
		activity = this;
		weixinApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		weixinApi.registerApp(WX_APP_ID);
	}
	
	public static AppActivity getActivity() {
		return activity;
	}
	
	/**
	 * Runs the script on the engine's GL thread.
	 */
	public static void DoCallJsValue(final String value) {
		// Callers may be on any thread. The post returns at once, before the script has run.
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(value);
			}
		});
	}
}
