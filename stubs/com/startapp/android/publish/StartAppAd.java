/*
 * Stand-in for the StartApp SDK's StartAppAd, which this build cannot have: an ad service is not
 * rebuilt here, so no ad is fetched or shown. Each call only logs what the app asked of it.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd {

	static final String TAG = "StartApp";

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
		Log.i(TAG, "showSlider(" + activity.getClass().getSimpleName() + ")");
	}

	public void onResume() {
		Log.i(TAG, "onResume()");
	}

	public void onPause() {
		Log.i(TAG, "onPause()");
	}
}
