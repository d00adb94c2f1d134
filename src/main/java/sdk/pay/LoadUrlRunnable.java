/*
 * Loads a URL in the activity through a new PayRequestHelper built on each run, with null as its
 * second argument.
 */
package sdk.pay;

final class LoadUrlRunnable implements Runnable {
	final PayWebViewActivity activity;
	private final String url;
	
	LoadUrlRunnable(PayWebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public final void run() {
		new PayRequestHelper(activity, null).loadUrl(url);
	}
}
