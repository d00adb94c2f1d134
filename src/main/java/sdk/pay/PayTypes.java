/*
 * The four pay systems; ApiConfig keeps the selected one.
 */
package sdk.pay;

enum PayTypes {
	jftType, yhbType, yzfType, wsfType
}
