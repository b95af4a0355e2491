// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: account events raised from the SDK side.
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkSwitchAccount();

    void onSdkLogout();
}
