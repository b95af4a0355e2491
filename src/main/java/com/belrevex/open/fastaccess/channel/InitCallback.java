/*
 * Receives the outcome of FastSdk.onCreate, including config and class-loading failures.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String info);

    void onInitFail(String message);
}
