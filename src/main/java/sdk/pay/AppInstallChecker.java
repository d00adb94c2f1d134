/*
 * Tells whether the WeChat or Alipay app is installed by asking the package manager for that
 * package's info; a missing package gives false.
 */
package sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

final class AppInstallChecker {
	
	static boolean isWeChatInstalled(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}
	
	static boolean isAliPayInstalled(Context context) {
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}
	
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
