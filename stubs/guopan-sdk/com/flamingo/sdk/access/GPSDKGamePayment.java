// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: an order to pay.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName, mPaymentDes, mItemId, mSerialNumber, mReserved;
    public String mPlayerId, mPlayerNickName, mServerId, mServerName;
    public float mItemPrice, mItemOrigPrice, mRate;
    public int mItemCount;
    public Activity mCurrentActivity;
}
