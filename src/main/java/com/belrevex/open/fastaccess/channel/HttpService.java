/*
 * Synchronous HTTP client over HttpURLConnection. Each doGet or doPost variant builds a URL or
 * form body and hands it to request. request sets timeouts and headers, writes any body, reads the
 * whole answer as UTF-8 text and disconnects in every case. Any failure, including an error
 * status, surfaces as an unchecked BelrevexException.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.BelrevexException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls: headers go as request headers, params form-encoded, and the answer's body
 * comes back as text. A failed call throws BelrevexException.
 */
public class HttpService {
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * writeTimeout is taken for the callers' sake; HttpURLConnection has none.
     */
    public HttpService(int connectTimeout, int readTimeout, int writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public String doGet(String url, Map<String, String> headers) {
        return request("GET", url, null, headers);
    }

    public String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        // Empty params leave a trailing "?".
        return request("GET", url + "?" + encode(params), null, headers);
    }

    public String doPost(String url, String content, Map<String, String> headers) {
        return request("POST", url, content, headers);
    }

    public String doPost(String url, Map<String, String> params, Map<String, String> headers) {
        // The encoded params become the body, so request sends them with the form content type.
        return request("POST", url, encode(params), headers);
    }

    /**
     * Joins key=value pairs with "&", URL-encoding both sides in UTF-8; a null value becomes
     * empty. Example: {q="a b", t=null} gives "q=a+b&t=", in the map's own order. A null map
     * becomes BelrevexException.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                sb.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new BelrevexException(e.getMessage());
        }
        return sb.toString();
    }

    private String request(String method, String url, String content, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // A null headers map ends in BelrevexException; null header values are skipped.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (content != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(content.getBytes("UTF-8"));
                out.close();
            }
            // Throws for error statuses such as 404, which the catch turns into BelrevexException.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            // Decoded only after every chunk is read, so a UTF-8 character split across two
            // 4096-byte reads stays intact.
            return body.toString("UTF-8");
        } catch (Exception e) {
            throw new BelrevexException("网络异常: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
