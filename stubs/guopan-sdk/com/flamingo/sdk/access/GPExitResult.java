// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: GPExitResult code.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;

    @Override
    public String toString() {
        return "GPExitResult{mResultCode=" + mResultCode + "}";
    }
}
