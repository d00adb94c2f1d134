/*
 * Holds the settings and state of one payment session as plain strings, plus the list of supported
 * payment types. setPayParam fills the channel settings by argument position, and resetPayParam
 * clears only the per-payment fields between orders. Fields start as empty strings and plugin as
 * "0", so getters return non-null values until a setter is given null.
 */
package sdk.pay;

import java.util.ArrayList;
import java.util.List;

public class PayInfo {
	
	
	private String code="";
	
	// 用户token
	private String token="";

	// 支付类型id
	private String payTypeId="";

	// 渠道appId
	private String appId="";

	// 渠道密钥
	private String comKey="";

	// 支付系统id
	private String paySystemId="";

	// keyAES
	private String keyAES="";

	// vectorAES
	private String vectorAES="";
	
	//图片载体
	private String imgUrl="";

	// 支持的支付类型列表
	private List<PayTypeModel> payTypeModels = new ArrayList<PayTypeModel>();
	
	//阿里二维码id
	private String aliImgId="";
	
	//阿里外跳url
	private String openUrl="";
	
	//sdk标志
	private String sdkFlag="";
	
	//PayToken
	private String payToken="";
	
	//微信appid
	private String wxAppId="";
	
	private String payJson="";
	
	private String aliUrl="";
	
	private String plugin="0";

	public String getAliImgId() {
		return aliImgId;
	}

	public String getAliUrl() {
		return aliUrl;
	}

	public String getAppId() {
		return appId;
	}

	public String getCode() {
		return code;
	}

	public String getComKey() {
		return comKey;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getKeyAES() {
		return keyAES;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public String getPayJson() {
		return payJson;
	}

	public String getPaySystemId() {
		return paySystemId;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	/**
	 * Returns the stored list itself, so changes by the caller affect this object.
	 */
	public List<PayTypeModel> getPayTypeModels() {
		return payTypeModels;
	}

	public String getPlugin() {
		return plugin;
	}

	public String getSdkFlag() {
		return sdkFlag;
	}

	//得到用户token
	public String getToken() {
		return token;
	}

	public String getVectorAES() {
		return vectorAES;
	}

	public String getWXAppId() {
		return wxAppId;
	}
	
	/**
	 * Clears the per-payment results, leaving appId, the AES values, paySystemId, code, comKey,
	 * token, payTypeId, aliUrl and the type list as they were; plugin goes back to its default
	 * "0".
	 */
	public void resetPayParam(){
		this.openUrl="";
		this.sdkFlag="";
		this.payToken="";
		this.wxAppId="";
		this.imgUrl="";
		this.aliImgId="";
		this.payJson="";
		this.plugin="0";
	}

	public void setAliImgId(String aliImgId) {
		this.aliImgId = aliImgId;
	}

	public void setAliUrl(String aliUrl) {
		this.aliUrl = aliUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public void setPayJson(String payJson) {
		this.payJson = payJson;
	}

	//保存支付参数
	public void setPayParam(String... args) {
		// Position decides the field: 0 appId, 1 keyAES, 2 vectorAES, 3 paySystemId, 4 code, 5
		// comKey; more arguments are ignored. For example setPayParam("a", "b") sets only appId
		// and keyAES, keeping the rest.
		for(int i=0;i<args.length;i++){
			switch(i){
				case 0:{
					this.appId=args[i];
					break;
				}
				case 1:{
					this.keyAES=args[i];
					break;
				}
				case 2:{
					this.vectorAES=args[i];
					break;
				}
				case 3:{
					this.paySystemId=args[i];
					break;
				}
				case 4:{
					this.code=args[i];
					break;
				}
				case 5:{
					this.comKey=args[i];
					break;
				}
				default:
					break;
			}
		}
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	//保存支持的支付方式列表
	public void setPayTypeModels(List<PayTypeModel> payTypeModels) {
		// Keeps the reference given, not a copy.
		this.payTypeModels = payTypeModels;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public void setSdkFlag(String sdkFlag) {
		this.sdkFlag = sdkFlag;
	}

	public void setToken(String token){
		this.token = token;
	}

	public void setWXAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

}
