package sdk.pay;

/**
 * The pay server's addresses. Until a server of the server list is set, they point at the
 * server-list URL's host.
 */
public final class ApiConfig {
	
	/**
	 * Where the server list is fetched; a run or a test points it at a server of its own.
	 */
	static String serverListUrl = "http://servers.pay-sdk.example/sdk/serverlist";
	
	static PayTypes selectedPayType;
	static String currentServer;
	
	static String tokenUrl;
	static String payTypesUrl;
	static String payParamsUrl;
	/**
	 * One %s: the upper-case pay system id.
	 */
	static String payStatusUrl;
	static String crashUploadUrl;
	
	static {
		// This runs at class load, so the URLs are never null before a server is set.
		setUrls(serverListUrl);
	}
	
	public static void setServerListUrl(String url) {
		serverListUrl = url;
		setUrls(url);
	}
	
	/**
	 * Only the host of every pay URL changes here. The server-list address stays as it was.
	 */
	static void setServer(String server) {
		currentServer = server;
		setUrls(server);
	}
	
	private static void setUrls(String url) {
		int pathStart = url.indexOf('/', url.indexOf("//") + 2);
		String host = pathStart < 0 ? url : url.substring(0, pathStart);
		tokenUrl = host + "/sdk/token";
		payTypesUrl = host + "/sdk/paytypes";
		payParamsUrl = host + "/sdk/payparams";
		payStatusUrl = host + "/sdk/%s/paystatus";
		crashUploadUrl = host + "/sdk/crash";
	}
}
