// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: hands over the api made by GPApiFactory.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
