/*
 * Stand-in for the StartApp SDK's StartAppSDK, which this build cannot have: an ad service is not
 * rebuilt here. It only logs the call that the app makes.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean enabled) {
		Log.i(StartAppAd.TAG, "init(" + developerId + ", " + appId + ", " + enabled + ")");
	}
}
