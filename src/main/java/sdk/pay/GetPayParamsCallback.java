package sdk.pay;

import android.util.Base64;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetPayParamsCallback implements Callback {
	final PayUtil payUtil;
	
	GetPayParamsCallback(PayUtil paramPayUtil) {
		payUtil = paramPayUtil;
	}
	
	@Override
	public final void onFailure(Call paramCall, IOException paramIOException) {
		PayLogUtil.log("doGetParams onFailure ");
		payUtil.reportException(PayExceptionType.GET_PAY_METHOD_FAILED.ordinal());
	}
	
	@Override
	public final void onResponse(Call paramCall, Response paramResponse)
		throws IOException {
		if (paramResponse.body() != null) {
			String str1 = paramResponse.body().string();
			PayLogUtil.log("doGetParams onResponse result = " + str1);
			if (paramResponse.isSuccessful()) {
				String str2 = "";
				try {
					JSONObject localJSONObject = new JSONObject(str1);
					if (localJSONObject.getString("flag").equals("1")) {
						String str3 = localJSONObject.getString("msg");
						if (payUtil.encryptParams) {
							byte[] arrayOfByte = AesCipher.decrypt(Base64.decode(str3, Base64.DEFAULT),
								payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
							if (arrayOfByte == null) {
								payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
								return;
							}
							str2 = new String(arrayOfByte, "UTF-8");
						}
						String str4 = payUtil.encryptParams ? str2 : str3;
						JSONObject localJSONObject2 = new JSONObject(str4);
						JSONArray localJSONArray = localJSONObject2.getJSONArray("paramlist");
						PayLogUtil.log("getPayParam array = " + localJSONArray.toString());
						for (int i = 0; i < localJSONArray.length(); i++) {
							JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
							String str5 = localJSONObject3.getString("paramcode");
							String str6 = localJSONObject3.getString("paramvalue");
							switch (str5) {
								case "sdkflag":
									payUtil.payInfo.setSdkFlag(str6);
									break;
								case "isopen":
									payUtil.payInfo.setOpenUrl(str6);
									break;
								case "plugin":
									payUtil.payInfo.setPlugin(str6);
									break;
								case "payToken":
									payUtil.payInfo.setPayToken(str6);
									break;
								case "wxappid":
									payUtil.payInfo.setWXAppId(str6);
									break;
								case "imgid":
									payUtil.payInfo.setAliImgId(str6);
									break;
								case "aliurl":
									payUtil.payInfo.setAliUrl(str6);
									break;
								case "json":
									payUtil.payInfo.setPayJson(str6);
									break;
								case "img":
									payUtil.payInfo.setImgUrl(str6);
									break;
								default:
									break;
							}
						}
						String str7 = payUtil.payInfo.getToken();
						String str8 = payUtil.payInfo.getPayTypeId();
						PayDetails localPayDetails = new PayDetails(payUtil.payInfo.getAliImgId(),
							payUtil.payInfo.getImgUrl(),
							payUtil.payInfo.getOpenUrl(),
							payUtil.payInfo.getWXAppId(),
							payUtil.payInfo.getPayToken(),
							payUtil.payInfo.getSdkFlag(),
							payUtil.payInfo.getPayJson(),
							payUtil.payInfo.getPlugin());
						payUtil.payDetailsCache.put(str7 + str8, localPayDetails);
						payUtil.sendStatusMessage();
					} else {
						PayLogUtil.log("getPayParams onResponse result = " + str1);
						payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
					}
				} catch (JSONException localJSONException) {
					payUtil.reportErrorMessage(str2.isEmpty() ? str1 : str2);
				}
			} else {
				PayLogUtil.log("getPayParams failure");
				payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
			}
		} else {
			PayLogUtil.log("getPayParams exception");
			payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
		}
	}
}
