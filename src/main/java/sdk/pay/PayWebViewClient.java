package sdk.pay;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import org.json.JSONObject;

final class PayWebViewClient extends WebViewClient {
	final PayRequestHelper webView;
	
	private PayWebViewClient(PayRequestHelper paramPayRequestHelper) {
		webView = paramPayRequestHelper;
	}
	
	PayWebViewClient(PayRequestHelper paramPayRequestHelper, byte paramByte) {
		this(paramPayRequestHelper);
	}
	
	@Override
	public final void onPageFinished(WebView paramWebView, String paramString) {
		paramWebView.getSettings().setBlockNetworkImage(false);
		if (!paramWebView.getSettings().getLoadsImagesAutomatically()) {
			PayLogUtil.log("setLoadsImagesAutomatically");
			paramWebView.getSettings().setLoadsImagesAutomatically(true);
		}
		PayLogUtil.log("onPageFinished url = " + paramString);
		if ((paramString.startsWith("alipays://"))
			|| (paramString.contains("alipayqr"))
			|| (paramString.startsWith("intent://"))) {
			PayRequestHelper.openAppLink(webView, paramString);
		} else if (paramString.startsWith("weixin://")) {
			PayRequestHelper.openWeiXinLink(webView, paramString);
		} else if (paramString.contains("scheme=")) {
			String str = URLDecoder.decode(paramString.substring(7 + paramString.indexOf("scheme=")));
			PayLogUtil.log("shortUrl = " + str);
			PayRequestHelper.openAppLink(webView, str);
		} else {
			if ((webView.payInfo == null)
				|| (!paramString.startsWith(webView.payInfo.getAliUrl()))) {
				return;
			}
			PayLogUtil.log("Aliurl!!!!");
			webView.loadUrl("javascript:window.location.href=document.getElementById(" + JSONObject.quote(this.webView.payInfo.getAliImgId()) + ").value");
			return;
		}
	}
	
	@Override
	public final void onReceivedError(WebView paramWebView, int paramInt,
		String paramString1, String paramString2) {
		PayLogUtil.log("onReceivedError failingUrl = " + paramString2);
		if (!TextUtils.isEmpty(paramString2)) {
			PayRequestHelper.openAppLink(webView, paramString2);
		}
	}
	
	@Override
	@TargetApi(21)
	public final void onReceivedError(WebView paramWebView,
		WebResourceRequest paramWebResourceRequest,
		WebResourceError paramWebResourceError) {
		PayLogUtil.log("onReceivedError request = " + paramWebResourceRequest.getUrl());
		if (paramWebResourceRequest.getUrl() != null) {
			String str = paramWebResourceRequest.getUrl().toString();
			if (!TextUtils.isEmpty(str)) {
				PayRequestHelper.openAppLink(webView, str);
			}
		}
	}
}
