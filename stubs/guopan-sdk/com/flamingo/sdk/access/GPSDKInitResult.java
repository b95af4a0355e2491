// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: GPSDKInitResult code.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;

    @Override
    public String toString() {
        return "GPSDKInitResult{mInitErrCode=" + mInitErrCode + "}";
    }
}
