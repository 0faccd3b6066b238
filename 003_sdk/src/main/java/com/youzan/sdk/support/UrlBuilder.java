/*
 * Builds gateway URLs from API method names and can redirect any URL to a server named in a system
 * property. buildApiUrl turns a dotted method name into a versioned path and puts the fixed base,
 * gateway and entry segments in front.
 */
package com.youzan.sdk.support;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url生成器
 *
 */
public final class UrlBuilder {

    // Api的构造参数

    private static final String BASE_URL = "https://open.shop.example";
    private static final String GATEWAY_PATH = "gw";
    private static final String ENTRY_PATH = "entry";
    private static final String API_VERSION = "1.0.0";


    /**
     * 设置了系统属性 youzan.server (如 http://127.0.0.1:8089) 时, 请求发往该地址, 保留路径和参数
     */
    public static String routeToServer(String url) {
        String server = System.getProperty("youzan.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // Only the encoded path and query are kept, and server replaces the scheme, host and port.
        // Example: path /a with query x=1 becomes server + /a?x=1.
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return server + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * 构建Api URL
     *
     * @param method Api请求方法名
     * @return 返回带API参数的URL Path
     */
    public static String buildApiUrl(String method) {
        return buildGatewayUrl(buildApiPath(method));
    }


    /**
     * 将形如a.b.c的方法名转为a.b/版本号/c格式的字符串，用于为API生成访问地址
     *
     * @param method Api调用的名称
     * @return 返回访问方法Url String，参数不合法则会返回<b>null</b>
     */
    private static String buildApiPath(String method) {
        String url;
        String[] params;

        // split drops trailing empty pieces, so a name like "." gives zero pieces and null, while
        // an empty name gives one empty piece.
        if (method == null || (params = method.trim().split("\\.")).length <= 0) {
            url = null;
        } else {
            // Every piece but the last forms the dotted prefix, and the last piece follows the
            // version. Example: a.b.c gives a.b/1.0.0/c; a single name c gives /1.0.0/c.
            StringBuilder builder = new StringBuilder(params.length - 1);
            for (int i = 0; i < params.length - 1; i++) {
                builder.append(i == 0 ? params[i] : "." + params[i]);
            }
            builder.append('/');
            builder.append(API_VERSION);
            builder.append('/');
            builder.append(params[params.length - 1]);

            url = builder.toString();
        }

        return url;
    }

    /**
     * 构建Request URL
     *
     * @param path URL Path
     * @return Request URL String，path为null时返回空字符串
     */
    private static String buildGatewayUrl(String path) {
        StringBuilder builder = new StringBuilder(25);
        // A null path from an invalid method yields an empty string, not a partial URL.
        if (path != null) {
            builder.append(BASE_URL);
            builder.append('/');
            builder.append(GATEWAY_PATH);
            builder.append('/');
            builder.append(ENTRY_PATH);
            builder.append('/');
            builder.append(path);
        }
        return builder.toString();
    }
}
