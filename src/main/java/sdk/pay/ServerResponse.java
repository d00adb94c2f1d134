/*
 * Holds the "flag" and "msg" fields Gson reads from a server reply; GetTokenCallback checks flag
 * and decrypts msg.
 */
package sdk.pay;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {
	@SerializedName("flag")
	String flag;
	@SerializedName("msg")
	String msg;
	
	public final String getFlag() {
		return flag;
	}
	
	public final String getMsg() {
		return msg;
	}
	
	@Override
	public String toString() {
		return "flag = " + flag + " msg = " + msg;
	}
}
