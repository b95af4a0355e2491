/*
 * Drives the parent package's test channel through its login screen, tapping and typing on it as a
 * player would, with Engine finding views by their shown text. Each test starts the game and calls
 * login, then pumps the UI so that the FastAccessLoginActivity opened for the login becomes the
 * current screen. Most tests first tap 同意 to close the agreement dialog. Accounts are registered
 * on the access server, and its answers reach the engine as login callbacks with channel
 * fastaccess.
 */
package com.belrevex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrevex.open.fastaccess.channel.WebViewDialog;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.sango2.Game;
import com.belrevex.sango2.GameMainActivity;
import com.belrevex.sango2.MainJniHelper;
import com.belrevex.sango2.NewAccessSDKJniHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import enginestub.Engine;

/**
 * The parent package's test channel and its login screen; run by the build with -Dchannel=fastaccess.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentPackageTest {
    /**
     * Counts registrations across the whole run. Together with the nanoTime suffix it keeps
     * account names apart, since the access server refuses an account it already holds.
     */
    private static int accounts;
    private GameMainActivity game;
    private FastAccessLoginActivity screen;

    @Before
    public void setUp() {
        game = Game.start();
        NewAccessSDKJniHelper.login("guest");
        // The login screen is started by an intent that only Engine.pump turns into a running
        // activity, so the pump must come before screen() is read.
        Engine.pump(50);
        screen = (FastAccessLoginActivity) Engine.screen();
    }

    /**
     * Registers a new account on the register dialog; returns its name.
     */
    private String register() {
        // For example, the third registration at a nanoTime ending in 12345 gives tester_3_12345.
        String account = "tester_" + ++accounts + "_" + System.nanoTime() % 100000;
        // Agreeing first closes the agreement dialog, so the register dialog becomes the window on
        // top that type and tap act on, and its field 1 takes the account.
        Engine.tap("同意");
        Engine.tap("注册");
        Engine.type(1, account);
        Engine.tap("Commit");
        // Registration is an HTTP round trip, so the test pumps until the success toast is shown.
        Engine.pumpUntil(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
        return account;
    }

    @Test
    public void agreementLinksOpenTheirPagesAndAgreeingClosesIt() {
        Engine.tap("《隐私政策》");
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        // The first child of the dialog's content holds the page, and that page's second child is
        // the WebView whose mixed-content mode is checked.
        ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.getChildAt(1)).getSettings().getMixedContentMode());
        Engine.tap("返回");
        Engine.tap("同意");
        // Two dialogs have been shown, the agreement and the policy page; the first one, the
        // agreement, is closed after 同意.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void refusingTheAgreementLeavesTheApp() {
        Engine.tap("不同意");
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void registerMakesTheAccountAndFillsTheFields() {
        String account = register();
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(account, screen.editText_account.getText().toString());
        assertEquals("abcdef", screen.editText_password.getText().toString());

        // Nothing is pumped before the check, so the toast for the bad account name must already
        // be there when Commit returns.
        Engine.tap("注册");
        Engine.type(1, "_bad_");
        Engine.tap("Commit");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("请输入合法的账号"));
    }

    @Test
    public void loginWithTheRightPasswordReachesTheEngine() {
        String account = register();
        Engine.tap("模拟登录");
        String line = Engine.await("onLoginSucceededNative");
        // The uid is numeric, the account is both channel uid and nickname, and the extend info is
        // empty, as the server's register and login answers give them.
        assertTrue(line, line.matches("onLoginSucceededNative\\(\\d+, " + account + ", [-0-9a-f]{36}, " + account + ", fastaccess, 2001, \\{\\}\\)"));
        assertEquals(account, PreferencesUtils.getString(screen, "demoUserName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersMessage() {
        register();
        // Field 2 on the login screen is the password.
        Engine.type(2, "wrong");
        Engine.tap("模拟登录");
        // The server's message for a wrong password comes back as the failure reason, with -1 and
        // belrevex.
        assertEquals("onLoginFailedNative(-1, belrevex, 账号或密码错误)", Engine.await("onLoginFailedNative"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsTheLogin() {
        Engine.tap("同意");
        screen.onBackPressed();
        // Backing out of the screen fails the login with a null reason.
        assertEquals("onLoginFailedNative(-1, belrevex, null)", Engine.await("onLoginFailedNative"));
    }

    @Test
    public void exitAsksThePlayerFirst() {
        Engine.tap("同意");
        NewAccessSDKJniHelper.exit();
        assertEquals("确定要退出游戏吗？", game.getString(0x7f050014));
        Engine.tap("取消");
        // After 取消, 200 ms of pumping gives an exit callback time to show up; none may.
        Engine.pump(200);
        assertFalse(Engine.callbacks().toString().contains("onGameExitNative"));

        NewAccessSDKJniHelper.exit();
        Engine.tap("确定");
        Engine.await("onGameExitNative");
        assertTrue(game.isFinishing());
    }

    @Test
    public void douYinReportsNothingForTheParentPackage() {
        // In the parent package a login success writes nothing under the AppLog tag.
        MainJniHelper.onLoginSuccess("100001");
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());
    }

    @Test
    public void theTestChannelHasNoRealNameCheckAndPaysNothing() {
        // The test channel answers the real-name query as unsupported and fails every pay with the
        // reason unpaid.
        MainJniHelper.getRealNameAuth();
        Engine.await("onGetRealNameNotSupportNative");
        NewAccessSDKJniHelper.pay("首充", 600, "cb-1");
        assertEquals("onPayFailNative(unpaid)", Engine.await("onPayFailNative"));
    }
}
