/*
 * Sends one form-encoded POST over HTTP or HTTPS and returns the response body stream. A public
 * postForStream call checks the URL, then openPost sends the address through UrlBuilder and opens
 * a connection by scheme. It then applies caller headers, connection settings and fixed headers,
 * writes the body, and accepts only status 200. The open connection and the headers of the last
 * 200 response stay in fields, so getResponseHeaders and disconnect act on whatever the latest
 * openPost left there.
 */
package com.youzan.sdk.http.engine;

import android.net.Uri;
import android.text.TextUtils;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.support.UrlBuilder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Http connection
 *
 */
final class HttpConnector {

    /**
     * Used both to encode the body bytes and as the value sent in the charset request header.
     */
    private static final String ENCODING = "utf-8";

    // 请求方式
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";

    // 返回的数据类型
    private static final String CHARSET_HEADER = "charset";
    private static final String IDENTITY_ENCODING = "identity";

    // 请求的数据类型
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";

    // 请求的方式
    private static final String POST_METHOD = "POST";

    // 超时时间
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Both values are milliseconds: connecting may take up to 15 s, and each read may block up to
     * 8 s before a SocketTimeoutException.
     */
    private static final int READ_TIMEOUT = 8000;

    // Url
    private final String url;
    /**
     * Set by openPost and cleared by disconnect; it holds only the latest connection, so one
     * instance tracks one request at a time.
     */
    private HttpURLConnection connection = null;

    /**
     * Stays null until a request gets status 200, and keeps its earlier value when a later request
     * fails.
     */
    private Map<String, List<String>> responseHeaders = null;

    public HttpConnector(String url) {
        this.url = url;
    }

    /**
     * Write params
     *
     * @param os      OutputStream
     * @param content Content
     */
    private boolean writeParams(OutputStream os, String content) {
        // A null stream or null content writes nothing and returns false; openPost counts false as
        // an error only when content was non-null.
        if (os != null && content != null) {
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(os);
                // Example: "a=中" becomes 5 bytes, 2 for "a=" and 3 for the character in UTF-8.
                out.write(content.getBytes(ENCODING));
                out.flush();
                return true;
            } catch (Exception ex) {
                YouzanLog.e("Put Params To OutputStream Failed");
            } finally {
                try {
                    if (out != null) {
                        // Closing the wrapper also closes the connection's output stream, which
                        // ends the request body before the response code is read.
                        out.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Reached when either argument is null or the write threw.
        return false;
    }

    /**
     * Config Connection
     *
     * @param conn HttpURLConnection
     */
    private void configureConnection(HttpURLConnection conn) {
        // Each setter here must run before connect(); after that they throw, and the catches below
        // would only log and go on.
        if (conn != null) {
            try {
                conn.setDoInput(true);
                // Output must be enabled for openPost to call getOutputStream and send the body.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                // ProtocolException comes when the method name is not valid or the method can no
                // longer be changed.
                conn.setRequestMethod(POST_METHOD);
            } catch (ProtocolException ex) {
                YouzanLog.e("Init Http Connection parameter failed, But Not Worry");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets common HTTP headers on the {@link HttpURLConnection} object.
     *
     * @param conn The {@link HttpURLConnection} to set headers on.
     */
    private void setCommonHeaders(HttpURLConnection conn) {
        try {
            // This runs after applyHeaders, and setRequestProperty overwrites, so these three
            // values replace any caller header with the same name.
            conn.setRequestProperty(ACCEPT_ENCODING_HEADER, IDENTITY_ENCODING);
            conn.setRequestProperty(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);
            conn.setRequestProperty(CHARSET_HEADER, ENCODING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Apply Header
     *
     * @param conn   HttpURLConnection
     * @param header Header
     */
    private void applyHeaders(HttpURLConnection conn, Map<String, String> header) {
        /* 添加请求头的设置 */
        if (conn != null && header != null) {
            // Entries with a null key or null value are skipped instead of sent.
            for (Map.Entry<String, String> entry : header.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    conn.setRequestProperty(key.toString(), value.toString());
                }
            }
        }
    }

    /**
     * Get stream using post method
     *
     * @param content Content
     * @param header  Http header
     * @return inputStream
     * @throws YouzanException Youzan Exception
     * @throws IOException     IOException
     */
    public InputStream postForStream(String content, Map<String, String> header) throws YouzanException, IOException {
        // 如果URL为空的话则是取消了请求
        if (TextUtils.isEmpty(getUrl())) {
            // TextUtils.isEmpty is true for both null and "", so either is rejected with code 104
            // before any connection opens.
            throw new YouzanException(QueryError.CODE_104, "Http Query Stopped With Null URL");
        }

        return openPost(content, header);
    }

    /**
     * Get stream using post method
     *
     * @param content Content
     * @param header  Http header
     * @return inputStream
     * @throws YouzanException Youzan Exception
     * @throws IOException     IOException
     */
    public InputStream postForStream(String content, HashMap<String, String> header) throws YouzanException, IOException {
        // 如果URL为空的话则是取消了请求
        if (TextUtils.isEmpty(getUrl())) {
            // A caller passing a HashMap gets this overload as the more specific match; it does
            // the same as the Map version.
            throw new YouzanException(QueryError.CODE_104, "Http Query Stopped With Null URL");
        }

        return openPost(content, header);
    }

    /**
     * 设置超时
     *
     * @param conn HttpURLConnection
     */
    private void setTimeouts(HttpURLConnection conn) {
        // Called only on the http branch; the https branch gets the same values later through
        // configureConnection.
        if (conn != null) {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
        }
    }

    private String getUrl() {
        return url;
    }

    /**
     * Get stream using post method
     *
     * @param content Content
     * @param header  Http header
     * @return inputStream
     * @throws YouzanException Youzan Exception
     * @throws IOException     IOException
     */
    private InputStream openPost(String content, Map<String, String> header) throws YouzanException, IOException {
        InputStream inputStream = null;

        // 连接
        if (getUrl() == null) {
            // Public callers have already rejected null and empty URLs, so this check matters only
            // for direct calls, and an empty string still passes it.
            throw new YouzanException(QueryError.CODE_104, "Url Is Null");
        }

        // The address opened is the one UrlBuilder returns, so the scheme check below applies to
        // that form, not to the stored url.
        String target = UrlBuilder.routeToServer(getUrl());
        URL url = new URL(target);
        int code = 0;

        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        // The match ignores case, so "HTTPS" and "https" both pass; a null scheme matches neither
        // branch and ends in the exception.
        if (HTTPS_SCHEME.equalsIgnoreCase(scheme)) {
            connection = (HttpsURLConnection)url.openConnection();
        } else if (HTTP_SCHEME.equalsIgnoreCase(scheme)) {
            connection = (HttpURLConnection) url.openConnection();
            setTimeouts(connection);
        } else {
            throw new YouzanException("The scheme of [" + scheme + "] is not support ");
        }

        // 添加 Header
        applyHeaders(connection, header);
        // 配置连接信息
        configureConnection(connection);
        // 添加公共Header
        setCommonHeaders(connection);
        // Post Data
        YouzanLog.i("http start connection");
        // Headers and settings are fixed from here on; later setRequestProperty calls would throw.
        connection.connect();
        OutputStream outputStream = connection.getOutputStream();
        // 写入Post数据
        if (!writeParams(outputStream, content) && content != null) {
            // With null content no body is written and the request continues, so the POST goes out
            // empty.
            throw new IOException("Put Params To OutputStream Failed");
        }
        // 获取HttpCode
        code = connection.getResponseCode();
        // 只取200
        if (code == HttpURLConnection.HTTP_OK) {
            // Headers are stored only on status 200, so getResponseHeaders reflects the last
            // successful call.
            setResponseHeaders(connection.getHeaderFields());
            // The caller reads and closes this stream; the connection stays in the field until
            // disconnect.
            inputStream = connection.getInputStream();
        } else {
            // Any other status, including other 2xx codes such as 204, ends in code 103 with the
            // status in the message.
            throw new YouzanException(QueryError.CODE_103,
                    "Connection Failed With Code " + code);
        }

        return inputStream;
    }

    /**
     * 获取返回的Header
     *
     * @return Map Response Headers
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * 设置返回的Header
     *
     * @param responseHeader ResponseHeaders
     */
    private void setResponseHeaders(Map<String, List<String>> responseHeader) {
        this.responseHeaders = responseHeader;
    }

    /**
     * Disconnect
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            // Clearing the field makes a second disconnect do nothing.
            connection = null;
        }
    }
}
