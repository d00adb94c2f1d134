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
	
	ServicesCallback(PayUtil paramPayUtil) {
		util = paramPayUtil;
	}
	
	@Override
	public final void onFailure(Call paramCall, IOException paramIOException) {
		PayLogUtil.log("getServices onFailure reason = " + paramIOException.getMessage());
		PayUtil.resendTokenMessage(util);
	}
	
	@Override
	public final void onResponse(Call paramCall, Response paramResponse) throws IOException {
		try {
			if (paramResponse.body() != null) {
				String str = paramResponse.body().string();
				PayLogUtil.log("getServices onResponse result = " + str);
				ServerResponse localServerResponse = new Gson().fromJson(str, ServerResponse.class);
				if (localServerResponse != null && "1".equals(localServerResponse.getFlag())) {
					SharedPreferences.Editor edit = util.prefs.edit();
					edit.putString("PaySdkMsg", localServerResponse.getMsg());
					edit.putString("PaySdkNonce", paramCall.request().url().queryParameter("nonce"));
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
