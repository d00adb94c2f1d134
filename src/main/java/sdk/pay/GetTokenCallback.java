/*
 * Handles the token reply. Gson maps the body onto ServerResponse. For flag "1" the Base64 "msg"
 * is AES-decrypted with payInfo's key and vector and parsed as JSON, its "token" is stored through
 * PayUtil.setToken, and then listener.onGetTokenResult is called. Every failure calls
 * reportException. Failures from transport, HTTP status, a missing body, or a parse or runtime
 * error also call switchToNextServer. A flag other than "1", an empty msg or a failed decryption
 * do not call it.
 */
package sdk.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GetTokenCallback implements Callback {
	final PayUtil payUtil;
	
	GetTokenCallback(PayUtil payUtil) {
		this.payUtil = payUtil;
	}
	
	@Override
	public final void onFailure(Call call, IOException e) {
		PayLogUtil.log("getToken onFailure reason = " + e.getMessage());
		payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
		// No reply came from this server, so the next server is tried.
		PayUtil.switchToNextServer(payUtil);
	}
	
	@Override
	public final void onResponse(Call call, Response response)
		throws IOException {
		if (response.isSuccessful()) {
			try {
				if (response.body() != null) {
					String body = response.body().string();
					ServerResponse serverResponse = new Gson().fromJson(body, ServerResponse.class);
					if (serverResponse.getFlag().equals("1")) {
						String msg = serverResponse.getMsg();
						// A flag of "1" with an empty or null msg is reported as INVALID_TOKEN,
						// and no server switch follows.
						if (TextUtils.isEmpty(msg)) {
							payUtil.reportException(PayExceptionType.INVALID_TOKEN.ordinal());
						} else {
							byte[] decryptResult = AesCipher.decrypt(Base64.decode(msg, Base64.DEFAULT),
								payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
							if (decryptResult == null) {
								PayLogUtil.log("getPayTypes decryptResult exception");
								payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
							} else {
								JSONObject jsonObject = new JSONObject(new String(decryptResult, "UTF-8"));
								PayUtil.setToken(payUtil, jsonObject.getString("token"));
								if (payUtil.listener != null) {
									payUtil.listener.onGetTokenResult();
								}
							}
						}
					} else {
						PayLogUtil.log("getToken failure ");
						payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
					}
				} else {
					PayLogUtil.log("getToken failure ");
					payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
					PayUtil.switchToNextServer(payUtil);
				}
			} catch (IOException e) {
				PayLogUtil.log("getToken catch IOException = " + e.getMessage());
				payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
				PayUtil.switchToNextServer(payUtil);
			} catch (JSONException e) {
				PayLogUtil.log("getToken catch JSONException = " + e.getMessage());
				payUtil.reportException(PayExceptionType.SERVER_CONNECTION_EXCEPTION.ordinal());
				PayUtil.switchToNextServer(payUtil);
			} catch (Exception e) {
				PayLogUtil.log("getToken catch exception = " + e.getMessage());
				payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
				PayUtil.switchToNextServer(payUtil);
			}
		} else {
			PayLogUtil.log("getToken failure");
			payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
			PayUtil.switchToNextServer(payUtil);
		}
	}
}
