/*
 * A token request that the caller fills in, with eight string fields. getTokenParams copies them
 * into a JSON object whose keys are the field names, and toString prints them. Nothing is
 * validated, so any field left unset stays null.
 */
package sdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取token的参数，由调用者填写
 */
public class TokenParam {
	
	/**
	 * Every field is a string, money included, so a value such as "1.00" is sent exactly as
	 * written.
	 */
	private String p1_usercode;
	
	private String p2_order;
	
	private String p3_money;
	
	private String p4_returnurl;
	
	private String p5_notifyurl;
	
	private String p6_ordertime;
	
	private String p7_sign;
	
	private String p9_paymethod;
	
	public String getP1_usercode() {
		return p1_usercode;
	}
	
	public String getP2_order() {
		return p2_order;
	}
	
	public String getP3_money() {
		return p3_money;
	}
	
	public String getP4_returnurl() {
		return p4_returnurl;
	}
	
	public String getP5_notifyurl() {
		return p5_notifyurl;
	}
	
	public String getP6_ordertime() {
		return p6_ordertime;
	}
	
	public String getP7_sign() {
		return p7_sign;
	}
	
	public String getP9_paymethod() {
		return p9_paymethod;
	}
	
	public void setP1_usercode(String p1_usercode) {
		this.p1_usercode = p1_usercode;
	}
	
	public void setP2_order(String p2_order) {
		this.p2_order = p2_order;
	}
	
	public void setP3_money(String p3_money) {
		this.p3_money = p3_money;
	}
	
	public void setP4_returnurl(String p4_returnurl) {
		this.p4_returnurl = p4_returnurl;
	}
	
	public void setP5_notifyurl(String p5_notifyurl) {
		this.p5_notifyurl = p5_notifyurl;
	}
	
	public void setP6_ordertime(String p6_ordertime) {
		this.p6_ordertime = p6_ordertime;
	}
	
	public void setP7_sign(String p7_sign) {
		this.p7_sign = p7_sign;
	}
	
	public void setP9_paymethod(String p9_paymethod) {
		this.p9_paymethod = p9_paymethod;
	}
	
	/**
	 * 参数的JSON，键为参数名
	 */
	public JSONObject getTokenParams() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// With org.json, put with a null value removes the key instead of storing null. A field
		// left unset is therefore missing from the JSON, not null.
		jsonObject.put("p1_usercode", p1_usercode);
		jsonObject.put("p2_order", p2_order);
		jsonObject.put("p3_money", p3_money);
		jsonObject.put("p4_returnurl", p4_returnurl);
		jsonObject.put("p5_notifyurl", p5_notifyurl);
		jsonObject.put("p6_ordertime", p6_ordertime);
		jsonObject.put("p7_sign", p7_sign);
		jsonObject.put("p9_paymethod", p9_paymethod);
		return jsonObject;
	}
	
	@Override
	public String toString() {
		// Prints every field with its name, p7_sign included; unset fields show as null.
		return "p1_usercode = " + p1_usercode + " p2_order = " + p2_order + " p3_money = " + p3_money
			+ " p4_returnurl = " + p4_returnurl + " p5_notifyurl = " + p5_notifyurl
			+ " p6_ordertime = " + p6_ordertime + " p7_sign = " + p7_sign
			+ " p9_paymethod = " + p9_paymethod;
	}
}
