/*
 * Sets up a splash screen from the launching intent's extras. It keeps the intent's background
 * color, white by default, for getIntentBackgroundColor, and requests landscape unless
 * orientationKey is false. It builds its view after the base setup, while getBackgroundColor
 * always reports transparent.
 */
package com.belrevex.open.fastaccess.splash;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

public class AccessSplashActivity extends SplashActivity {

	private int color = Color.WHITE;


	@Override
	protected void onCreate(Bundle bundle) {

		Log.d("fastaccess_XM", "AccessSplashActivity: onCreate");

		color = getIntent().getIntExtra("backgroundColor", Color.WHITE);
		if (getIntent().getBooleanExtra("orientationKey", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(bundle);
		initView();
	}

	public int getIntentBackgroundColor() {
		return color;
	}

	@Override
	public int getBackgroundColor() {
		return Color.TRANSPARENT;
	}


}
