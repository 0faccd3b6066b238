/*
 * Performs one HTTP or HTTPS request per call on the URL given at construction. openStream opens
 * the connection and applies the caller's headers; for POST it also adds form defaults and writes
 * a UTF-8 body. It returns the response stream only for status 200. The open connection and the
 * response headers are kept in fields, so a caller reads the stream, may then read
 * getResponseHeaders, and finally calls disconnect; an instance handles one request at a time. The
 * nested trust and hostname classes delegate to the platform's default checks, and two static
 * helpers fire YouzanJSBridge events inside a WebView.
 */
package com.youzan.sdk.http.engine;

import android.net.Uri;
import android.webkit.WebView;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 在使用Engine数据引擎来包装和管理URL请求结果之前的底层访问方法
 * 1.支持GET、POST方法
 * 2.支持HTTP、HTTPS协议
 * 3.提供请求返回的Header以供使用
 */
public class HttpConnector {
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String CHARSET = "charset";
    private static final String IDENTITY = "identity";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String OCTET_STREAM_CONTENT_TYPE = "application/octet-stream";
    private static final String TEXT_PLAIN_CONTENT_TYPE = "text/plain";
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String METHOD_POST = "POST";
    private static final String USER_AGENT_HEADER = "User-agent";
    private static final String UTF8_CHARSET = "utf-8";

    /**
     * 连接超时时间
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;

    /**
     * 读取数据时的超时时间
     */
    private static final int READ_TIMEOUT_MS = 8 * 1000;

    /**
     * 访问网络链接
     */
    String url;

    /**
     * 网络链接来源
     */
    private HttpURLConnection connection = null;

    /**
     * 定义一个存储所有可能的返回头的内存空间
     */
    Map<String, List<String>> responseHeaders = null;

    /**
     * 自定义的HttpConnector
     * @param url 请求的URL地址
     */
    public HttpConnector(String url) {
        this.url = url;
    }

    public HttpConnector() {}

    /**
     * 安装使用系统默认证书及主机名校验的策略
     */
    private static void installTrustAll() {
        try {
            // Create a trust manager that validates certificate chains with the platform defaults
            // Install the trust manager
            SSLContext sc = SSLContext.getInstance("TLS");
            // The trust manager wraps the platform default, so certificate chains are still
            // checked against the system CA store. The socket factory and hostname verifier become
            // the defaults for HttpsURLConnection instances created afterwards.
            sc.init(null, new TrustAllManager[] { new TrustAllManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            // Constructing the verifier here initializes its class, and its static field captures
            // the current default verifier before this line replaces it. As a result the wrapper
            // never delegates to itself.
            HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 访问RUL，打开连接，获取Response输入流
     * @return 输入流
     * @throws YouzanException 链接失败的异常
     * @throws IOException 读取失败的异常(网络问题)
     * @throws YouzanException 非Http/Https请求异常
     */
    public final InputStream query(HashMap<String, String> header) throws YouzanException, IOException {
        if (url != null) {
            // A null URL is logged and returns null, instead of the YouzanException that
            // openStream would throw.
            return openStream(false, null, header);
        }
        YouzanLog.e("Http Query Stopped With Null URL");
        return null;
    }

    public final InputStream queryWithBody(String postParameterBody, HashMap<String, String> header) throws YouzanException, IOException {
        if (url != null) {
            return openStream(true, postParameterBody, header);
        }
        YouzanLog.e("Http Query Stopped With Null URL");
        return null;
    }

    String getUrl() {
        return url;
    }

    InputStream openStream(boolean isPOST, String postParameterBody, HashMap<String, String> header) throws YouzanException, IOException {
        InputStream inputStream = null;
        if (url == null) {
            // Code 104 marks a missing URL. A malformed URL fails on the next line with
            // MalformedURLException, which is an IOException.
            throw new YouzanException(104, "Url Is Null");
        }

        URL requestUrl = new URL(url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (HTTPS_SCHEME.equalsIgnoreCase(scheme)) {
            connection = (HttpsURLConnection) requestUrl.openConnection();
            setTimeouts(connection);
        } else if (HTTP_SCHEME.equalsIgnoreCase(scheme)) {
            connection = (HttpURLConnection) requestUrl.openConnection();
            setTimeouts(connection);
        } else {
            throw new YouzanException("The scheme of [" + scheme + "] is not support ");
        }
        // Caller headers go first, so on POST the setDefaultHeaders call below replaces any caller
        // value for Accept-Encoding, Content-Type or charset.
        addHeaders(connection, header);
        // 正式打开链接
        if (isPOST) {
            // All request settings must come before connect(), because HttpURLConnection rejects
            // them once it is connected.
            configurePost(connection);
            setDefaultHeaders(connection);
        }
        // 执行连接，获得数据流
        connection.connect();
        // 写入参数（如果为POST）
        if (isPOST) {
            // writeParams also returns false for a null body, so the null check keeps a bodiless
            // POST from failing; only a failed write of a real body throws.
            if (!writeParams(connection.getOutputStream(), postParameterBody) && postParameterBody != null) {
                throw new IOException("Put Params To OutputStream Failed");
            }
        }

        int responseCode = connection.getResponseCode();
        // Only 200 counts as success. Any other status, including other 2xx codes, raises code 103
        // and the body is not returned.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            setResponseHeaders(headerFields);
            inputStream = connection.getInputStream();
        } else {
            throw new YouzanException(103, "Connection Failed With Code " + responseCode);
        }
        return inputStream;
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return  responseHeaders;
    }

    private void setResponseHeaders(Map<String, List<String>> responseHeader) {
        responseHeaders = responseHeader;
    }

    /**
     * Call this after the stream has been consumed. It releases the connection and clears the
     * field, so a second call does nothing.
     */
    public final void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            // Initializing with a null KeyStore loads the system's default CA certificates. The
            // first X509TrustManager found is used, and finding none raises IllegalStateException.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    static final class TrustAllManager implements X509TrustManager {
        /**
         * Each instance is built from the platform default, so every check below applies the
         * system's normal certificate validation.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    static final class AllowAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once, when this class initializes; verify returns that verifier's decision
         * unchanged.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

    private static void configurePost(HttpURLConnection connection) {
        if (connection != null) {
            try {
                // 初始化链接的参数
                connection.setDoInput(true);    // 默认是这个，可读出数据
                connection.setDoOutput(true);   // 需要写入数据
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without first buffering it to compute Content-Length.
                connection.setChunkedStreamingMode(0);
                connection.setUseCaches(false);    // 不允许使用缓存
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);   // 设置默认连接超时时间
                connection.setReadTimeout(READ_TIMEOUT_MS);         // 设置读取数据时的响应超时时间
                // setRequestMethod can throw ProtocolException. The catch only logs it, and the
                // settings made above stay applied.
                connection.setRequestMethod(METHOD_POST);
            } catch (ProtocolException pe) {
                YouzanLog.e("Init Http Connection parameter failed, But Not Worry");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void setTimeouts(HttpURLConnection connection) {
        if (connection != null) {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);       // 设置默认连接超时时间
            connection.setReadTimeout(READ_TIMEOUT_MS);             // 设置读取数据时的响应超时时间
        }
    }

    private static void setDefaultHeaders(HttpURLConnection connection) {
        try {
            // 设置默认的Accept-Encoding
            connection.setRequestProperty(ACCEPT_ENCODING_HEADER, IDENTITY);
            connection.setRequestProperty(CONTENT_TYPE_HEADER, FORM_URLENCODED);
            // 设置默认的字符集
            connection.setRequestProperty(CHARSET, UTF8_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean writeParams(OutputStream outStream, String params) {
        boolean result = false;
        if (outStream != null && params != null) {
            try {
                // Closing the buffered wrapper also closes the connection's output stream, which
                // completes the request body before getResponseCode is called.
                OutputStream out = new BufferedOutputStream(outStream);
                // The body is sent as UTF-8 bytes; for example, "a=1&b=2" becomes seven bytes.
                out.write(params.getBytes(UTF8_CHARSET));
                out.flush();
                out.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                YouzanLog.e("Put Params To OutputStream Failed");
            }
        }
        return result;
    }

    private static void addHeaders(HttpURLConnection connection, HashMap<String, String> header) {
        if (connection != null && header != null) {
            Iterator<Map.Entry<String, String>> i = header.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> entry = i.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or value are skipped. The others are sent in their
                // toString form, each replacing any earlier value for the same name.
                if (key != null && value != null) {
                    connection.setRequestProperty(key.toString(), value.toString());
                }
            }
        }
    }

    public static void passUserInfoToJs(WebView webView, YouzanUser user) {
        if (webView != null && user != null) {
            // The user's JSON is inserted as a literal argument, so the page receives a
            // userInfoReady event carrying that object.
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\","+ user.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On passUserInfoToJs");
        }
    }

    /**
     * 主体页面向WebView请求分享, 即触发share事件
     */
    public static void sharePage(WebView webView) {
        if (webView != null) {
            // Fires the page's share event through the same bridge. A null WebView is only logged.
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            YouzanLog.e("WebView Is Null On sharePage");
        }
    }
}
