/*
 * Robolectric tests of the game shell. Each test starts AppActivity from the package's launch
 * intent, then builds a WeChat entry screen from an intent carrying WeChat-style result extras. It
 * checks the scripts that reached the JavaScript bridge by reading the log lines under the
 * bridge's tag, in order.
 */
package com.quarorex.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quarorex.hall.wxapi.WXEntryActivity;
import com.quarorex.hall.wxapi.WXPayEntryActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallShellTest {
	
	private Intent launch;
	private AppActivity game;
	
	/**
	 * The game must be set up first, because DoCallJsValue posts to the static activity that
	 * onCreate assigns. Without it, a result screen would have no activity to run its script on.
	 */
	@Before
	public void startGame() {
		launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("com.quarorex.hall");
		game = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
	}
	
	/** WeChat's answer, as the WeChat app puts it in the intent that starts an entry screen. */
	private static Intent weChatResult(int type, int errCode, String code) {
		return new Intent().putExtra("wx_resp_type", type).putExtra("wx_resp_err_code", errCode)
			.putExtra("wx_resp_code", code);
	}
	
	/**
	 * The bridge's log lines are the record of each evaluated script, in the order they ran.
	 */
	private static List<String> scripts() {
		List<String> scripts = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
			scripts.add(item.msg);
		}
		return scripts;
	}
	
	/**
	 * setup runs the screen through create, start and resume, so it has handled its intent before
	 * this returns.
	 */
	private static Activity resultScreen(Class<? extends Activity> screen, Intent result) {
		return Robolectric.buildActivity(screen, result).setup().get();
	}
	
	@Test
	public void launcherStartsTheGameWithWeChatSetUp() {
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(game, AppActivity.getActivity());
		assertNotNull(game.weixinApi);
	}
	
	@Test
	public void loginResultReachesTheGame() {
		// The second code holds an apostrophe, which shows that the code reaches the script
		// unchanged inside double quotes: sdk_login_callback("c0'de").
		Activity screen = resultScreen(WXEntryActivity.class, weChatResult(1, 0, "c0de"));
		resultScreen(WXEntryActivity.class, weChatResult(1, 0, "c0'de"));
		assertEquals("[evalString sdk_login_callback(\"c0de\");, evalString sdk_login_callback(\"c0'de\");]",
			scripts().toString());
		// A screen that has passed its result on finishes itself.
		assertTrue(screen.isFinishing());
	}
	
	@Test
	public void cancelledOrDeniedLoginReportsTheError() {
		// Error codes -2 and -4 both produce the same error callback, which takes no argument.
		resultScreen(WXEntryActivity.class, weChatResult(1, -2, null));
		resultScreen(WXEntryActivity.class, weChatResult(1, -4, null));
		assertEquals("[evalString sdk_login_err_callback();, evalString sdk_login_err_callback();]",
			scripts().toString());
	}
	
	@Test
	public void shareResultReachesTheGame() {
		resultScreen(WXEntryActivity.class, weChatResult(2, 0, null));
		// A successful share, type 2 with error code 0, reports 1 to the game.
		assertEquals("[evalString sdk_share_callback(1);]", scripts().toString());
	}
	
	@Test
	public void payResultClosesThePayScreen() {
		// A pay result, type 5, closes its screen and runs no script at all.
		Activity screen = resultScreen(WXPayEntryActivity.class, weChatResult(5, 0, null));
		assertTrue(screen.isFinishing());
		assertTrue(scripts().isEmpty());
	}
}
