// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: login answer.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
