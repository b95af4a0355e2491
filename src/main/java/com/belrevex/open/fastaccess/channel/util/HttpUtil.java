/*
 * Builds a TLS SSLSocketFactory from the platform's default key and trust managers, and installs
 * it as the process-wide default for HttpsURLConnection.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {
    /**
     * Makes the TLS socket factory that https calls use, trusting the system's certificates.
     */
    public static SSLSocketFactory createSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            CrashSightUtils.report(context, e);
            // Any setup failure is reported through CrashSightUtils and yields null, so callers
            // have to handle a null factory.
            return null;
        }
    }
}
