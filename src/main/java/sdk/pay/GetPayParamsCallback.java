/*
 * Handles the reply to the pay-parameter request. On HTTP success with flag "1" it reads "msg",
 * AES-decrypts it from Base64 when payUtil.encryptParams is set, and copies the "paramlist"
 * entries into payUtil.payInfo. It then snapshots those fields into a PayDetails, caches that
 * under token plus pay type id, and calls sendStatusMessage. Other outcomes go to reportException,
 * or to reportErrorMessage when the JSON cannot be parsed.
 */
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
	
	GetPayParamsCallback(PayUtil payUtil) {
		this.payUtil = payUtil;
	}
	
	@Override
	public final void onFailure(Call call, IOException e) {
		PayLogUtil.log("doGetParams onFailure ");
		// Here no HTTP reply arrived at all; the failure is reported as the ordinal of
		// GET_PAY_METHOD_FAILED.
		payUtil.reportException(PayExceptionType.GET_PAY_METHOD_FAILED.ordinal());
	}
	
	@Override
	public final void onResponse(Call call, Response response)
		throws IOException {
		if (response.body() != null) {
			// string() consumes the body, so it is read once here and reused for logging, parsing
			// and the error report.
			String body = response.body().string();
			PayLogUtil.log("doGetParams onResponse result = " + body);
			if (response.isSuccessful()) {
				// Declared outside the try so the catch can report the decrypted text when parsing
				// fails after decryption. It stays empty when encryption is off or decryption has
				// not run, and then the raw body is reported instead.
				String decrypted = "";
				try {
					JSONObject jsonObject = new JSONObject(body);
					if (jsonObject.getString("flag").equals("1")) {
						String msg = jsonObject.getString("msg");
						if (payUtil.encryptParams) {
							byte[] decryptResult = AesCipher.decrypt(Base64.decode(msg, Base64.DEFAULT),
								payUtil.payInfo.getKeyAES(), payUtil.payInfo.getVectorAES());
							// A null result from AesCipher.decrypt means decryption failed, and
							// the method returns without touching payInfo.
							if (decryptResult == null) {
								payUtil.reportException(PayExceptionType.DECRYPT_EXCEPTION.ordinal());
								return;
							}
							decrypted = new String(decryptResult, "UTF-8");
						}
						JSONObject params = new JSONObject(payUtil.encryptParams ? decrypted : msg);
						JSONArray paramList = params.getJSONArray("paramlist");
						PayLogUtil.log("getPayParam array = " + paramList.toString());
						// Each entry's paramcode selects the payInfo setter. Unknown codes are
						// skipped, and a repeated code overwrites the earlier value, so the last
						// one wins.
						for (int i = 0; i < paramList.length(); i++) {
							JSONObject param = paramList.getJSONObject(i);
							String paramCode = param.getString("paramcode");
							String paramValue = param.getString("paramvalue");
							switch (paramCode) {
								case "sdkflag":
									payUtil.payInfo.setSdkFlag(paramValue);
									break;
								case "isopen":
									payUtil.payInfo.setOpenUrl(paramValue);
									break;
								case "plugin":
									payUtil.payInfo.setPlugin(paramValue);
									break;
								case "payToken":
									payUtil.payInfo.setPayToken(paramValue);
									break;
								case "wxappid":
									payUtil.payInfo.setWXAppId(paramValue);
									break;
								case "imgid":
									payUtil.payInfo.setAliImgId(paramValue);
									break;
								case "aliurl":
									payUtil.payInfo.setAliUrl(paramValue);
									break;
								case "json":
									payUtil.payInfo.setPayJson(paramValue);
									break;
								case "img":
									payUtil.payInfo.setImgUrl(paramValue);
									break;
								default:
									break;
							}
						}
						// Built from payInfo after the loop, so any field missing from this reply
						// keeps whatever value payInfo held before.
						PayDetails details = new PayDetails(payUtil.payInfo.getAliImgId(),
							payUtil.payInfo.getImgUrl(),
							payUtil.payInfo.getOpenUrl(),
							payUtil.payInfo.getWXAppId(),
							payUtil.payInfo.getPayToken(),
							payUtil.payInfo.getSdkFlag(),
							payUtil.payInfo.getPayJson(),
							payUtil.payInfo.getPlugin());
						// The key is plain string concatenation: for example, token "T" and type
						// id 4 give "T4".
						payUtil.payDetailsCache.put(payUtil.payInfo.getToken() + payUtil.payInfo.getPayTypeId(), details);
						payUtil.sendStatusMessage();
					} else {
						PayLogUtil.log("getPayParams onResponse result = " + body);
						payUtil.reportException(PayExceptionType.RETURN_ERROR_DATA.ordinal());
					}
				} catch (JSONException e) {
					payUtil.reportErrorMessage(decrypted.isEmpty() ? body : decrypted);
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
