/*
 * Built by FastSdk through reflection; it reports init success at once and opens
 * FastAccessLoginActivity for login. Logouts are recorded only locally. A payment first saves an
 * order under a random id through the base class. A single query of the returned serial number
 * then decides between payCallback.onSuccess and onFail.
 */
package com.belrevex.open.fastaccess.channel.impl.fastaccess;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.sdk.activity.FastAccessLoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The test channel of the parent package: logs in through FastAccessLoginActivity and pays through
 * the access server. It has no exit screen or real-name check of its own.
 */
public class FASTACCESSChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * The instance in use, read by FastAccessLoginActivity.
     */
    public static FASTACCESSChannelInterfaceImpl instance;

    public FASTACCESSChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        // Each construction replaces instance, so it refers to the newest channel.
        instance = this;
    }

    @Override
    public void applicationInit(Context context) {
        // Needs initCallback, which FastSdk.onCreate sets just before calling this.
        initCallback.onInitSuccess("init success");
    }

    @Override
    public void login(Context context, Object params) {
        sendInvokeChannelLogin();
        Intent intent = new Intent(context, FastAccessLoginActivity.class);
        // The login screen receives the full login URL and the product id as text extras.
        intent.putExtra("url", buildPackageInfo.getAccessOpenApiUrl() + "/login/login.hl");
        intent.putExtra("productId", buildPackageInfo.getProductId() + "");
        context.startActivity(intent);
    }

    @Override
    public void logout(Context context, Object params) {
        // No server call: this only clears the current login and tells the game.
        loginCallback2.onLogout(params);
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // The order id is a random UUID with the dashes removed, 32 hex characters; results reach
        // the payCallback field that FastSdk.pay set.
        saveCallbackInfo(context, UUID.randomUUID().toString().replace("-", ""), payParams);
    }

    /**
     * Asks the access server whether the saved order has been paid.
     */
    @Override
    protected void onSaveCallbackInfoSuccess(Context context, final String mSerialNumber, PayParams mParams) {
        super.onSaveCallbackInfoSuccess(context, mSerialNumber, mParams);
        Map<String, String> map = new HashMap<String, String>();
        map.put("serialNumber", mSerialNumber);
        BelrevexHttpTaskWrapper.getInstance(context, new BelrevexHttpResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // getBooleanValue gives false when "paid" is missing, so such an answer counts as
                // unpaid; the query runs once, right after the order is saved.
                if (data.getBooleanValue("paid")) {
                    payCallback.onSuccess(mSerialNumber);
                } else {
                    payCallback.onFail("unpaid");
                }
            }

            @Override
            public void onError(BelrevexException e) {
                payCallback.onFail(e.getMessage());
            }
        }).setUrl(url("/pay/query.hl")).setParams(map).execute();
    }
}
