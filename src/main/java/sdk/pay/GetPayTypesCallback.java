/*
 * Parses the list of available payment types. The "msg" of a flag "1" reply, decrypted when
 * payUtil.encryptParams is set, is a JSON array whose entries become PayTypeModel objects stored
 * on payUtil.payInfo. An entry with typeid "4" and IsPilotRun "1" also sets aliPayChecked and
 * starts a parameter request for that type. Message 8 is then posted to payUtil.handler, delayed
 * when aliPayChecked is true.
 */
package sdk.pay;

import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetPayTypesCallback implements Callback {
	final PayUtil payUtil;
	
	GetPayTypesCallback(PayUtil payUtil) {
		this.payUtil = payUtil;
	}
	
	@Override
	public final void onFailure(Call call, IOException e) {
		PayLogUtil.log("getPayTypes onFailure ");
		payUtil.reportException(PayExceptionType.GET_PAY_METHOD_FAILED.ordinal());
	}
	
	@Override
	public final void onResponse(Call call, Response response)
		throws IOException {
		// Unlike the params callback, this one does not check the HTTP status code, so any body
		// that arrives is parsed.
		if (response.body() != null) {
			String body = response.body().string();
			PayLogUtil.log("getPayTypes onResponse result = " + body);
			try {
				JSONObject jsonObject = new JSONObject(body);
				if (jsonObject.getString("flag").equals("1")) {
					ArrayList<PayTypeModel> payTypeModels = new ArrayList<>();
					String msg = jsonObject.getString("msg");
					String info;
					if (payUtil.encryptParams) {
						byte[] decryptResult = AesCipher.decrypt(Base64.decode(msg, Base64.DEFAULT),
							payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
						if (decryptResult == null) {
							PayLogUtil.log("getPayTypes decryptResult exception");
							payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
							return;
						}
						info = new String(decryptResult);
					} else {
						info = msg;
					}
					PayLogUtil.log("getPayTypes decrypt info = " + info);
					JSONArray payTypes = new JSONArray(info);
					// The list is filled in full before it replaces payInfo's list, so a JSON
					// error midway leaves the previous list in place.
					for (int i = 0; i < payTypes.length(); i++) {
						PayTypeModel payTypeModel = new PayTypeModel();
						JSONObject payType = payTypes.getJSONObject(i);
						String typeId = payType.getString("typeid");
						String pilotRun = payType.getString("IsPilotRun");
						payTypeModel.setTypeid(typeId);
						payTypeModel.setTypename(payType.getString("typename"));
						payTypeModel.setContactWay(payType.getString("remark"));
						payTypeModels.add(payTypeModel);
						if ((typeId.equals("4")) && (pilotRun.equals("1"))) {
							payUtil.aliPayChecked = true;
							payUtil.getPayParam(Integer.parseInt(typeId));
						}
					}
					payUtil.payInfo.setPayTypeModels(payTypeModels);
					// When a type-4 parameter request may be in flight, message 8 waits 2000 ms,
					// which gives that request time to answer first; otherwise it is posted at
					// once.
					if (payUtil.aliPayChecked) {
						payUtil.handler.sendEmptyMessageDelayed(8, 2000L);
					} else {
						payUtil.handler.sendEmptyMessage(8);
					}
				} else {
					PayLogUtil.log("getPayTypes flag exception");
					payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
				}
			} catch (JSONException e) {
				PayLogUtil.log("getPayTypes json exception");
				payUtil.reportException(PayExceptionType.SERVER_CONNECTION_EXCEPTION.ordinal());
			}
		} else {
			PayLogUtil.log("getPayTypes exception");
			payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
		}
	}
}
