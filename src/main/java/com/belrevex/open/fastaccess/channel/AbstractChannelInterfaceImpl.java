/*
 * Base class for channels. loginCallback2 wraps the game's login callback so that the current
 * login is kept in a static field. The access-server helpers send login checks, orders and BI
 * events under the config's base URL, and the role data the game last sent is kept for orders.
 * Subclasses supply init, login, logout and pay. FastSdk fills initCallback, payCallback and
 * loginCallback before it forwards calls to them.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the channels share: the login check, orders and BI on the access server, the latest role
 * data, and the answers of a channel without exit screen, real-name check, account management or
 * special functions.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * The current login; null when nobody is logged in.
     */
    public static UserLoginResponse userLoginResponse;

    protected final BuildPackageInfo buildPackageInfo;
    /**
     * Set by FastSdk.onCreate before applicationInit runs, so an implementation can report init
     * from inside it.
     */
    protected InitCallback initCallback;
    /**
     * Set by FastSdk.pay just before pay is called; the asynchronous order and query answers
     * report through this field.
     */
    protected PayCallback payCallback;
    /**
     * The game's callback, set by FastSdk.setLoginCallback; it must be set before any login result
     * reaches loginCallback2.
     */
    LoginCallback loginCallback;
    /**
     * nickName, channelUid and sessionId are the channel login data that validateSid sends; a
     * subclass fills them before calling it.
     */
    protected String nickName;
    protected String channelUid;
    protected String sessionId;
    protected Map<String, String> userExtData = new HashMap<String, String>();

    /**
     * Hands each channel result on to the game's LoginCallback and keeps userLoginResponse.
     */
    protected final LoginCallback loginCallback2 = new LoginCallback() {
        @Override
        public void onLoginSuccess(UserLoginResponse response) {
            // Stored before the game is told, so the game's handler already sees the new login in
            // userLoginResponse.
            userLoginResponse = response;
            loginCallback.onLoginSuccess(response);
        }

        @Override
        public void onLoginFailed(String msg) {
            loginCallback.onLoginFailed(msg);
        }

        @Override
        public void onLogout(Object... args) {
            userLoginResponse = null;
            loginCallback.onLogout(args);
        }
    };

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
    }

    /**
     * Joins base URL and path as plain text with no separator added, so a base ending in "/" gives
     * a doubled slash.
     */
    protected String url(String path) {
        return buildPackageInfo.getAccessOpenApiUrl() + path;
    }

    /**
     * Takes alternating keys and values, then adds channel and productId, which override a passed
     * key of the same name. An odd count throws ArrayIndexOutOfBoundsException, and a null
     * productId becomes the text "null". Example: ("channelUid","42") gives channelUid=42, channel
     * and productId.
     */
    private Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        map.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        map.put("productId", buildPackageInfo.getProductId() + "");
        return map;
    }

    /**
     * Checks the channel's login (channelUid, sessionId, nickName) with the access server.
     */
    protected void validateSid(Context context, final ILoginResponse loginResponse) {
        // The inner parameter shadows the static userLoginResponse, so this check records no
        // login; that happens only when the result reaches loginCallback2.
        BelrevexHttpTaskWrapper.getInstance(context, new BelrevexHttpResponse<UserLoginResponse>() {
            @Override
            public void onSuccess(UserLoginResponse userLoginResponse) {
                loginResponse.success(userLoginResponse);
            }

            @Override
            public void onError(BelrevexException e) {
                loginResponse.fail(e.getMessage());
            }
        }).setUrl(url("/login/validate.hl"))
                .setParams(params("channelUid", channelUid, "sessionId", sessionId, "nickName", nickName))
                .execute();
    }

    /**
     * No callback is given, so the outcome of this BI event is ignored.
     */
    protected void sendInvokeChannelLogin() {
        FastSdk.getBiInterface(null).sendBIData("invokeChannelLogin", "", null);
    }

    protected void sendLoginCallbck(String result) {
        FastSdk.getBiInterface(null).sendBIData("channelLoginCallback", result, null);
    }

    /**
     * Saves the order with the role and zone of the latest role data; its serial number goes to
     * onSaveCallbackInfoSuccess, a failure to payCallback.
     */
    protected void saveCallbackInfo(final Context context, String cpOrderId, final PayParams payParams) {
        // amount and count go as decimal text, e.g. 600 cents becomes "600"; roleId and zoneId are
        // null until role data with ROLE_ID and ZONE_ID has been sent.
        Map<String, String> map = params("cpOrderId", cpOrderId, "itemId", payParams.getItemId(),
                "itemName", payParams.getItemName(), "amount", payParams.getAmount() + "",
                "count", payParams.getCount() + "", "callbackInfo", payParams.getCallbackInfo(),
                "roleId", userExtData.get("ROLE_ID"), "zoneId", userExtData.get("ZONE_ID"));
        BelrevexHttpTaskWrapper.getInstance(context, new BelrevexHttpResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // getString yields null when the answer lacks serialNumber, and that null is
                // passed on as is.
                onSaveCallbackInfoSuccess(context, data.getString("serialNumber"), payParams);
            }

            @Override
            public void onError(BelrevexException e) {
                payCallback.onFail(e.getMessage());
            }
        }).setUrl(url("/pay/order.hl")).setParams(map).execute();
    }

    /**
     * Only logs, so a channel that does not override it never calls payCallback after a saved
     * order.
     */
    protected void onSaveCallbackInfoSuccess(Context context, String mSerialNumber, PayParams mParams) {
        LogUtil.i("order saved: " + mSerialNumber);
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> data) {
        // Replaces the whole map rather than merging, so keys missing from the latest call are
        // gone for later orders.
        userExtData = data;
    }

    @Override
    public void exit(Context context, Object params, ExitCallback exitCallback) {
        exitCallback.onCustomExit("");
    }

    @Override
    public void getRealNameAuth(Activity context, RealNameAuthCallBack realNameAuthCallBack, boolean skipping) {
        realNameAuthCallBack.notSupport();
    }

    @Override
    public boolean hasAccountManage() {
        return false;
    }

    @Override
    public void accountManage(Context context, Object params) {
    }

    @Override
    public List<Integer> getSpecialFunctionCodes() {
        // An empty list makes FastSdk.hasFunctionCode false for every code.
        return Collections.emptyList();
    }

    @Override
    public Object invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.w("fastaccess", "special function not served: " + functionCode);
        return null;
    }

    @Override
    public LoginCallback getLoginCallback() {
        // Returns the wrapper, not the game's callback, so channel code reporting through it keeps
        // userLoginResponse current.
        return loginCallback2;
    }

    @Override
    public List<String> getNotInvokedMethods() {
        return FastSdk.getNotInvokedMethods();
    }

    @Override
    public BuildPackageInfo getBuildPackageInfo() {
        return buildPackageInfo;
    }
}
