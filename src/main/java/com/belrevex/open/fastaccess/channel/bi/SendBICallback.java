/*
 * Receives BI answer text or an error message from sendBIData.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
    void onResult(String message);
}
