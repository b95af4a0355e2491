package com.belrevex.open.fastaccess.channel.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading indicator shown while an AsyncHttpService call runs.
 */
public class Loadding extends ProgressDialog {
    public Loadding(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(false);
    }
}
