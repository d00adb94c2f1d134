/*
 * Holds the shared PayException, built when this holder is first used.
 */
package sdk.pay;

final class InstanceHolder {
	static final PayException INSTANCE = new PayException();
}
