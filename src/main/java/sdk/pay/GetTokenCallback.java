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
	
	GetTokenCallback(PayUtil paramPayUtil) {
		payUtil = paramPayUtil;
	}
	
	@Override
	public final void onFailure(Call paramCall, IOException paramIOException) {
		PayLogUtil.log("getToken onFailure reason = " + paramIOException.getMessage());
		payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
		PayUtil.switchToNextServer(payUtil);
	}
	
	@Override
	public final void onResponse(Call paramCall, Response paramResponse)
		throws IOException {
		if (paramResponse.isSuccessful()) {
			try {
				if (paramResponse.body() != null) {
					String str1 = paramResponse.body().string();
					ServerResponse localServerResponse = new Gson().fromJson(str1, ServerResponse.class);
					if (localServerResponse.getFlag().equals("1")) {
						String str2 = localServerResponse.getMsg();
						if (TextUtils.isEmpty(str2)) {
							payUtil.reportException(PayExceptionType.INVALID_TOKEN.ordinal());
						} else {
							byte[] arrayOfByte = AesCipher.decrypt(Base64.decode(str2, Base64.DEFAULT),
								payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
							if (arrayOfByte == null) {
								PayLogUtil.log("getPayTypes decryptResult exception");
								payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
							} else {
								String str3 = new String(arrayOfByte, "UTF-8");
								JSONObject localJSONObject = new JSONObject(str3);
								PayUtil.setToken(payUtil, localJSONObject.getString("token"));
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
			} catch (IOException localIOException) {
				PayLogUtil.log("getToken catch IOException = " + localIOException.getMessage());
				payUtil.reportException(PayExceptionType.GET_TOKEN_FAILURE.ordinal());
				PayUtil.switchToNextServer(payUtil);
			} catch (JSONException localJSONException) {
				PayLogUtil.log("getToken catch JSONException = " + localJSONException.getMessage());
				payUtil.reportException(PayExceptionType.SERVER_CONNECTION_EXCEPTION.ordinal());
				PayUtil.switchToNextServer(payUtil);
			} catch (Exception localException) {
				PayLogUtil.log("getToken catch exception = " + localException.getMessage());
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
