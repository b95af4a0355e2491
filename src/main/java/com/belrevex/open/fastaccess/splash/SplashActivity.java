/*
 * Subclasses call initView to show a plain view in their colour. One second later the activity
 * reads the "gameActivity" meta-data from its own manifest entry, starts that class in this
 * package and finishes itself.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows the splash in getBackgroundColor(), then opens the game's activity that the manifest names
 * in this activity's meta-data "gameActivity".
 */
public abstract class SplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public void initView() {
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String game = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                            .metaData.getString("gameActivity");
                    startActivity(new Intent().setClassName(SplashActivity.this, game));
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // finish runs after startActivity, so the splash leaves the back stack and
                // pressing back in the game does not return to it.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
