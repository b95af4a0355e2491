/*
 * Hosts the native game. onCreate loads the "game" library, registers this activity with HLHelper,
 * and puts a GLSurfaceView inside a FrameLayout that can later also hold web layers. Engine
 * requests come in through public methods, and each result goes back through a static
 * MainJniHelper call. runOnGLThread passes work to the view's render thread. Lifecycle events are
 * forwarded to FastSdk, and onResume and onPause also resume and pause the GL thread. sContext
 * holds the latest instance for static callers.
 */
package com.belrevex.sango2;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.engine.HLHelper;
import com.belrevex.open.fastaccess.channel.FastSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity: hosts the native engine's GL view and serves the engine's requests that
 * need an Activity (image picking, location, web pages).
 */
public class GameMainActivity extends Activity implements HLHelper.HLHelperListener {
    /**
     * Request codes that let onActivityResult tell its own picker results apart from any others.
     */
    private static final int REQUEST_IMAGE_LIBRARY = 101;
    private static final int REQUEST_IMAGE_CAMERA = 102;

    /**
     * Set in onCreate and never cleared in this class, so it holds the most recently created
     * instance for getContext.
     */
    private static GameMainActivity sContext;
    /**
     * The activity's root view: the GL view is its first child, and web layers are added above it
     * and removed again.
     */
    private FrameLayout frameLayout;
    private GLSurfaceView glSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Loads the native "game" library before HLHelper.init and the GL view are set up.
        System.loadLibrary("game");
        HLHelper.init(this, this);
        glSurfaceView = new GLSurfaceView(this);
        // Asks for an OpenGL ES 2.0 context; GLSurfaceView requires this to be set before
        // setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        // The native engine draws in its own code; this view only gives it a GL thread.
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        frameLayout = new FrameLayout(this);
        frameLayout.addView(glSurfaceView);
        setContentView(frameLayout);
    }

    public void runOnUIThread(Runnable runnable) {
        // Alias of Activity.runOnUiThread, which runs the task at once when already on the UI
        // thread and otherwise posts it.
        runOnUiThread(runnable);
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        // Queues the task on the GLSurfaceView's render thread, where the GL context is current.
        glSurfaceView.queueEvent(runnable);
    }

    /**
     * The game's start once the SDK is ready.
     */
    public void afterSDKInit() {
        // Passes the id from FastSdk's channel info on to the SDK initialised here.
        DouYinSDK.initDYSDK(this, FastSdk.getChannelInfo().getChannelInfo().getId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the game's start only when HLHelper's storage request ends with
        // WRITE_EXTERNAL_STORAGE granted; if it is denied, afterSDKInit is not called from here.
        if (requestCode == HLHelper.REQUEST_EXTERNAL_STORAGE
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            afterSDKInit();
        }
    }

    public void pickImageFromLibrary(boolean singleSelect) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Multiple selection is allowed exactly when singleSelect is false, but onActivityResult
        // reads only the first picked item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !singleSelect);
        try {
            startActivityForResult(intent, REQUEST_IMAGE_LIBRARY);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle ACTION_GET_CONTENT, the engine is told the pick was
            // cancelled.
            MainJniHelper.imagePickerDidCancel();
        }
    }

    public void pickImageFromCamera(boolean singleSelect) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reports cameraUnusable without starting anything when the device has no camera or no app
        // handles ACTION_IMAGE_CAPTURE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || intent.resolveActivity(getPackageManager()) == null) {
            MainJniHelper.cameraUnusable();
            return;
        }
        startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
    }

    /**
     * The picked image goes to the engine as base64 text: the library's file as it is, the camera's
     * picture as PNG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_LIBRARY && requestCode != REQUEST_IMAGE_CAMERA) {
            return;
        }
        // A cancelled or empty result becomes imagePickerDidCancel. Together with the catch below,
        // every handled request gives the engine exactly one answer.
        if (resultCode != RESULT_OK || data == null) {
            MainJniHelper.imagePickerDidCancel();
            return;
        }
        try {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            if (requestCode == REQUEST_IMAGE_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, image);
            } else {
                // A single pick arrives in getData; a multiple pick may arrive only as ClipData,
                // and only its first item is used.
                Uri uri = data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri();
                InputStream in = getContentResolver().openInputStream(uri);
                // Copies the stream in 8 KB chunks until read returns -1, so the file's bytes pass
                // through unchanged.
                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    image.write(buffer, 0, len);
                }
                in.close();
            }
            // NO_WRAP keeps the base64 on one line; for example, bytes 1, 2, 3, 4 become
            // "AQIDBA==".
            MainJniHelper.imagePickerDidFinishPicking(Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure while reading or encoding is reported to the engine as a cancel.
            e.printStackTrace();
            MainJniHelper.imagePickerDidCancel();
        }
    }

    /**
     * The last known location, or else the next one, goes to the engine as JSON text.
     */
    public void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getBestProvider with an empty Criteria and enabledOnly true returns null when no
        // provider is enabled.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        // && binds tighter than ||, so the request fails only if there is no provider or neither
        // fine nor coarse permission is granted; either permission is enough.
        if (provider == null
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MainJniHelper.onLocationFail();
            return;
        }
        // A cached location is sent at once; a single fresh update is requested only when none is
        // cached.
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            MainJniHelper.onLocationUpdate(locationText(last));
            return;
        }
        // requestSingleUpdate delivers one location on the main looper and then stops listening.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                MainJniHelper.onLocationUpdate(locationText(location));
            }
        }, Looper.getMainLooper());
    }

    private static String locationText(Location location) {
        JSONObject json = new JSONObject();
        // For example, latitude 30.5 and longitude 114.25 give
        // {"latitude":30.5,"longitude":114.25}.
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        return json.toJSONString();
    }

    /**
     * Shows url in a WebView over the game, with a button that closes it; js runs once the page
     * has loaded.
     */
    public void loadURLInViewView(String url, final String js) {
        // Each call builds a new layer holding a WebView and a close button; the layer sits over
        // the GL view in frameLayout until it is closed.
        final FrameLayout layer = new FrameLayout(this);
        WebView webView = new WebView(this);
        // JavaScript is enabled so that the page's own scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(js)) {
                    // Runs on every finished page load, including later navigations inside the
                    // WebView; a null or empty js is skipped.
                    view.evaluateJavascript(js, null);
                }
            }
        });
        webView.loadUrl(url);
        layer.addView(webView);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only this layer, leaving the GL view and any other open layers in place.
                frameLayout.removeView(layer);
            }
        });
        // WRAP_CONTENT with TOP|END places the button in the top end corner, above the page.
        layer.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        frameLayout.addView(layer);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity; what back does is left
        // entirely to the engine.
        MainJniHelper.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FastSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL view must follow the activity's resume and pause so that its render thread and
        // EGL context are stopped and rebuilt with it.
        glSurfaceView.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastSdk.onDestroy(this);
    }
}
