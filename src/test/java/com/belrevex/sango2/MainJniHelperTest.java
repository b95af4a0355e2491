/*
 * Robolectric tests that call MainJniHelper's static entry points the way the engine would. They
 * check what comes back to the engine through Engine.await, or through lines logged under the
 * "AppLog" tag. Each test builds on setUp, which starts the game and then clears the engine's
 * record.
 */
package com.belrevex.sango2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrevex.engine.HLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import enginestub.Engine;

/**
 * The engine's calls that need the phone, through MainJniHelper and the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJniHelperTest {
    /**
     * Started by Game.start; the tests drive its result and permission shadows.
     */
    private GameMainActivity activity;

    @Before
    public void setUp() {
        activity = Game.start();
        // Cleared after start so that calls made during init cannot satisfy a later Engine.await.
        Engine.clear();
    }

    @Test
    public void clipboardTextSetByTheEngineIsReadBackOffTheUiThread() throws Exception {
        // The argument follows the method name after a space; a value with non-ASCII characters
        // has to come back unchanged.
        Engine.call("MainJniHelper.setClipboardText 邀请码-8848");
        assertEquals("邀请码-8848", Engine.call("MainJniHelper.getClipboardText"));
    }

    @Test
    public void imageFromTheLibraryReachesTheEngineAsBase64() throws Exception {
        File image = new File(activity.getFilesDir(), "picked.png");
        // Four known bytes make the expected base64 easy to compute: "AQIDBA==".
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        MainJniHelper.pickImageFromLibrary(true);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Returns the file as a Uri in getData, which is the single-pick path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("imagePickerDidFinishPickingNative(" + Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP) + ")",
                Engine.await("imagePickerDidFinishPickingNative"));

        MainJniHelper.pickImageFromLibrary(false);
        // A cancelled result with null data must lead to imagePickerDidCancelNative.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Engine.await("imagePickerDidCancelNative");
    }

    @Test
    public void cameraPictureReachesTheEngineOrTheCameraIsUnusable() {
        MainJniHelper.pickImageFromCamera(true);
        // No camera feature is set yet, so the pick must fail at once as cameraUnusable.
        Engine.await("cameraUnusableNative");

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // The camera feature and an activity that resolves ACTION_IMAGE_CAPTURE are both needed
        // before the capture is started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainJniHelper.pickImageFromCamera(true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The call text alone, "imagePickerDidFinishPickingNative()", is 35 characters, so
        // anything longer than 40 means some base64 payload arrived.
        assertTrue(Engine.await("imagePickerDidFinishPickingNative").length() > 40);
    }

    @Test
    public void locationReachesTheEngineOnlyWithPermission() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider makes getBestProvider non-null, so this first failure can only
        // come from the missing permission.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainJniHelper.requestLocation();
        Engine.await("onLocationFailNative");

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainJniHelper.requestLocation();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        // No location was cached beforehand, so the answer comes from the single update that this
        // simulated location satisfies.
        shadowOf(locationManager).simulateLocation(location);
        assertEquals("onLocationUpdateNative({\"latitude\":30.5,\"longitude\":114.25})", Engine.await("onLocationUpdateNative"));
    }

    @Test
    public void webPageOpensOverTheGameAndCloses() {
        MainJniHelper.openURLInWebView("http://127.0.0.1:18231/notice", "showNotice()");
        // The content view's first child is the activity's frameLayout; inside it, child 0 is the
        // GL view and child 1 the new web layer.
        ViewGroup layer = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup page = (ViewGroup) layer.getChildAt(1);
        assertEquals("http://127.0.0.1:18231/notice", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        // Child 1 of the web layer is the close button; once it is clicked, only the GL view
        // remains.
        page.getChildAt(1).performClick();
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void backKeyGoesToTheEngine() {
        // The back key must reach the engine as onBackPressedNative.
        activity.onBackPressed();
        Engine.await("onBackPressedNative");
    }

    @Test
    public void microphonePermissionIsReported() {
        // Without RECORD_AUDIO the check returns false and requests the permission, which the
        // shadow records.
        assertFalse(MainJniHelper.checkMicPermission());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(MainJniHelper.checkMicPermission());
    }

    @Test
    public void packagedFileIsCopiedToTheWritablePath() throws Exception {
        // The copy must appear under HLHelper.getWritablePath() with the same name, matching the
        // asset byte for byte.
        MainJniHelper.copyDBFile("fastaccess_config.json");
        InputStream asset = activity.getAssets().open("fastaccess_config.json");
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(new File(HLHelper.getWritablePath() + "fastaccess_config.json").toPath()));
    }

    @Test
    public void loginAndPaySuccessReachDouYinWhenItIsEnabled() {
        MainJniHelper.onLoginSuccess("100001");
        // Each step is checked through a line logged under the "AppLog" tag, not through return
        // values.
        assertTrue(Game.logged("AppLog", "setUserUniqueID 100001"));
        MainJniHelper.onPaySuccess("SN1");
        assertTrue(Game.logged("AppLog", "onEventPurchase"));
        DouYinSDK.setRegister("guopan");
        assertTrue(Game.logged("AppLog", "onEventRegister guopan"));
        DouYinSDK.loginOut();
        // After loginOut, the user id is logged as null.
        assertTrue(Game.logged("AppLog", "setUserUniqueID null"));
    }
}
