/*
 * Drives the JNI bridge the way the native engine would and checks the callbacks that come back
 * through Engine. Each test starts from a freshly started game activity. Engine.clear calls keep
 * an await from matching a callback left by an earlier step. The Guopan user id for a login is
 * passed through the guopan.uin system property. The access server's answer for that id, including
 * any gpReal record, shapes the login line and the real-name result, while toasts, Guopan and
 * AppLog log lines and the activity's own state are checked beside the callbacks.
 */
package com.belrevex.sango2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.belrevex.engine.HLHelper;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.flamingo.sdk.access.GPApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import accessserver.AccessServer;
import enginestub.Engine;

/**
 * The engine's SDK calls on the package built by default, the Guopan channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccessSDKJniHelperTest {
    /**
     * The activity Game.start returns; tests read its package info, permission requests, finishing
     * state and started intents.
     */
    private GameMainActivity activity;

    @Before
    public void setUp() {
        activity = Game.start();
    }

    /**
     * Logs in as the given Guopan uin and leaves no callbacks behind. The first clear keeps await
     * from returning an older onLoginSucceededNative, and the second keeps this login's callbacks
     * from satisfying the caller's next await.
     */
    private void login(String uin) {
        System.setProperty("guopan.uin", uin);
        Engine.clear();
        NewAccessSDKJniHelper.login("guest");
        Engine.await("onLoginSucceededNative");
        Engine.clear();
    }

    @Test
    public void initGoesOnToTheGameWithInternalStorage() {
        // With the default meta-data, AppLog's init has already been logged by the time setUp
        // returns.
        assertTrue(Game.logged("AppLog", "init"));
    }

    @Test
    public void initWaitsForTheStoragePermissionWithExternalStorage() {
        // Setting useExternalStorage, then clearing the log and the callbacks, lets this second
        // JavaInitSDK be judged alone: SDK init still reports success, but AppLog init waits for
        // the permission request made with HLHelper's request code.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("useExternalStorage", true);
        ShadowLog.clear();
        Engine.clear();
        NewAccessSDKJniHelper.JavaInitSDK();
        Engine.await("onInitSuccessNative");
        assertFalse(Game.logged("AppLog", "init"));
        assertEquals(HLHelper.REQUEST_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permissions are granted before the result arrives, and the result arrays are empty,
        // so the init that follows rests on the granted permissions rather than on those arrays.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(HLHelper.REQUEST_EXTERNAL_STORAGE, new String[0], new int[0]);
        assertTrue(Game.logged("AppLog", "init"));
    }

    @Test
    public void loginReachesTheEngineWithTheAccessServersAnswer() {
        // The pattern wants a numeric uid, the uin 10001 as channel uid, a 36-character UUID
        // token, the nickname gp_player, the channel guopan, the fixed 2001, and an extend info
        // whose gpReal record holds age 25.
        System.setProperty("guopan.uin", "10001");
        NewAccessSDKJniHelper.login("guest");
        String line = Engine.await("onLoginSucceededNative");
        assertTrue(line, line.matches("onLoginSucceededNative\\(\\d+, 10001, [-0-9a-f]{36}, gp_player, guopan, 2001, "
                + "\\{\"gpReal\":\\{.*\"age\":25.*\\}\\}\\)"));
    }

    @Test
    public void realNameFollowsTheGuopanRecordOfTheLogin() {
        // Each uin is paired with the real-name callback it must produce: 10001 gives adult true
        // at 25, 10002 false at 15, 10003 true at 19, and 10004 and 10099 both fail. c[0] names
        // the failing uin in the assert message.
        String[][] cases = {{"10001", "onGetRealNameSuccessNative(true, 25, )"},
                {"10002", "onGetRealNameSuccessNative(false, 15, )"},
                {"10003", "onGetRealNameSuccessNative(true, 19, )"},
                {"10004", "onGetRealNameFailNative()"},
                {"10099", "onGetRealNameFailNative()"}};
        for (String[] c : cases) {
            // A fresh login per case, so the real-name query reads that uin's login response.
            login(c[0]);
            MainJniHelper.getRealNameAuth();
            assertEquals(c[0], c[1], Engine.await("onGetRealName"));
        }
    }

    @Test
    public void logoutEndsTheLoginOnEitherSide() {
        login("10001");
        // A logout started by the game clears the stored channel login response, after which a
        // real-name query fails.
        NewAccessSDKJniHelper.logout();
        assertEquals("onLogoutNative()", Engine.await("onLogoutNative"));
        assertNull(AbstractChannelInterfaceImpl.userLoginResponse);
        MainJniHelper.getRealNameAuth();
        assertEquals("onGetRealNameFailNative()", Engine.await("onGetRealName"));

        login("10001");
        // A logout started inside the Guopan SDK must reach the engine as the same onLogoutNative.
        GPApiFactory.sdkSideLogout();
        assertEquals("onLogoutNative()", Engine.await("onLogoutNative"));
    }

    @Test
    public void payAnswersWithTheBillingResult() {
        // Without a Guopan login the pay fails before any order is made, with the reason not
        // login.
        GPApiFactory.getGPApi().logout();
        NewAccessSDKJniHelper.pay("首充", 600, "cb-1");
        assertEquals("onPayFailNative(not login)", Engine.await("onPayFailNative"));

        login("10001");
        // Logged in, the pay under the current pay answer comes back cancelled. The logged
        // purchase carries an order number starting with SN, the prefix the access server gives
        // its serial numbers.
        NewAccessSDKJniHelper.pay("首充", 600, "cb-1");
        assertEquals("onPayFailNative(cancel)", Engine.await("onPayFailNative"));
        assertTrue(Game.logged("GuopanSDK", "buy pay.6 x1 order=SN"));

        Engine.clear();
        // Answer 0 makes the pay succeed. The finally block restores answer 4 even when the await
        // fails, so the change cannot leak into later tests.
        GPApiFactory.setPayAnswer(0);
        try {
            NewAccessSDKJniHelper.pay("月卡", 3000, "cb-2");
            assertEquals("onPaySuccessNative(success)", Engine.await("onPaySuccessNative"));
        } finally {
            GPApiFactory.setPayAnswer(4);
        }
    }

    @Test
    public void payOfAnUnlistedProductFails() {
        // 100 is not the 600 the product 首充 pays with above, so the pay fails with an empty reason
        // and a toast.
        NewAccessSDKJniHelper.pay("首充", 100, "cb-1");
        assertEquals("onPayFailNative()", Engine.await("onPayFailNative"));
        assertEquals("商品信息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataOfABaseActionReachesTheChannel() {
        login("10001");
        Map<String, String> data = new HashMap<String, String>();
        // ACTION 9 uploads nothing to the channel. The same map with ACTION 3 uploads the role id
        // and zone as player and server, with type 102.
        data.put("ACTION", "9");
        data.put("ROLE_ID", "r-1");
        data.put("ZONE_ID", "1");
        NewAccessSDKJniHelper.setUserExtData(data);
        assertFalse(Game.logged("GuopanSDK", "uploadPlayerInfo"));

        data.put("ACTION", "3");
        NewAccessSDKJniHelper.setUserExtData(data);
        assertTrue(Game.logged("GuopanSDK", "uploadPlayerInfo player=r-1 server=1 type=102 GPUploadPlayerInfoResult{mResultCode=0}"));
    }

    @Test
    public void biReachesTheAccessServer() {
        NewAccessSDKJniHelper.sendBIData("level_up", "{\"level\":10}");
        // BI reaches the access server asynchronously. pumpUntil gives up silently after 15
        // seconds, so it is the assert after it that fails if the event never arrives.
        Engine.pumpUntil(() -> AccessServer.biEvents().toString().contains("metric=level_up"));
        assertTrue(AccessServer.biEvents().toString().contains("data={\"level\":10}"));
    }

    @Test
    public void exitThroughTheChannelLeavesTheGame() {
        // The channel's exit answers success, after which the activity finishes and a home intent
        // is started.
        NewAccessSDKJniHelper.exit();
        assertEquals("onChannelExitNative(success)", Engine.await("onChannelExitNative"));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theChannelServesNoAccountManageOrSpecialFunction() {
        assertFalse(NewAccessSDKJniHelper.hasAccountManage());
        NewAccessSDKJniHelper.accountManage();
        assertEquals("[]", NewAccessSDKJniHelper.getSpecialFunctionCodes());
        assertFalse(NewAccessSDKJniHelper.hasFunctionCode(1));
    }
}
