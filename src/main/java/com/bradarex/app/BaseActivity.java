/*
 * Base screen class that records the default display size when created, derives dialog dimensions
 * a twentieth smaller than the screen, and offers short-toast and verbose-log helpers that accept
 * any object through its toString.
 */
package com.bradarex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseActivity extends Activity {

	private static final String TAG = "BUILD_BITS";
	Display mDisplay;
	int deviceHeight, deviceWidth, alertDialogHeight, alertDialogWidth;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		deviceHeight = mDisplay.getHeight();
		deviceWidth = mDisplay.getWidth();
		// Integer division trims a twentieth; for example, a height of 800 gives 800 - 40 = 760.
		alertDialogHeight = deviceHeight - (deviceHeight / 20);
		alertDialogWidth = deviceWidth - (deviceWidth / 20);

	}

	public void smallToast(Object msg) {
		Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
	}

	public void vLog(Object msg) {
		Log.v(TAG, msg.toString());
	}
}
