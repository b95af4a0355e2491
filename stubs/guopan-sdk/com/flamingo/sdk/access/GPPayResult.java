// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: GPPayResult code.
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
