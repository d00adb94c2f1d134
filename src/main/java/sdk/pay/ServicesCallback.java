/*
 * OkHttp callback for the server-list request. When the JSON flag is "1" it stores the msg and the
 * request's nonce in prefs, and every path, failure included, ends with
 * PayUtil.resendTokenMessage.
 */
package sdk.pay;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Keeps the server list that the server sent, then goes on to the token whatever came back.
 */
final class ServicesCallback implements Callback {
	final PayUtil util;
	
	ServicesCallback(PayUtil util) {
		this.util = util;
	}
	
	@Override
	public final void onFailure(Call call, IOException e) {
		PayLogUtil.log("getServices onFailure reason = " + e.getMessage());
		PayUtil.resendTokenMessage(util);
	}
	
	@Override
	public final void onResponse(Call call, Response response) throws IOException {
		try {
			if (response.body() != null) {
				String body = response.body().string();
				PayLogUtil.log("getServices onResponse result = " + body);
				ServerResponse serverResponse = new Gson().fromJson(body, ServerResponse.class);
				if (serverResponse != null && "1".equals(serverResponse.getFlag())) {
					SharedPreferences.Editor edit = util.prefs.edit();
					edit.putString("PaySdkMsg", serverResponse.getMsg());
					// The nonce is read back from the query of the sent URL, so it pairs the
					// stored msg with the request that fetched it.
					edit.putString("PaySdkNonce", call.request().url().queryParameter("nonce"));
					edit.apply();
				}
			}
		} catch (RuntimeException e) {
			PayLogUtil.log("getServices exception = " + e.getMessage());
		} finally {
			PayUtil.resendTokenMessage(util);
		}
	}
}
