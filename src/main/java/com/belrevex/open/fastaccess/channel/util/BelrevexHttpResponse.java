package com.belrevex.open.fastaccess.channel.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer of a BelrevexHttpTaskWrapper call, on the UI thread. The type argument T is the type
 * that the answer's data is read into.
 */
public abstract class BelrevexHttpResponse<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(BelrevexException e);

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
