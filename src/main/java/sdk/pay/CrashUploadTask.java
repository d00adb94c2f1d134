/*
 * The file list is read once, in the constructor, from the external-storage folder named after the
 * app's package. run then posts the files one at a time, with blocking calls on one OkHttp client.
 */
package sdk.pay;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the crash logs that were there before this crash to the crash-upload URL and deletes each
 * one that the server accepted.
 */
final class CrashUploadTask implements Runnable {
	private final File[] crashLogs;
	
	CrashUploadTask(PayException crashHandler) {
		File dir = new File(Environment.getExternalStorageDirectory(), crashHandler.mContext.getPackageName());
		crashLogs = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File directory, String name) {
				return name.startsWith("crash_") && name.endsWith(".log");
			}
		});
	}
	
	@Override
	public final void run() {
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// sent.
		if (crashLogs == null) {
			return;
		}
		OkHttpClient client = new OkHttpClient();
		for (File file : crashLogs) {
			Request request = new Request.Builder()
				.url(ApiConfig.crashUploadUrl + "?name=" + file.getName())
				.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file))
				.build();
			// try-with-resources closes each response. A refused upload keeps its file for a later
			// run, and an IOException on one file does not stop the rest.
			try (Response response = client.newCall(request).execute()) {
				PayLogUtil.log("crash upload " + file.getName() + " code = " + response.code());
				if (response.isSuccessful()) {
					file.delete();
				}
			} catch (IOException e) {
				PayLogUtil.log("crash upload failure = " + e.getMessage());
			}
		}
	}
}
