/*
 * Shows a payment page in a WebView that loads the "url" extra and exposes this activity to page
 * script. The page calls click to show a progress dialog and load a new URL. It calls invoke with
 * an encrypted request whose url and type send the user to WeChat, either through a business
 * webview link or through the share screen. The activity finishes as soon as it pauses.
 */
package sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebViewActivity extends Activity
{
	/**
	 * Created on first use in showDialog and reused afterwards.
	 */
	protected Dialog progressDialog;

	private void dismiss()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			PayLogUtil.log("dismiss");
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The same object is registered under two names, so page script can call it through
		// either. Only methods marked @JavascriptInterface are reachable from script.
		webView.addJavascriptInterface(this, "JHBack");
		webView.addJavascriptInterface(this, "JHMobile");

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		webView.loadUrl(url);

		setContentView(webView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		dismiss();
		// Leaving for WeChat or any other screen closes this page and its dialog, so returning
		// does not show the page again.
		finish();
	}

	/**
	 * 通过微信分享界面打开链接
	 */
	private void shareToFriend(String link)
	{
		if (!TextUtils.isEmpty(link) && link.contains("weixin"))
		{
			link = link.substring(link.indexOf("weixin"));
			PayLogUtil.log("newStr = " + link);
		}
		String url = URLDecoder.decode(link);

		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		try
		{
			this.startActivity(intent);
		}
		catch (Exception err)
		{
			// Any failure to start the activity, including WeChat not being installed, only shows
			// a toast.
			ToastUtil.show(this, "WeiXin can't be found!");
		}
    }

    private void weiXinPay(String url, String appid)
    {
        // Used when the request gave no appid.
        if (TextUtils.isEmpty(appid))
            appid = "YOUR_WX_APP_ID";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        String encode = URLEncoder.encode(url);

        ComponentName compName = new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity");
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("weixin://dl/businessWebview/link/");
        sbUrl.append("?appid=" + appid);
        sbUrl.append("&url=" + encode + "&scene=WXSceneSession");
        intent.setComponent(compName);
        intent.setData(Uri.parse(sbUrl.toString()));
        intent.putExtra("translate_link_scene", 1);
        try
        {
            startActivity(intent);
        }
        catch (Exception err)
        {
            ToastUtil.show(this, "WeiXin can't be found!");
        }
    }

	/**
	 * Bridge methods are called off the main thread, so showing the dialog and loading the URL are
	 * both posted with runOnUiThread.
	 */
	@JavascriptInterface
	public void click(String url)
	{
		PayLogUtil.log("onClick !!!!! str = " + url);
		runOnUiThread(this::showDialog);
		loadUrl(url);
	}

	private void loadUrl(String url)
	{
		PayLogUtil.log("loadUrl url = " + url);

		runOnUiThread(new LoadUrlRunnable(this, url));
	}

	private void showDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.show();
		}
		else
		{
			progressDialog = ProgressDialog.show(this, "", "正在支付...", false, true, null);
		}
	}

	/**
	 * Sets the "url" extra that onCreate reads.
	 */
	public static void startActivity(Activity activity, String url)
	{
		Intent intent = new Intent(activity, PayWebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * The argument is Base64-decoded, decrypted by AesCipher and parsed as {method, paramList},
	 * where paramList is itself a JSON string holding url, type and an optional appid. A failed
	 * decryption or JSON parse dismisses the dialog; an empty argument leaves it showing.
	 */
	@JavascriptInterface
	public void invoke(String encrypted)
	{
		runOnUiThread(this::showDialog);

		PayLogUtil.log("invoke = " + encrypted);
		if (!TextUtils.isEmpty(encrypted))
		{
			byte[] decryptResult = AesCipher.decrypt(Base64.decode(encrypted, Base64.DEFAULT), "", "");
			if (decryptResult == null)
			{
				PayLogUtil.log("getPayTypes decryptResult exception");
				runOnUiThread(this::dismiss);
			}
			else
			{
				try
				{
					JSONObject request = new JSONObject(new String(decryptResult));
					String method = request.getString("method");
					String paramList = request.getString("paramList");
					JSONObject jsonObject = new JSONObject(paramList);
					String url = jsonObject.getString("url");
					String type = jsonObject.getString("type");
					String appid = null;
					if (jsonObject.has("appid"))
						appid = jsonObject.getString("appid");

					PayLogUtil.log(" method = " + method + " url = " + url);
					// method is only logged. With an empty url nothing is opened, and type "2" is
					// the only value that goes to weiXinPay.
					if (!TextUtils.isEmpty(url))
					{
						switch (type)
						{
							case "2":
								//微信支付
								weiXinPay(url, appid);
								break;
							default:
								shareToFriend(url);
								break;
						}
					}
				}
				catch (JSONException e)
				{
					PayLogUtil.log("invoke exception message = " + e.getMessage());
					runOnUiThread(this::dismiss);
				}
			}
		}
	}
}
