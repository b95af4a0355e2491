// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: exit answer.
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
