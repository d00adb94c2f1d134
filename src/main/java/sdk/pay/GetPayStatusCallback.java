/*
 * Handles the payment-status reply and passes a status code to payUtil.listener when one is set.
 * On flag "success" the code is the integer in "msg". It is 0 for a transport failure, a non-2xx
 * status, another flag or bad JSON. A missing body reports RETURN_ERROR_DATA without calling the
 * listener, and a JSON error also reports SERVER_CONNECTION_EXCEPTION.
 */
package sdk.pay;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GetPayStatusCallback implements Callback {
	final PayUtil payUtil;
	
	GetPayStatusCallback(PayUtil payUtil) {
		this.payUtil = payUtil;
	}
	
	@Override
	public final void onFailure(Call call, IOException e) {
		if (payUtil.listener != null) {
			payUtil.listener.onPayStatus(0);
		}
		PayLogUtil.log("getPayStatus failure with onFailure:" + e.getMessage());
	}
	
	@Override
	public final void onResponse(Call call, Response response)
		throws IOException {
		if (response.body() != null) {
			String body = response.body().string();
			PayLogUtil.log("getPayStatus onResponse result = " + body);
			if (response.isSuccessful()) {
				try {
					JSONObject jsonObject = new JSONObject(body);
					if (jsonObject.getString("flag").equals("success")) {
						String msg = jsonObject.getString("msg");
						if (payUtil.listener != null) {
							// The listener gets the parsed value whatever it is. For example, msg
							// "1" yields 1 and is then logged as success, while any other number
							// is logged as failure.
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
				} catch (JSONException e) {
					if (payUtil.listener != null) {
						payUtil.listener.onPayStatus(0);
					}
					PayLogUtil.log("onPayStatus failure with error:" + e.getMessage());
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
