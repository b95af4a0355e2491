/*
 * Posts an event name, its data and the product id to the server's BI path asynchronously. The
 * answer or the error text goes to an optional callback.
 */
package com.belrevex.open.fastaccess.channel.bi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends BI events to the access server.
 */
public class BiInterface {
    /**
     * May be null, since the channel base class calls FastSdk.getBiInterface with null.
     */
    private final Context context;
    private final BuildPackageInfo buildPackageInfo;

    public BiInterface(Context context, BuildPackageInfo buildPackageInfo) {
        this.context = context;
        this.buildPackageInfo = buildPackageInfo;
    }

    /**
     * callback, when given, receives the server's answer or the error's message.
     */
    public void sendBIData(String metric, String data, final SendBICallback callback) {
        // Unlike the channel requests, these params carry no channel name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("metric", metric);
        params.put("data", data);
        params.put("productId", buildPackageInfo.getProductId() + "");
        BelrevexHttpTaskWrapper.getInstance(context, new BelrevexHttpResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    // The parsed answer is handed back re-serialized as JSON text.
                    callback.onResult(result.toJSONString());
                }
            }

            @Override
            public void onError(BelrevexException e) {
                // Errors arrive as bare message text, so the callback cannot tell them from
                // answers by type.
                if (callback != null) {
                    callback.onResult(e.getMessage());
                }
            }
        }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/bi/send.hl").setParams(params).execute();
    }
}
