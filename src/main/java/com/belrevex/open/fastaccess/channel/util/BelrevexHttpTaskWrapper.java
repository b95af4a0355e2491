/*
 * Posts params through AccessHttpService.doPost on a new thread and parses the reply with
 * fastjson. It then delivers either the typed data or an error to a BelrevexHttpResponse through a
 * Handler on the main looper. Callers chain setUrl and setParams on the object from getInstance
 * and then call execute. url and params are read only when the thread runs. Every failure, whether
 * in transport, parsing or a non-zero code, reaches onError as a BelrevexException.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.Map;

/**
 * Posts params to the access server off the UI thread. The server answers {"code", "msg", "data"};
 * code 0 hands data, read into the response's type, to onSuccess, any other code hands msg to
 * onError. Both run on the UI thread.
 */
public class BelrevexHttpTaskWrapper<T> {
    /**
     * Holds the callbacks and, through getType, the generic type that the "data" field is
     * converted into.
     */
    private final BelrevexHttpResponse<T> response;
    private String url;
    private Map<String, String> params;

    private BelrevexHttpTaskWrapper(BelrevexHttpResponse<T> response) {
        this.response = response;
    }

    public static <T> BelrevexHttpTaskWrapper<T> getInstance(Context context, BelrevexHttpResponse<T> response) {
        return new BelrevexHttpTaskWrapper<T>(response);
    }

    public BelrevexHttpTaskWrapper<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public BelrevexHttpTaskWrapper<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = JSON.parseObject(AccessHttpService.doPost(url, params));
                    if (answer.getIntValue("code") != 0) {
                        throw new BelrevexException(answer.getString("msg"));
                    }
                    // getType reads T from the anonymous subclass's generic superclass; for
                    // example, new BelrevexHttpResponse<List<String>>(){} turns data into a
                    // List<String>.
                    final T data = answer.getObject("data", response.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    // Other exceptions, such as a JSON parse error, are wrapped using toString so
                    // the exception's class name stays in the message.
                    final BelrevexException error = e instanceof BelrevexException ? (BelrevexException) e : new BelrevexException(e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onError(error);
                        }
                    });
                }
            }
        }).start();
    }
}
