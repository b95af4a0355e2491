// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: player info upload answer.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
