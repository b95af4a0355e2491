// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: init answer.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
