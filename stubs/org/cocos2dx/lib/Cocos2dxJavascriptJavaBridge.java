/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine here, so it logs
 * the script it is given.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	
	public static int evalString(String value) {
		// Unlike the engine's bridge, nothing is evaluated, and it always returns 1.
		Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + value);
		return 1;
	}
}
