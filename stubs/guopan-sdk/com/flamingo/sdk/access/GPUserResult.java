// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: GPUserResult code.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPUserResult{mErrCode=" + mErrCode + "}";
    }
}
