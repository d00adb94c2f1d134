package sdk.pay;

final class InstanceHolder {
	static final PayException o = new PayException((byte) 0);
}
