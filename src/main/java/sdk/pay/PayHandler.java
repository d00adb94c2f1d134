/*
 * Routes messages on the given looper to PayUtil steps by message.what: 1, 2 (with arg1), 4, 8,
 * and 16 (with arg1 == 1 passed as a flag). Other codes are ignored.
 */
package sdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PayHandler extends Handler {
	final PayUtil payUtil;
	
	public PayHandler(PayUtil payUtil, Looper looper) {
		super(looper);
		this.payUtil = payUtil;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				PayUtil.requestPayTypeId(payUtil);
				break;
			case 2:
				PayUtil.doGetParams(payUtil, message.arg1);
				break;
			case 4:
				PayUtil.postPayData(payUtil);
				break;
			case 8:
				PayUtil.notifyPayDataResult(payUtil);
				break;
			case 16:
				PayUtil.applyServerList(payUtil, message.arg1 == 1);
			default:
				break;
		}
	}
}
