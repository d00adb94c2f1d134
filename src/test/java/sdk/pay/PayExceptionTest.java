/*
 * Tests PayException end to end as the default uncaught-exception handler. A crash log from an
 * earlier run is placed in the app's external-storage folder, then a crash is raised through the
 * handler. The test checks that the process was killed, that the earlier log was uploaded to the
 * local PayServer and deleted, and that the new crash was written with its cause.
 */
package sdk.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayExceptionTest {
	
	@Test
	public void crashIsLoggedAndEarlierLogsAreUploaded() throws Exception {
		PayServer server = new PayServer(PayUtilTest.APP_ID, PayUtilTest.KEY, PayUtilTest.VECTOR, "jft");
		// Sends crash uploads to the local server, because ApiConfig derives crashUploadUrl from
		// the host of the server-list URL.
		ApiConfig.setServerListUrl(server.start() + "/sdk/serverlist");
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		dir.mkdirs();
		File earlier = new File(dir, "crash_earlier.log");
		try (FileWriter writer = new FileWriter(earlier)) {
			writer.write("earlier crash");
		}
		// The previous handler is restored in finally, so later tests do not run under the handler
		// that init installs.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			PayException.getInstance().init(app);
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("pay failed", new IllegalStateException("no token")));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		
		// The upload runs off the test thread, so the test waits until the earlier file is gone.
		PayUtilTest.await(() -> !earlier.exists());
		assertArrayEquals(new Object[] {"earlier crash"}, server.crashLogs().toArray());
		File[] logs = dir.listFiles();
		assertEquals(1, logs.length);
		// Only the new log is left, named crash_ plus a stamp of digits and dashes.
		assertTrue(logs[0].getName().matches("crash_[0-9-]+\\.log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.RuntimeException: pay failed"));
		assertTrue(log.contains("java.lang.IllegalStateException: no token"));
		server.stop();
	}
}
