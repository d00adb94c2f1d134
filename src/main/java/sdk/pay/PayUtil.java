/*
 * Runs a payment flow for the hosting Activity, which must implement PayUtilListener and receives
 * every result and error. The constructor starts a background HandlerThread with a PayHandler,
 * builds an OkHttp client with 30-second timeouts and stores the app credentials in PayInfo.
 * getToken, getPayType and getPayParam only post messages to that handler; the static helpers it
 * calls build JSON requests, optionally AES-encrypt them, and enqueue OkHttp calls whose callbacks
 * carry the flow on. A server list with a total count and a current index is kept in the "paySdk"
 * SharedPreferences: applyServerList chooses a server and then asks for a token, and
 * switchToNextServer moves the index along.
 */
package sdk.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil
{
    protected Activity activity;
    private TokenParam tokenParam;
    PayUtilListener listener;

    PayInfo payInfo;
    PayRequestHelper payRequestHelper;

    /**
     * Created when the field is initialised, started in the constructor and quit in destroy; every
     * message to handler runs on this thread.
     */
    private HandlerThread handlerThread = new HandlerThread(PayUtil.class.getSimpleName());
    PayHandler handler;
    /**
     * Run on the UI thread by postPayData.
     */
    Runnable uiTask = new PayDataRunnable(this);

    SharedPreferences prefs;
    /**
     * Kept in memory only and keyed by token followed by the pay type id, so a repeated request
     * for the same token and pay way skips the network.
     */
    HashMap<String, PayDetails> payDetailsCache;

    OkHttpClient httpClient;

    private boolean autoQueryStatus;
    boolean aliPayChecked;
    /**
     * When false, the request JSON is appended to the URL as raw text, with no AES, Base64 or URL
     * encoding.
     */
    boolean encryptParams = true;   // 加密请求参数

    public PayUtil(Activity activity, String appId, String keyAES, String vectorAES, String payType, boolean autoQueryStatus)
    {
        // getLooper returns null for a thread that has not started, so start must run before the
        // handler is built.
        handlerThread.start();
        handler = new PayHandler(this, handlerThread.getLooper());

        this.activity = activity;
        if (activity instanceof PayUtilListener)
        {
            listener = (PayUtilListener) activity;
        }
        else
        {
            // The handler thread is already running when this exception is thrown.
            throw new RuntimeException("Activity must implements PayUtilListener");
        }
        payInfo = new PayInfo();
        payRequestHelper = new PayRequestHelper(this.activity, payInfo);
        payDetailsCache = new HashMap<String, PayDetails>();

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        prefs = activity.getSharedPreferences("paySdk", Context.MODE_PRIVATE);
        this.autoQueryStatus = autoQueryStatus;

        payInfo.setPayParam(appId, keyAES, vectorAES, payType);

        // Any payType other than the four listed leaves selectedPayType null, and a null payType
        // throws NullPointerException here. The value is static, so it is shared by every PayUtil
        // instance.
        ApiConfig.selectedPayType =
                payType.equals("jft")
                        ?        PayTypes.jftType :
                        payType.equals("yhb")
                                ?    PayTypes.yhbType :
                                payType.equals("yzf")
                                        ? PayTypes.yzfType :
                                        payType.equals("wsf")
                                                ? PayTypes.wsfType : null;
    }

    /**
     * Sends the PayExceptionType ordinal with null data; reportErrorMessage is the variant that
     * carries text.
     */
    final void reportException(int exceptionType)
    {
        if (listener != null)
        {
            listener.onPayException(exceptionType, null);
        }
    }

    /**
     * Needs a non-empty pay system id. Builds {token, paytypeid}, encodes it into the info query
     * parameter, then either fills PayInfo from payDetailsCache or fetches the parameters through
     * GetPayParamsCallback.
     */
    static void doGetParams(PayUtil util, int payTypeId)
    {
        if (TextUtils.isEmpty(util.payInfo.getPaySystemId()))
        {
            util.reportException(PayExceptionType.PAY_SYSTEM_ID_EMPTY.ordinal());
            return;
        }
        util.payInfo.setPayTypeId(String.valueOf(payTypeId));
        String token = util.payInfo.getToken();
        String payTypeIdString = util.payInfo.getPayTypeId();
        String plainParam = "?appid=" + util.payInfo.getAppId() + "&info=";

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("token", token);
            jsonObject.put("paytypeid", payTypeId);
        }
        catch (JSONException e)
        {
            util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
            return;
        }
        String jsonString = jsonObject.toString();
        String dest = "";
        if (util.encryptParams)
        {
            byte[] result = AesCipher.encrypt(jsonString, util.payInfo.getKeyAES(), util.payInfo.getVectorAES());
            if (result == null)
            {
                util.reportException(PayExceptionType.ENCRYPT_EXCEPTION.ordinal());
                return;
            }
            String encoded = Base64.encodeToString(result, Base64.DEFAULT);
            PayLogUtil.log("doGetParams dest encode = " + encoded);
            // '+' becomes "%2B" before URL encoding, so URLEncoder then turns its '%' into "%25".
            // For example "a+b/c=" becomes "a%2Bb/c=" and then "a%252Bb%2Fc%3D". The line breaks
            // that Base64.DEFAULT inserts every 76 characters are removed.
            encoded = encoded.replace("+", "%2B").replaceAll("\r|\n", "");
            try
            {
                dest = URLEncoder.encode(encoded, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
                return;
            }
        }
        // With encryption off, the JSON is put into the URL unencoded.
        String param = !util.encryptParams ? jsonString : dest;
        String url = ApiConfig.payParamsUrl + plainParam + param;
        // Runs before the cache lookup, so the cached fields copied below are written onto PayInfo
        // after the reset.
        util.payInfo.resetPayParam();

        // 同一 token 和支付方式的参数已缓存时直接支付
        String cacheKey = token + payTypeIdString;
        boolean secondPay;
        if (util.payDetailsCache.containsKey(cacheKey))
        {
            PayDetails details = util.payDetailsCache.get(cacheKey);
            util.payInfo.setImgUrl(details.getImgUrl());
            util.payInfo.setOpenUrl(details.getOpenUrl());
            util.payInfo.setAliImgId(details.getAliImgId());
            util.payInfo.setPayToken(details.getPayToken());
            util.payInfo.setWXAppId(details.getWXAppId());
            util.payInfo.setSdkFlag(details.getSdkFlag());
            util.payInfo.setPayJson(details.getPayJson());
            util.payInfo.setPlugin(details.getPlugin());
            PayLogUtil.log("doGetParams hash value = " + details);
            secondPay = true;
        }
        else
        {
            secondPay = false;
        }
        PayLogUtil.log("doGetParams secondPay = " + secondPay);
        if (!secondPay)
        {
            util.httpClient
                    .newCall(new Request.Builder().url(url).build())
                    .enqueue(new GetPayParamsCallback(util));
        }
        else
        {
            // On a cache hit no request is sent; message 4 goes straight to the handler.
            util.sendStatusMessage();
        }
    }

    /**
     * An empty payJson does nothing and reports nothing. Every one of the seven keys is required:
     * a missing key throws JSONException and is reported as DATA_EXCEPTION.
     */
    static void weiXinPayJson(PayUtil util, String payJson)
    {
        PayLogUtil.log("weiXinPayJson payJson = " + payJson);
        if (!TextUtils.isEmpty(payJson))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(payJson);
                String appId = jsonObject.getString("appid");
                String nonceStr = jsonObject.getString("noncestr");
                String prepayId = jsonObject.getString("prepayid");
                String partnerId = jsonObject.getString("partnerid");
                String packageValue = jsonObject.getString("package");
                String sign = jsonObject.getString("sign");
                String timeStamp = jsonObject.getString("timestamp");
                // The API is created and registered with the appid taken from the JSON, not from
                // PayInfo, before the request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(util.activity, appId);
                api.registerApp(appId);
                PayReq req = new PayReq();
                req.appId = appId;
                req.nonceStr = nonceStr;
                req.prepayId = prepayId;
                req.partnerId = partnerId;
                req.packageValue = packageValue;
                req.sign = sign;
                req.timeStamp = timeStamp;
                api.sendReq(req);
            }
            catch (JSONException e)
            {
                PayLogUtil.log("payNanYue wrong reason = " + e.getMessage());
                util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
            }
        }
    }

    /**
     * Gives the token and appid to PayPlugin as a WX_APP_TYPE trade. Nothing is reported back from
     * here.
     */
    static void weiXinSdkPay(PayUtil util, String token, String appId)
    {
        PayLogUtil.log("weiXinSdkPay token = " + token + " appid = " + appId);
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(token);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId(appId);
        PayPlugin.unifiedAppPay(util.activity, msg);
    }

    /**
     * Clears the stored list first, so a failed fetch leaves no old servers behind. The nonce is
     * the MD5 of the current time as yyyyMMddHHmmss. The same nonce is sent in the query and is
     * part of the key used to encode {SysFlag}.
     */
    final void requestServerList()
    {
        // 清空数据
        clearServerCache();

        Date date = new Date();
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = df.format(date);
        dateString = PayMD5Util.getMD5(dateString);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("SysFlag", payInfo.getPaySystemId().toUpperCase());
        }
        catch (JSONException e)
        {
            reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
        }
        // The encoding key is the fixed prefix followed by the nonce, the same form
        // applyServerList uses when it decodes with the stored PaySdkNonce.
        String encodeData = CipherCodec.encode("YOUR_KEY_PREFIX" + dateString, jsonObject.toString());
        String url = ApiConfig.serverListUrl + "?" +
                String.format("info=%s", encodeData) +
                String.format("&nonce=%s", dateString);

        PayLogUtil.log("getServices url = " + url);
        httpClient
                .newCall(new Request.Builder().url(url).build())
                .enqueue(new ServicesCallback(this));
    }

    /**
     * Starts whatever activity handles the PAY_PLUGIN action, with the whole pay JSON as an extra.
     * NEW_TASK is added to the intent.
     */
    static void weiXinPayJsonPlugin(PayUtil util, String payJson)
    {
        PayLogUtil.log("weiXinPayJsonPlugin begin payJson = " + payJson);
        Intent intent = new Intent("android.intent.action.PAY_PLUGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pay_json", payJson);
        util.activity.startActivity(intent);
        PayLogUtil.log("weiXinPayJsonPlugin end");
    }

    /**
     * Same action as weiXinPayJsonPlugin, but sends token_id and appid instead of the JSON.
     */
    static void weiXinSdkPayPlugin(PayUtil util, String tokenId, String appId)
    {
        PayLogUtil.log("weiXinSdkPayPlugin begin");
        Intent intent = new Intent("android.intent.action.PAY_PLUGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("token_id", tokenId);
        intent.putExtra("appid", appId);
        util.activity.startActivity(intent);
    }

    /**
     * 使用缓存的服务器列表；fetched 为 true 时列表刚从服务端获取
     */
    static void applyServerList(PayUtil util, boolean fetched)
    {
        // Starts as true, so a missing nextSync is treated as expired and the list is fetched
        // again.
        boolean expired = true;
        String nextSync = null;
        String msg = util.prefs.getString("PaySdkMsg", null);
        String nonce = util.prefs.getString("PaySdkNonce", null);
        try
        {
            JSONArray servers;
            if (!TextUtils.isEmpty(msg))
            {
                String decoded = CipherCodec.decode("YOUR_KEY_PREFIX" + nonce, msg);
                JSONObject jsonObject = new JSONObject(decoded);
                PayLogUtil.log(jsonObject.toString());
                String sync = jsonObject.getString("nextSync");
                servers = jsonObject.getJSONArray("servers");
                // The stored list counts only if its name matches the pay system id, ignoring
                // case. Otherwise the cache is cleared, servers becomes null and nextSync stays
                // null.
                if (jsonObject.getString("name").toUpperCase().equals(util.payInfo.getPaySystemId().toUpperCase()))
                {
                    nextSync = sync;
                }
                else
                {
                    util.clearServerCache();
                    servers = null;
                }
            }
            else
            {
                servers = null;
            }
            // After a fresh fetch, a token is requested whether or not the list was usable; only a
            // usable list changes the selected server.
            if (fetched)
            {
                if (servers != null && !TextUtils.isEmpty(nextSync))
                {
                    SharedPreferences.Editor edit = util.prefs.edit();
                    edit.putInt("PaySdkServersSum", servers.length());
                    // Resumes at the stored index, which is 0 after clearServerCache. For example,
                    // if switchToNextServer last stored 2, this picks servers[2].
                    int current = util.prefs.getInt("PaySdkServersCurrent", 0);
                    ApiConfig.setServer((String) servers.get(current));
                    edit.putInt("PaySdkServersCurrent", current);
                    edit.apply();
                    util.requestToken();
                }
                else
                {
                    PayLogUtil.log("getservices failure");
                    util.requestToken();
                }
            }
            else
            {
                // The nextSync value is parsed as yyyy-MM-dd HH:mm:ss. The cached list is reused
                // only while the current time is before it; otherwise the list is fetched again.
                if (!TextUtils.isEmpty(nextSync))
                {
                    long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nextSync).getTime();
                    if (new Date().getTime() < time)
                    {
                        expired = false;
                    }
                }
                if (expired)
                {
                    util.requestServerList();
                }
                else if (TextUtils.isEmpty((String) servers.get(0)))
                {
                    util.requestServerList();
                }
                else
                {
                    // The stored index is applied only if no server has been chosen yet in this
                    // process; an already chosen static server is kept.
                    if (TextUtils.isEmpty(ApiConfig.currentServer))
                    {
                        SharedPreferences.Editor edit = util.prefs.edit();
                        edit.putInt("PaySdkServersSum", servers.length());
                        int current = util.prefs.getInt("PaySdkServersCurrent", 0);
                        ApiConfig.setServer((String) servers.get(current));
                        edit.putInt("PaySdkServersCurrent", current);
                        edit.apply();
                    }
                    util.requestToken();
                }
            }
        }
        catch (JSONException e)
        {
            PayLogUtil.log("JSONParse failure = " + e.getMessage());
            util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
        }
        catch (ParseException e)
        {
            PayLogUtil.log("syncParse failure = " + e.getMessage());
            util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
        }
    }

    /**
     * Resets the static currentServer as well as the stored data. Putting a null string removes
     * that preference key.
     */
    final void clearServerCache()
    {
        ApiConfig.currentServer = null;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("PaySdkServersSum", 0);
        edit.putInt("PaySdkServersCurrent", 0);
        edit.putString("PaySdkMsg", null);
        edit.putString("PaySdkNonce", null);
        edit.apply();
    }

    static void setToken(PayUtil util, String token)
    {
        util.payInfo.setToken(token);
    }

    /**
     * tokenParam must already have been set by getToken. All eight fields must be non-empty,
     * otherwise this throws instead of reporting through the listener.
     */
    final void requestToken()
    {
        PayLogUtil.log("getToken params = " + tokenParam.toString());

        boolean isAllParamFilled = !TextUtils.isEmpty(tokenParam.getP1_usercode())
                && !TextUtils.isEmpty(tokenParam.getP2_order())
                && !TextUtils.isEmpty(tokenParam.getP3_money())
                && !TextUtils.isEmpty(tokenParam.getP4_returnurl())
                && !TextUtils.isEmpty(tokenParam.getP5_notifyurl())
                && !TextUtils.isEmpty(tokenParam.getP6_ordertime())
                && !TextUtils.isEmpty(tokenParam.getP9_paymethod())
                && !TextUtils.isEmpty(tokenParam.getP7_sign());

        if (isAllParamFilled)
        {
            String url = ApiConfig.tokenUrl;
            String plainParam = "?appid=" + payInfo.getAppId() + "&info=";
            PayLogUtil.log("getToken plainParam = " + plainParam);

            String dest = "";
            JSONObject jsonObject = buildTokenParams();

            if (jsonObject != null)
            {
                String jsonString = jsonObject.toString().replace("\\/", "/");
                if (encryptParams)
                {
                    byte[] result = AesCipher.encrypt(jsonString, payInfo.getKeyAES(), payInfo.getVectorAES());
                    if (result == null)
                    {
                        reportException(PayExceptionType.ENCRYPT_EXCEPTION.ordinal());
                        return;
                    }
                    else
                    {
                        dest = Base64.encodeToString(result, Base64.DEFAULT);
                        PayLogUtil.log("getToken encrypt dest = " + dest);

                        dest = dest.replace("+", "%2B").replaceAll("\r|\n", "");
                        try
                        {
                            dest = URLEncoder.encode(dest, "UTF-8");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
                            return;
                        }
                    }
                }
                else
                {
                    dest = jsonString;
                }

                url += plainParam + dest;
                PayLogUtil.log("getToken url = " + url);
                httpClient
                        .newCall(new Request.Builder().url(url).build())
                        .enqueue(new GetTokenCallback(this));
            }
        }
        else
        {
            throw new RuntimeException("Get Token Params is error!");
        }
    }

    /**
     * Encodes {token} the same way doGetParams does and sends it to payTypesUrl through
     * getPayTypes.
     */
    static void requestPayTypeId(PayUtil util)
    {
        String plainParam = "?appid=" + util.payInfo.getAppId() + "&info=";
        PayLogUtil.log("getPayTypeId plainParam = " + plainParam);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("token", util.payInfo.getToken());
        }
        catch (JSONException e)
        {
            util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
            return;
        }
        String jsonString = jsonObject.toString();
        String dest = "";
        if (util.encryptParams)
        {
            byte[] result = AesCipher.encrypt(jsonString, util.payInfo.getKeyAES(), util.payInfo.getVectorAES());
            if (result == null)
            {
                util.reportException(PayExceptionType.ENCRYPT_EXCEPTION.ordinal());
                return;
            }
            String encoded = Base64.encodeToString(result, Base64.DEFAULT);
            PayLogUtil.log("getPayTypeId encrypt  dest = " + encoded);
            encoded = encoded.replace("+", "%2B").replaceAll("\r|\n", "");
            try
            {
                dest = URLEncoder.encode(encoded, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                util.reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
                return;
            }
        }
        String param = !util.encryptParams ? jsonString : dest;
        String url = ApiConfig.payTypesUrl + plainParam + param;
        PayLogUtil.log("getPayTypeId url = " + url);
        util.getPayTypes(url);
    }

    /**
     * Adds ext_sdkversion and an ext_device string such as "MODEL=X SDK=28 RELEASE=9 FAC=Y
     * TELEPHONE=". The number is read only when READ_PHONE_STATE is granted and the SIM serial is
     * non-empty; otherwise it stays "". Returns null after reporting a JSON failure.
     */
    private JSONObject buildTokenParams()
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = tokenParam.getTokenParams();
            jsonObject.put("ext_sdkversion", "2.0.1.1");
            TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String model = Build.MODEL;
            int sdk = Build.VERSION.SDK_INT;
            String release = Build.VERSION.RELEASE;
            String fac = Build.MANUFACTURER;
            boolean permissionGranted = activity.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, activity.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
            String telephone = "";
            if (permissionGranted && !TextUtils.isEmpty(phoneMgr.getSimSerialNumber()))
            {
                telephone = phoneMgr.getLine1Number();
            }
            jsonObject.put("ext_device", String.format("MODEL=%s SDK=%d RELEASE=%s FAC=%s TELEPHONE=%s", model, sdk, release, fac, telephone));

        }
        catch (JSONException ex)
        {
            reportException(PayExceptionType.DATA_EXCEPTION.ordinal());
            jsonObject = null;
        }

        return jsonObject;
    }

    static void postPayData(PayUtil util)
    {
        // Runs uiTask on the Activity's main thread.
        util.activity.runOnUiThread(util.uiTask);
    }

    final void sendStatusMessage()
    {
        handler.sendEmptyMessage(4);
    }

    /**
     * The code -1 marks a free-text message, not a PayExceptionType ordinal.
     */
    final void reportErrorMessage(String message)
    {
        if (listener != null)
        {
            listener.onPayException(-1, message);
        }
    }

    static void notifyPayDataResult(PayUtil util)
    {
        if (util.listener != null)
        {
            util.listener.onPayDataResult();
        }
    }

    static void resendTokenMessage(PayUtil util)
    {
        // Same what value as getToken's message 16, but with arg1 set to 1 where getToken leaves
        // it at 0.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.what = 16;
        util.handler.sendMessage(msg);
    }

    /**
     * Moves to the next stored server, or clears the whole cache when the current one is the last.
     * With a sum of 3, the index goes 0 to 1, 1 to 2, and at 2 the cache is cleared. A sum of 0
     * also clears, because 0 >= -1.
     */
    static void switchToNextServer(PayUtil util)
    {
        int sum = util.prefs.getInt("PaySdkServersSum", 0);
        int current = util.prefs.getInt("PaySdkServersCurrent", 0);
        if (current >= sum - 1)
        {
            util.clearServerCache();
        }
        else
        {
            String msg = util.prefs.getString("PaySdkMsg", null);
            String nonce = util.prefs.getString("PaySdkNonce", null);
            try
            {
                // If no list is stored, neither the index nor the server changes.
                if (!TextUtils.isEmpty(msg))
                {
                    String decoded = CipherCodec.decode("YOUR_KEY_PREFIX" + nonce, msg);
                    JSONObject jsonObject = new JSONObject(decoded);
                    PayLogUtil.log(jsonObject.toString());
                    JSONArray servers = jsonObject.getJSONArray("servers");
                    current++;
                    ApiConfig.setServer((String) servers.get(current));
                    SharedPreferences.Editor edit = util.prefs.edit();
                    edit.putInt("PaySdkServersCurrent", current);
                    edit.apply();
                }
            }
            catch (JSONException e)
            {
                PayLogUtil.log("JSONParse failure = " + e.getMessage());
            }
        }
    }

    /**
     * quitSafely, from API 18, lets messages already due finish; quit drops them. The listener and
     * the HTTP client are left as they are.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void destroy()
    {
        if (handlerThread != null)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                handlerThread.quitSafely();
            }
            else
            {
                handlerThread.quit();
            }
        }
    }

    public void getPayParam(int payWay)
    {
        PayLogUtil.log("2.0.1.1");

        // Pay way 3 needs WeChat installed and 4 needs AliPay; any other pay way goes straight to
        // message 2 with the pay way in arg1.
        if (payWay == 3 && !AppInstallChecker.isWeChatInstalled(activity))
        {
            reportErrorMessage("Find Not WeChat");
        }
        else if (payWay == 4 && !AppInstallChecker.isAliPayInstalled(activity))
        {
            // A set aliPayChecked suppresses the missing-AliPay report once and is then cleared.
            if (aliPayChecked)
            {
                aliPayChecked = false;
            }
            else
            {
                reportErrorMessage("Find Not AliPay");
            }
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = payWay;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing unless automatic status queries were enabled and a token exists. payStatusUrl
     * is a format string that takes the upper-case pay system id.
     */
    public void getPayStatus()
    {
        if (autoQueryStatus)
        {
            if (!TextUtils.isEmpty(payInfo.getToken()))
            {
                String url = String.format(ApiConfig.payStatusUrl, payInfo.getPaySystemId().toUpperCase()) + "?token=" + payInfo.getToken();
                PayLogUtil.log("getPayStatus url = " + url);
                httpClient
                        .newCall(new Request.Builder().url(url).build())
                        .enqueue(new GetPayStatusCallback(this));
            }
        }
    }

    public void getPayType()
    {
        handler.sendEmptyMessage(1);
    }

    public List<PayTypeModel> getPayTypeModels()
    {
        return payInfo.getPayTypeModels();
    }

    public void getPayTypes(String url)
    {
        httpClient
                .newCall(new Request.Builder().url(url).build())
                .enqueue(new GetPayTypesCallback(this));
    }

    /**
     * Needs an active network that reports CONNECTED. Only then is tokenParam stored and message
     * 16 posted; otherwise NET_WORK_NOT_AVAILABLE is reported.
     */
    public void getToken(TokenParam param)
    {
        boolean networkAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected())
            {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                {
                    networkAvailable = true;
                }
            }
        }
        if (networkAvailable)
        {
            tokenParam = param;
            handler.sendEmptyMessage(16);
        }
        else
        {
            reportException(PayExceptionType.NET_WORK_NOT_AVAILABLE.ordinal());
        }
    }

    /**
     * Only grantResults is passed on; requestCode and permissions are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionHelper instance = PermissionHelper.get(activity);
        instance.handleResult(grantResults);
    }
}
