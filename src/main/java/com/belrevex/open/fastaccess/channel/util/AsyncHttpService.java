/*
 * Runs a blocking HttpService GET on a new thread and hands its outcome back through a Handler on
 * the main looper. That is why the AsyncHttpResponse callbacks and the Loadding dismiss run on the
 * UI thread. The Loadding is shown before the thread starts and is dismissed just before the
 * callback runs. The three timeouts are passed once to the HttpService that every doGet call
 * shares.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.HttpService;

import java.util.Map;

/**
 * HttpService's GET off the UI thread: a given Loadding shows while it runs, and the answer comes
 * on the UI thread.
 */
public class AsyncHttpService {
    private final HttpService httpService;

    public AsyncHttpService(int connectTimeout, int readTimeout, int writeTimeout) {
        httpService = new HttpService(connectTimeout, readTimeout, writeTimeout);
    }

    public void doGet(final String url, final String query, final Map<String, String> headers, final Loadding loadding,
                      final AsyncHttpResponse httpResponse) {
        // The Handler is bound to the main looper whichever thread calls doGet, so the posted
        // runnable runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (loadding != null) {
            loadding.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    result = httpService.doGet(Strings.isNullOrEmpty(query) ? url : url + "?" + query, headers);
                } catch (BelrevexException e) {
                    error = e.getMessage();
                }
                final String finalResult = result;
                final String finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadding != null) {
                            loadding.dismiss();
                        }
                        // Success is decided by the error being null, not by the result being
                        // non-null, so onSuccess may receive null.
                        if (finalError == null) {
                            httpResponse.onSuccess(finalResult);
                        } else {
                            httpResponse.onFailure(finalError);
                        }
                    }
                });
            }
        }).start();
    }
}
