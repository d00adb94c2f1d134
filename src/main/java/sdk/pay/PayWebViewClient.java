package sdk.pay;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import org.json.JSONObject;

final class PayWebViewClient extends WebViewClient {
	final PayRequestHelper helper;
	
	PayWebViewClient(PayRequestHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Image loading is re-enabled once the page has finished.
		view.getSettings().setBlockNetworkImage(false);
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			PayLogUtil.log("setLoadsImagesAutomatically");
			view.getSettings().setLoadsImagesAutomatically(true);
		}
		PayLogUtil.log("onPageFinished url = " + url);
		if ((url.startsWith("alipays://"))
			|| (url.contains("alipayqr"))
			|| (url.startsWith("intent://"))) {
			PayRequestHelper.openAppLink(helper, url);
		} else if (url.startsWith("weixin://")) {
			PayRequestHelper.openWeiXinLink(helper, url);
		} else if (url.contains("scheme=")) {
			String shortUrl = URLDecoder.decode(url.substring(7 + url.indexOf("scheme=")));
			PayLogUtil.log("shortUrl = " + shortUrl);
			PayRequestHelper.openAppLink(helper, shortUrl);
		} else {
			if ((helper.payInfo == null)
				|| (!url.startsWith(helper.payInfo.getAliUrl()))) {
				return;
			}
			PayLogUtil.log("Aliurl!!!!");
			// JSONObject.quote wraps the id as a quoted, escaped string literal before it is
			// inserted into the script.
			helper.loadUrl("javascript:window.location.href=document.getElementById(" + JSONObject.quote(helper.payInfo.getAliImgId()) + ").value");
			return;
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
		PayLogUtil.log("onReceivedError failingUrl = " + failingUrl);
		if (!TextUtils.isEmpty(failingUrl)) {
			PayRequestHelper.openAppLink(helper, failingUrl);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void onReceivedError(WebView view,
		WebResourceRequest request,
		WebResourceError error) {
		PayLogUtil.log("onReceivedError request = " + request.getUrl());
		if (request.getUrl() != null) {
			String url = request.getUrl().toString();
			if (!TextUtils.isEmpty(url)) {
				PayRequestHelper.openAppLink(helper, url);
			}
		}
	}
}
