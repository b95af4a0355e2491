/*
 * Purchase details the game hands to FastSdk.pay; saveCallbackInfo sends itemId, itemName, amount,
 * count and callbackInfo as text params of the order.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

public class PayParams {
    private String itemId;
    private String itemName;
    /**
     * In cents.
     */
    private int amount;
    /**
     * Number of items, sent as decimal text; 0 when never set.
     */
    private int count;
    /**
     * Game-defined text, put unchanged into the order's callbackInfo param.
     */
    private String callbackInfo;
    private Map<String, String> extend;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }
}
