// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: billing answer.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
