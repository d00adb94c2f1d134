/*
 * A mutable bean for one pay type, holding its id, display name and contact text. Each field stays
 * null until it is set.
 */
package sdk.pay;

/**
 * 支付方式
 */
public class PayTypeModel {
	
	/**
	 * The id is text, such as "3", not a number.
	 */
	private String typeid;
	
	private String typename;
	
	// 联系方式
	private String contactWay;
	
	public String getContactWay() {
		return contactWay;
	}
	
	public String getTypeid() {
		return typeid;
	}
	
	public String getTypename() {
		return typename;
	}
	
	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}
	
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	
	public void setTypename(String typename) {
		this.typename = typename;
	}
}
