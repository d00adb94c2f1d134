/*
 * Robolectric tests of the web side of paying: the off-screen web view in PayRequestHelper with
 * its client, and PayWebViewActivity with the methods its page script calls. No server is started.
 * Each test drives page loads or script calls directly, then reads the intents, toasts, dialogs
 * and log lines that result.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class PayWebTest {
	PayUtilTest.ShopActivity shop;
	PayUtil payUtil;
	
	@Before
	public void openShop() {
		shop = Robolectric.buildActivity(PayUtilTest.ShopActivity.class).setup().get();
		payUtil = new PayUtil(shop, PayUtilTest.APP_ID, PayUtilTest.KEY, PayUtilTest.VECTOR, "jft", true);
	}
	
	@After
	public void closeShop() {
		payUtil.destroy();
	}
	
	/** The pay page in the SDK's off-screen web view finishes loading at the URL. */
	private ShadowWebView finishPage(String url) {
		ShadowWebView page = shadowOf(payUtil.payRequestHelper.webView);
		// The shadow must be told to run page-load callbacks before loadUrl, or the client never
		// sees the page finish. idle then runs what the client posted.
		page.performSuccessfulPageLoadClientCallbacks();
		payUtil.payRequestHelper.loadUrl(url);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}
	
	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
	
	@Test
	public void payPageHandsItsAppLinksOn() {
		finishPage("alipays://platformapi/startapp?appId=1");
		Intent aliPay = started();
		assertEquals(Intent.ACTION_VIEW, aliPay.getAction());
		assertEquals("alipays://platformapi/startapp?appId=1", aliPay.getDataString());
		
		finishPage("intent://qr#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;end");
		Intent parsed = started();
		assertEquals("alipayqr://qr", parsed.getDataString());
		assertEquals("com.eg.android.AlipayGphone", parsed.getPackage());
		
		finishPage("weixin://wap/pay?prepayid=p1");
		assertEquals("weixin://wap/pay?prepayid=p1", started().getDataString());
		
		finishPage("http://127.0.0.1/jump?scheme=alipays%3A%2F%2Fplatformapi%2Fstartapp");
		assertEquals("alipays://platformapi/startapp", started().getDataString());
		
		// A load error also ends in a view intent, in this case for the URL that failed.
		payUtil.payRequestHelper.webView.getWebViewClient()
			.onReceivedError(payUtil.payRequestHelper.webView, -2, "failed", "http://127.0.0.1/failed");
		assertEquals("http://127.0.0.1/failed", started().getDataString());
	}
	
	@Test
	public void aliPayPageIsSentToItsCodeElement() {
		// With an Ali URL and an image id set, a page under that URL is not opened as a link. The
		// web view instead runs script that moves to the value of the element with that id, and no
		// activity starts.
		payUtil.payInfo.setAliUrl("http://127.0.0.1/ali");
		payUtil.payInfo.setAliImgId("qrcode");
		ShadowWebView page = finishPage("http://127.0.0.1/ali/page");
		assertEquals("javascript:window.location.href=document.getElementById(\"qrcode\").value", page.getLastLoadedUrl());
		assertNull(started());
	}
	
	@Test
	public void linkThatNoAppTakesIsToasted() {
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when no
		// activity resolves the intent, so PayRequestHelper's catch shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		finishPage("alipays://platformapi/startapp");
		assertEquals("AliPay can't be found!", ShadowToast.getTextOfLatestToast());
		finishPage("weixin://wap/pay");
		assertEquals("WeiXin can't be found!", ShadowToast.getTextOfLatestToast());
	}
	
	private PayWebViewActivity openPayPage() {
		// startActivity only records the intent. Building the activity from the recorded intent
		// carries the url extra into it.
		PayWebViewActivity.startActivity(shop, "http://127.0.0.1/pay/page");
		return Robolectric.buildActivity(PayWebViewActivity.class, started()).setup().get();
	}
	
	@Test
	public void payPageShowsTheUrlWithItsScriptInterfaces() {
		PayWebViewActivity activity = openPayPage();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ShadowWebView page = shadowOf((WebView) content.getChildAt(0));
		assertEquals("http://127.0.0.1/pay/page", page.getLastLoadedUrl());
		// The activity itself is registered under both JHBack and JHMobile.
		assertSame(activity, page.getJavascriptInterface("JHBack"));
		assertSame(activity, page.getJavascriptInterface("JHMobile"));
	}
	
	/** Page script calls the activity on the web view's bridge thread, not on the UI thread. */
	private static void fromPageScript(Runnable call) throws Exception {
		// runAsync runs the call on the common pool and get waits for it, so the call ends before
		// the test goes on and any exception is rethrown.
		CompletableFuture.runAsync(call).get();
	}
	
	@Test
	public void clickLoadsTheUrlBehindAProgressDialog() throws Exception {
		PayWebViewActivity activity = openPayPage();
		fromPageScript(() -> activity.click("weixin://wap/pay?prepayid=p2"));
		fromPageScript(() -> activity.click("weixin://wap/pay?prepayid=p2"));
		shadowOf(Looper.getMainLooper()).idle();
		// Two identical clicks show only one distinct dialog object.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, new HashSet<>(ShadowDialog.getShownDialogs()).size());
		boolean loaded = false;
		// The load is checked through the SDK's log tag, because the URL is handed to
		// PayRequestHelper.loadUrl, which logs it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("junfutong")) {
			loaded |= item.msg.equals("PayRequestHelper loadUrl url = weixin://wap/pay?prepayid=p2");
		}
		assertTrue(loaded);
	}
	
	private static String sealed(String url, String type, String appid) throws Exception {
		// Builds the message that page script would send: a JSON with method pay and paramList,
		// which is the JSON text of url, type and appid. putOpt leaves out a null appid. The
		// message is encrypted with AesCipher and then Base64-encoded.
		JSONObject paramList = new JSONObject().put("url", url).put("type", type).putOpt("appid", appid);
		String text = new JSONObject().put("method", "pay").put("paramList", paramList.toString()).toString();
		return Base64.encodeToString(AesCipher.encrypt(text, "", ""), Base64.DEFAULT);
	}
	
	@Test
	public void invokeOpensWeChatForTheDecryptedUrl() throws Exception {
		PayWebViewActivity activity = openPayPage();
		// Type 2 with an http URL opens WeChat's custom-scheme entry. Its link carries the URL
		// percent-encoded, with ":" as %3A, "/" as %2F and "?" as %3F.
		String weChatPay = sealed("http://127.0.0.1/wx?a=1", "2", null);
		fromPageScript(() -> activity.invoke(weChatPay));
		Intent pay = started();
		assertEquals("com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity", pay.getComponent().getClassName());
		assertEquals("weixin://dl/businessWebview/link/?appid=YOUR_WX_APP_ID&url=http%3A%2F%2F127.0.0.1%2Fwx%3Fa%3D1"
			+ "&scene=WXSceneSession", pay.getDataString());
		
		String weChatShare = sealed("weixin%3A%2F%2Fshare", "1", "wxapp");
		fromPageScript(() -> activity.invoke(weChatShare));
		Intent share = started();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
		assertEquals("weixin://share", share.getStringExtra(Intent.EXTRA_TEXT));
		
		// Base64 of plain text, which is not AES output, is ignored and starts no activity.
		activity.invoke(Base64.encodeToString("not sealed".getBytes("UTF-8"), Base64.DEFAULT));
		assertNull(started());
	}
}
