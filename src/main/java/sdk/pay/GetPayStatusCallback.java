package sdk.pay;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GetPayStatusCallback implements Callback {
	final PayUtil payUtil;
	
	GetPayStatusCallback(PayUtil paramPayUtil) {
		payUtil = paramPayUtil;
	}
	
	@Override
	public final void onFailure(Call paramCall, IOException paramIOException) {
		if (payUtil.listener != null) {
			payUtil.listener.onPayStatus(0);
		}
		PayLogUtil.log("getPayStatus failure with onFailure:" + paramIOException.getMessage());
	}
	
	@Override
	public final void onResponse(Call paramCall, Response paramResponse)
		throws IOException {
		if (paramResponse.body() != null) {
			String str = paramResponse.body().string();
			PayLogUtil.log("getPayStatus onResponse result = " + str);
			if (paramResponse.isSuccessful()) {
				try {
					JSONObject localJSONObject = new JSONObject(str);
					if (localJSONObject.getString("flag").equals("success")) {
						String msg = localJSONObject.getString("msg");
						if (payUtil.listener != null) {
							payUtil.listener.onPayStatus(Integer.parseInt(msg));
						}
						if (msg.equals("1")) {
							PayLogUtil.log("onPayStatus success");
							return;
						}
						PayLogUtil.log("onPayStatus failure");
					} else {
						if (payUtil.listener != null) {
							payUtil.listener.onPayStatus(0);
						}
						PayLogUtil.log("onPayStatus failure with flag");
					}
				} catch (JSONException localJSONException) {
					if (payUtil.listener != null) {
						payUtil.listener.onPayStatus(0);
					}
					PayLogUtil.log("onPayStatus failure with error:" + localJSONException.getMessage());
					payUtil.reportException(PayExceptionType.SERVER_CONNECTION_EXCEPTION.ordinal());
				}
			} else {
				if (payUtil.listener != null) {
					payUtil.listener.onPayStatus(0);
				}
				PayLogUtil.log("getPayStatus failure");
			}
		} else {
			PayLogUtil.log("getPayStatus exception");
			payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
		}
	}
}
