/*
 * Static facade between the game and the one loaded channel. onCreate must succeed first: it reads
 * the config asset, starts AccessHttpService, builds the channel class by name and runs its init.
 * Until then channel is null, and the forwarding methods throw NullPointerException. The lifecycle
 * methods only strike their names from notInvokedMethods, which channels read to see which hooks
 * the game has not called.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game's entry to the channel SDK. onCreate reads the package config and starts the channel it
 * names; every other call goes to that channel.
 */
public class FastSdk {
    private static final String SDK_VERSION = "5.3.0";
    private static final String CONFIG_FILE = "fastaccess_config.json";
    /**
     * Passed as each of the three timeouts to AccessHttpService.
     */
    private static final int TIMEOUT = 15000;

    private static BuildPackageInfo buildPackageInfo;
    private static AbstractChannelInterfaceImpl channel;
    /**
     * Copied into an ArrayList because the list from Arrays.asList does not support remove.
     */
    private static final List<String> notInvokedMethods = new ArrayList<String>(
            Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"));

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static void onCreate(Activity activity, InitCallback initCallback) {
        // Removing a name that is already gone changes nothing, so repeated calls add no effect.
        notInvokedMethods.remove("onCreate");
        ActivityManager.register(activity);
        try {
            InputStream in = activity.getAssets().open(CONFIG_FILE);
            buildPackageInfo = JSON.parseObject(in, BuildPackageInfo.class);
            in.close();
            AccessHttpService.init(activity, buildPackageInfo, TIMEOUT, TIMEOUT, TIMEOUT);
            String name = buildPackageInfo.getChannelInfo().getChannel();
            // Example: channel "fastaccess" gives
            // com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl.
            // Locale.ROOT keeps the upper-casing independent of the device language. The class
            // needs a public constructor taking BuildPackageInfo.
            channel = (AbstractChannelInterfaceImpl) Class.forName(FastSdk.class.getPackage().getName() + ".impl." + name + "."
                    + name.toUpperCase(Locale.ROOT) + "ChannelInterfaceImpl")
                    .getConstructor(BuildPackageInfo.class).newInstance(buildPackageInfo);
        } catch (Exception e) {
            // Any failure, from a missing asset to a missing class, ends here; channel keeps its
            // earlier value and no init runs.
            initCallback.onInitFail("init failed: " + e);
            return;
        }
        // Set before applicationInit because implementations may report success from inside it.
        channel.initCallback = initCallback;
        channel.applicationInit(activity);
    }

    public static void onStart(Activity activity) {
        notInvokedMethods.remove("onStart");
    }

    public static void onResume(Activity activity) {
        notInvokedMethods.remove("onResume");
    }

    public static void onPause(Activity activity) {
        notInvokedMethods.remove("onPause");
    }

    public static void onStop(Activity activity) {
        notInvokedMethods.remove("onStop");
    }

    public static void onDestroy(Activity activity) {
        notInvokedMethods.remove("onDestroy");
    }

    static List<String> getNotInvokedMethods() {
        // A copy, so callers cannot change the shared list.
        return new ArrayList<String>(notInvokedMethods);
    }

    public static BuildPackageInfo getChannelInfo() {
        return buildPackageInfo;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        channel.loginCallback = loginCallback;
    }

    public static void login(Context context, Object params) {
        channel.login(context, params);
    }

    public static void logout(Context context, Object params) {
        channel.logout(context, params);
    }

    public static void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // Stored first because the order and query answers arrive later and read this field.
        channel.payCallback = payCallback;
        channel.pay(context, payParams, payCallback);
    }

    public static void exit(Context context, Object params, ExitCallback exitCallback) {
        channel.exit(context, params, exitCallback);
    }

    public static void setUserExtData(Context context, Map<String, String> data) {
        channel.setUserExtData(context, data);
    }

    public static void getRealNameAuth(Activity activity, RealNameAuthCallBack realNameAuthCallBack, boolean skipping) {
        channel.getRealNameAuth(activity, realNameAuthCallBack, skipping);
    }

    public static BiInterface getBiInterface(Context context) {
        // A new sender on each call; context may be null, which is what the channel base class
        // passes.
        return new BiInterface(context, buildPackageInfo);
    }

    public static boolean hasAccountManage() {
        return channel.hasAccountManage();
    }

    public static void accountManage(Context context, Object params) {
        channel.accountManage(context, params);
    }

    public static List<Integer> getSpecialFunctionCodes() {
        return channel.getSpecialFunctionCodes();
    }

    public static boolean hasFunctionCode(int functionCode) {
        // The int is boxed to Integer, so contains compares by value.
        return channel.getSpecialFunctionCodes().contains(functionCode);
    }

    public static Object invokeSpecialFunction(int functionCode, Object... params) {
        return channel.invokeSpecialFunction(functionCode, params);
    }
}
