package sdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PayHandler extends Handler {
	final PayUtil payUtil;
	
	public PayHandler(PayUtil paramPayUtil, Looper paramLooper) {
		super(paramLooper);
		payUtil = paramPayUtil;
	}
	
	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
			case 1:
				PayUtil.requestPayTypeId(payUtil);
				break;
			case 2:
				int m = paramMessage.arg1;
				PayUtil.doGetParams(payUtil, m);
				break;
			case 4:
				PayUtil.postPayData(payUtil);
				break;
			case 8:
				PayUtil.notifyPayDataResult(payUtil);
				break;
			case 16:
				int j = paramMessage.arg1;
				PayUtil payUtil2 = this.payUtil;
				boolean flag;
				if (j == 1) {
					flag = true;
				} else {
					flag = false;
				}
				PayUtil.applyServerList(payUtil2, flag);
			default:
				break;
		}
	}
}
