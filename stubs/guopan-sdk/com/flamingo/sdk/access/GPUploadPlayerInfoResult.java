// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: GPUploadPlayerInfoResult code.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;

    @Override
    public String toString() {
        return "GPUploadPlayerInfoResult{mResultCode=" + mResultCode + "}";
    }
}
