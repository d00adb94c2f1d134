/*
 * Each call to get builds a new helper bound to the activity. The activity's package name starts
 * every logged line.
 */
package sdk.pay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Logs the answers to a permission request.
 */
final class PermissionHelper {
	private final Activity activity;
	
	private PermissionHelper(Activity activity) {
		this.activity = activity;
	}
	
	static PermissionHelper get(Activity activity) {
		return new PermissionHelper(activity);
	}
	
	final void handleResult(int[] grantResults) {
		for (int i = 0; i < grantResults.length; i++) {
			// Results are logged by index, not by permission name, for example "… permission 0
			// granted".
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			PayLogUtil.log(activity.getPackageName() + " permission " + i + (granted ? " granted" : " denied"));
		}
	}
}
