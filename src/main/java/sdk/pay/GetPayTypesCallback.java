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
	
	GetPayTypesCallback(PayUtil paramPayUtil) {
		payUtil = paramPayUtil;
	}
	
	@Override
	public final void onFailure(Call paramCall, IOException paramIOException) {
		PayLogUtil.log("getPayTypes onFailure ");
		payUtil.reportException(PayExceptionType.GET_PAY_METHOD_FAILED.ordinal());
	}
	
	@Override
	public final void onResponse(Call paramCall, Response paramResponse)
		throws IOException {
		if (paramResponse.body() != null) {
			String str1 = paramResponse.body().string();
			PayLogUtil.log("getPayTypes onResponse result = " + str1);
			try {
				JSONObject localJSONObject1 = new JSONObject(str1);
				if (localJSONObject1.getString("flag").equals("1")) {
					ArrayList<PayTypeModel> localArrayList = new ArrayList<>();
					String str2 = localJSONObject1.getString("msg");
					String str3;
					if (payUtil.encryptParams) {
						byte[] arrayOfByte = AesCipher.decrypt(Base64.decode(str2, Base64.DEFAULT),
							payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
						if (arrayOfByte == null) {
							PayLogUtil.log("getPayTypes decryptResult exception");
							payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
							return;
						}
						str3 = new String(arrayOfByte);
					} else {
						str3 = str2;
					}
					PayLogUtil.log("getPayTypes decrypt info = " + str3);
					JSONArray localJSONArray = new JSONArray(str3);
					for (int i = 0; i < localJSONArray.length(); i++) {
						PayTypeModel localPayTypeModel = new PayTypeModel();
						JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
						String str4 = localJSONObject2.getString("typeid");
						String str5 = localJSONObject2.getString("IsPilotRun");
						localPayTypeModel.setTypeid(str4);
						localPayTypeModel.setTypename(localJSONObject2.getString("typename"));
						localPayTypeModel.setContactWay(localJSONObject2.getString("remark"));
						localArrayList.add(localPayTypeModel);
						if ((str4.equals("4")) && (str5.equals("1"))) {
							payUtil.aliPayChecked = true;
							payUtil.getPayParam(Integer.parseInt(str4));
						}
					}
					payUtil.payInfo.setPayTypeModels(localArrayList);
					if (payUtil.aliPayChecked) {
						payUtil.handler.sendEmptyMessageDelayed(8, 2000L);
					} else {
						payUtil.handler.sendEmptyMessage(8);
					}
				} else {
					PayLogUtil.log("getPayTypes flag exception");
					payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
				}
			} catch (JSONException localJSONException) {
				PayLogUtil.log("getPayTypes json exception");
				payUtil.reportException(PayExceptionType.SERVER_CONNECTION_EXCEPTION.ordinal());
			}
		} else {
			PayLogUtil.log("getPayTypes exception");
			payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
		}
	}
}
