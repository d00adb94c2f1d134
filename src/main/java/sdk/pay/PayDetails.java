/*
 * An immutable bundle of eight pay-parameter strings. They are set once in the constructor and
 * read through package-private getters. None is checked, so any of them may be null.
 */
package sdk.pay;

/**
 * The pay parameters of one token and pay type, kept so that the same payment needs no new request.
 */
final class PayDetails {
	private final String aliImgId;
	private final String imgUrl;
	private final String openUrl;
	private final String wxAppId;
	private final String payToken;
	private final String sdkFlag;
	private final String payJson;
	private final String plugin;
	
	/**
	 * All eight parameters are Strings, so the argument order matters. Swapping wxAppId and
	 * payToken would compile and send each value to the wrong place.
	 */
	PayDetails(String aliImgId, String imgUrl, String openUrl, String wxAppId, String payToken,
		String sdkFlag, String payJson, String plugin) {
		this.aliImgId = aliImgId;
		this.imgUrl = imgUrl;
		this.openUrl = openUrl;
		this.wxAppId = wxAppId;
		this.payToken = payToken;
		this.sdkFlag = sdkFlag;
		this.payJson = payJson;
		this.plugin = plugin;
	}
	
	final String getAliImgId() {
		return aliImgId;
	}
	
	final String getImgUrl() {
		return imgUrl;
	}
	
	final String getOpenUrl() {
		return openUrl;
	}
	
	final String getWXAppId() {
		return wxAppId;
	}
	
	final String getPayToken() {
		return payToken;
	}
	
	final String getSdkFlag() {
		return sdkFlag;
	}
	
	final String getPayJson() {
		return payJson;
	}
	
	final String getPlugin() {
		return plugin;
	}
}
