package sdk.pay;

final class LoadUrlRunnable implements Runnable {
	final PayWebViewActivity activity;
	private final String url;
	
	LoadUrlRunnable(PayWebViewActivity paramPayWebViewActivity, String paramString) {
		activity = paramPayWebViewActivity;
		url = paramString;
	}
	
	@Override
	public final void run() {
		new PayRequestHelper(activity, null).loadUrl(url);
	}
}
