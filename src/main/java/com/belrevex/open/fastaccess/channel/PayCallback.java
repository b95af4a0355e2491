/*
 * Receives pay outcomes; on success FASTACCESS passes the order's serial number.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String message);

    void onFail(String message);
}
