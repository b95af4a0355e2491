/*
 * Callback pair for AsyncHttpService.doGet; both are called on the UI thread.
 */
package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {
    void onSuccess(String result);

    void onFailure(String message);
}
