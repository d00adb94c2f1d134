package sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Loads pay pages in an off-screen web view; PayWebViewClient hands the app links they end on to
 * the app that takes them.
 */
final class PayRequestHelper {
	final Activity activity;
	final PayInfo payInfo;
	final WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	PayRequestHelper(Activity activity, PayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
		// The view is built with the activity, so it must be created on the UI thread.
		webView = new WebView(activity);
		// PayWebViewClient loads javascript: URLs into this view, and those need scripts on.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PayWebViewClient(this));
	}
	
	final void loadUrl(String url) {
		PayLogUtil.log("PayRequestHelper loadUrl url = " + url);
		webView.loadUrl(url);
	}
	
	/**
	 * Starts the app of an alipays://, alipayqr or intent:// link, or whatever takes another URL.
	 */
	static void openAppLink(PayRequestHelper helper, String url) {
		try {
			Intent intent = url.startsWith("intent://")
				? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Every non-WeChat link shows the same not-found text.
			startActivity(helper, intent, "AliPay can't be found!");
		} catch (URISyntaxException e) {
			PayLogUtil.log("openAppLink parse failure = " + e.getMessage());
		}
	}
	
	static void openWeiXinLink(PayRequestHelper helper, String url) {
		startActivity(helper, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "WeiXin can't be found!");
	}
	
	private static void startActivity(PayRequestHelper helper, Intent intent, String notFound) {
		PayLogUtil.log("startActivity intent = " + intent);
		try {
			helper.activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(helper.activity, notFound);
		}
	}
}
