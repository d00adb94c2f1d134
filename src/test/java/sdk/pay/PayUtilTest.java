/*
 * Robolectric tests of PayUtil against a local PayServer that offers four pay types. ShopActivity
 * records each listener callback as a string in a blocking queue. await moves the main looper
 * while the server answers on other threads, so each test calls PayUtil and then waits for the
 * next event or started activity. Request counts on the server show what the SDK caches.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {
	/**
	 * Shared with PayExceptionTest and PayWebTest, which build the same server and PayUtil from
	 * these values.
	 */
	static final String APP_ID = "app-1";
	static final String KEY = "0123456789abcdef";
	static final String VECTOR = "fedcba9876543210";
	/**
	 * The WeChat request the server returns for type 3. Its fields come back as extras of the
	 * intent sent to WeChat.
	 */
	static final String WECHAT_JSON = "{\"appid\":\"wx1\",\"noncestr\":\"n1\",\"prepayid\":\"pp1\","
		+ "\"partnerid\":\"pa1\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\",\"timestamp\":\"1700000000\"}";
	
	/** The library's caller: an activity that implements PayUtilListener. */
	public static class ShopActivity extends Activity implements PayUtilListener {
		final BlockingQueue<String> events = new LinkedBlockingQueue<>();
		
		@Override
		public void onPayDataResult() {
			events.add("data");
		}
		
		@Override
		public void onGetTokenResult() {
			events.add("token");
		}
		
		@Override
		public void onPayException(int exceptionType, String data) {
			events.add("exception " + exceptionType + " " + data);
		}
		
		@Override
		public void onPayStatus(int payStatus) {
			events.add("status " + payStatus);
		}
	}
	
	PayServer server;
	ShopActivity shop;
	PayUtil payUtil;
	
	@Before
	public void startServer() throws Exception {
		// The offers keep their order: the second offer, type 3, is models.get(1) in
		// payTypesComeFromTheServer.
		server = new PayServer(APP_ID, KEY, VECTOR, "jft")
			.offer("1", "Web", "web help", false, "sdkflag", "0", "img", "http://127.0.0.1/pay/page")
			.offer("3", "WeChat", "wechat help", false, "sdkflag", "1", "json", WECHAT_JSON)
			.offer("4", "AliPay", "alipay help", true, "sdkflag", "0", "isopen", "alipays://platformapi/pay")
			.offer("5", "Token", "token help", false, "sdkflag", "1", "payToken", "tk5", "wxappid", "wx5");
		// setServerListUrl also points every pay URL at the local server's host until a server
		// from the list is chosen.
		ApiConfig.setServerListUrl(server.start() + "/sdk/serverlist");
		shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		payUtil = new PayUtil(shop, APP_ID, KEY, VECTOR, "jft", true);
	}
	
	@After
	public void stopServer() {
		// Destroys whichever PayUtil the test left in the field.
		payUtil.destroy();
		server.stop();
	}
	
	static TokenParam tokenParam() {
		TokenParam param = new TokenParam();
		param.setP1_usercode("10001");
		param.setP2_order("order-1");
		param.setP3_money("1.00");
		param.setP4_returnurl("http://127.0.0.1/return");
		param.setP5_notifyurl("http://127.0.0.1/notify");
		param.setP6_ordertime("20260101120000");
		param.setP7_sign("sign");
		param.setP9_paymethod("3");
		return param;
	}
	
	/** Lets the clock run, with what the SDK posts to the UI thread, until the condition holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s of looper and wall time, then a last idle runs
		// whatever is still posted. On timeout it returns quietly and leaves the failure to the
		// next assertion.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The real sleep lets server replies arrive on their own threads while the looper
			// clock moves on.
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	String nextEvent() throws InterruptedException {
		await(() -> !shop.events.isEmpty());
		// poll can still return null if no event arrived in time.
		return shop.events.poll();
	}
	
	/**
	 * Registers the package with the shadow package manager, so that AppInstallChecker's lookup
	 * finds it.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
	
	/** The next activity that the SDK starts. */
	static Intent awaitStarted() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// peek leaves the intent in place for getNextStartedActivity to take.
		await(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}
	
	private void getToken() throws InterruptedException {
		payUtil.getToken(tokenParam());
		// Each token request must end in exactly the "token" event before the test goes on.
		assertEquals("token", nextEvent());
	}
	
	@Test
	public void tokenKeepsTheServerListUntilItsNextSync() throws Exception {
		getToken();
		assertNotNull(payUtil.prefs.getString("PaySdkMsg", null));
		getToken();
		// Two tokens with one server-list fetch show that the stored list is reused. Each token
		// still costs its own request.
		assertEquals(1, server.requests("/sdk/serverlist"));
		assertEquals(2, server.requests("/sdk/token"));
	}
	
	@Test
	public void tokenNeedsTheNetworkAndAReadableServerList() throws Exception {
		// With a stored msg the SDK cannot decode, the token step fails as DATA_EXCEPTION with
		// null data.
		payUtil.prefs.edit().putString("PaySdkMsg", "0badc0de").putString("PaySdkNonce", "n").apply();
		payUtil.getToken(tokenParam());
		assertEquals("exception " + PayExceptionType.DATA_EXCEPTION.ordinal() + " null", nextEvent());
		ConnectivityManager connectivity = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		payUtil.getToken(tokenParam());
		// With no active network the failure is reported on the calling thread, which is why poll
		// is used without await.
		assertEquals("exception " + PayExceptionType.NET_WORK_NOT_AVAILABLE.ordinal() + " null", shop.events.poll());
	}
	
	@Test
	public void refusedTokenMovesToTheNextServer() throws Exception {
		// The server refuses a token for an app id it does not know.
		payUtil = new PayUtil(shop, "unknown-app", KEY, VECTOR, "jft", true);
		payUtil.getToken(tokenParam());
		assertEquals("exception " + PayExceptionType.GET_TOKEN_FAILURE.ordinal() + " null", nextEvent());
		// After the refusal, ApiConfig.currentServer moves to a server of the list whose host
		// contains localhost, and prefs store its index as 1.
		await(() -> String.valueOf(ApiConfig.currentServer).contains("localhost"));
		assertEquals(1, payUtil.prefs.getInt("PaySdkServersCurrent", 0));
	}
	
	@Test
	public void payTypesComeFromTheServer() throws Exception {
		getToken();
		payUtil.getPayType();
		assertEquals("data", nextEvent());
		List<PayTypeModel> models = payUtil.getPayTypeModels();
		// All four offers come back in order. With no payment app installed, listing the types
		// fetches no parameters.
		assertEquals(4, models.size());
		assertEquals("3", models.get(1).getTypeid());
		assertEquals("WeChat", models.get(1).getTypename());
		assertEquals("wechat help", models.get(1).getContactWay());
		assertEquals(0, server.requests("/sdk/payparams"));
	}
	
	@Test
	public void pilotRunAliPayFetchesItsParametersWhenInstalled() throws Exception {
		install("com.eg.android.AlipayGphone");
		getToken();
		payUtil.getPayType();
		assertEquals("data", nextEvent());
		// Installing AliPay is the only difference from payTypesComeFromTheServer, and it makes
		// listing the types cost one payparams request.
		assertEquals(1, server.requests("/sdk/payparams"));
	}
	
	@Test
	public void weChatPayHandsTheServersRequestToWeChatOncePerTokenAndType() throws Exception {
		install("com.tencent.mm");
		getToken();
		for (int i = 0; i < 2; i++) {
			payUtil.getPayParam(3);
			Intent intent = awaitStarted();
			// The pay intent targets the WeChat package and carries the JSON's fields as wx_pay_
			// extras: appid wx1 becomes wx_pay_appid, prepayid pp1 becomes wx_pay_prepayid.
			assertEquals("com.tencent.mm", intent.getPackage());
			assertEquals("wx1", intent.getStringExtra("wx_pay_appid"));
			assertEquals("pp1", intent.getStringExtra("wx_pay_prepayid"));
			assertEquals("Sign=WXPay", intent.getStringExtra("wx_pay_package"));
			assertEquals("1700000000", intent.getStringExtra("wx_pay_timestamp"));
		}
		// The second round for the same token and type 3 reuses the kept parameters, so there is
		// still only one payparams request.
		assertEquals(1, server.requests("/sdk/payparams"));
	}
	
	@Test
	public void tokenPayAndWebPayStartTheirPayment() throws Exception {
		getToken();
		// Type 5 has sdkflag "1", a payToken, no JSON and no plugin value, so PayDataRunnable
		// takes the token route. The started intent carries tk5 as token_id and wx5 as appid.
		payUtil.getPayParam(5);
		Intent swiftPass = awaitStarted();
		assertEquals("tk5", swiftPass.getStringExtra("token_id"));
		assertEquals("wx5", swiftPass.getStringExtra("appid"));
		// Type 1 has sdkflag "0", an img value and no open URL. It therefore falls through to
		// PayWebViewActivity, with the image URL as its url extra.
		payUtil.getPayParam(1);
		Intent page = awaitStarted();
		assertEquals(PayWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/pay/page", page.getStringExtra("url"));
	}
	
	@Test
	public void payNeedsWeChatAndAPaySystem() throws Exception {
		// Without WeChat installed, type 3 fails at once with code -1 and the text "Find Not
		// WeChat", even though no token was fetched.
		payUtil.getPayParam(3);
		assertEquals("exception -1 Find Not WeChat", shop.events.poll());
		payUtil.destroy();
		// An empty pay system id is refused as PAY_SYSTEM_ID_EMPTY, even for type 1, which needs
		// no app.
		payUtil = new PayUtil(shop, APP_ID, KEY, VECTOR, "", true);
		payUtil.getPayParam(1);
		assertEquals("exception " + PayExceptionType.PAY_SYSTEM_ID_EMPTY.ordinal() + " null", nextEvent());
	}
	
	@Test
	public void payStatusIsUnpaidUntilTheServerHasThePayment() throws Exception {
		getToken();
		payUtil.getPayStatus();
		// The status follows the server's record for the current token: 0, then 1 once it is
		// marked paid, and 0 again for a token the server never issued.
		assertEquals("status 0", nextEvent());
		server.markPaid(payUtil.payInfo.getToken());
		payUtil.getPayStatus();
		assertEquals("status 1", nextEvent());
		payUtil.payInfo.setToken("unknown");
		payUtil.getPayStatus();
		assertEquals("status 0", nextEvent());
	}
	
	@Test
	public void payStatusIsNotAskedWithoutAutoQuery() throws Exception {
		payUtil.destroy();
		payUtil = new PayUtil(shop, APP_ID, KEY, VECTOR, "jft", false);
		getToken();
		payUtil.getPayStatus();
		// The sleep gives any stray request time to reach the server. The status path comes from
		// ApiConfig's payStatusUrl with the id upper-cased, so jft gives /sdk/JFT/paystatus.
		Thread.sleep(200);
		assertEquals(0, server.requests("/sdk/JFT/paystatus"));
	}
}
