/*
 * Builds signed query strings for API calls. buildSignedQuery checks its inputs. signParams merges
 * common parameters (app id, a timestamp in a fixed zone, format, sign method, version) with the
 * caller's. computeSignature hashes the sorted pairs wrapped in the secret, and toQueryString
 * renders the map that now also holds sign. The sign entry is added only after hashing, so it is
 * never part of its own input.
 */
package com.youzan.sdk.support;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * HashMap参数的格式转换工具
 */
public final class RequestSigner {


    /**
     * 将{@link HashMap Hash Map}转成Query形式的字符串，格式化成{@code a=b&b=c}的形式
     *
     * @param param {@link HashMap Hash Map}形式的参数，不能为{@code null}
     * @return Query字符串
     */
    public static String toQueryString(HashMap<String, String> param) {
        StringBuilder sb = new StringBuilder(128);

        // Pairs come out in HashMap order, which is not fixed. Only values are encoded; keys are
        // appended as given.
        Set<Map.Entry<String, String>> entries = param.entrySet();
        Iterator<Map.Entry<String, String>> iter = entries.iterator();
        boolean overZeroIndex = false;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // The flag puts & before every pair but the first, and an empty map yields an empty
            // string.
            if (overZeroIndex) {
                sb.append('&');
            }
            sb.append(entry.getKey().toString());
            sb.append('=');
            // Example: {a="x y", b=null} gives a=x%20y and b= joined by &, in some order; a null
            // value becomes empty.
            sb.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString()));

            overZeroIndex = true;
        }

        return sb.toString();
    }


    /**
     * 返回带sign参数和公共参数的Query字符串，参数不合法则返回null
     */
    public static String buildSignedQuery(HashMap<String, String> params, String appId, String appSecret) {
        String signedQuery = null;
        // A null map or an empty app id or secret returns null rather than an unsigned query.
        if (params != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            signedQuery = RequestSigner.toQueryString(signParams(params, appId, appSecret));
        }
        return signedQuery;
    }

    /**
     * 签名并添加必要参数
     * 格式如下：
     * <ul>
     * <li>app_id: 你的app id</li>
     * <li>sign: 你的签名,使用md5生成</li>
     * <li>timestamp: 当前时间(北京时间)</li>
     * <li>format: json</li>
     * <li>v: 1.0</li>
     * <li>sign_method: md5</li>
     * </ul>
     *
     * @param params    待签名和请求的参数
     * @param appId     AppId
     * @param appSecret AppSecret
     * @return 返回公共参数
     */
    private static HashMap<String, String> signParams(HashMap<String, String> params, String appId, String appSecret) {
        HashMap<String, String> resParams = createCommonParams(appId);

        // Caller params are put after the common ones, so a caller key such as timestamp replaces
        // the common value before hashing.
        resParams.putAll(params);
        resParams.put("sign", computeSignature(resParams, appSecret));
        return resParams;
    }

    /**
     * 创建公共参数
     *
     * @param appId appId
     * @return 返回公共参数列表
     */
    private static HashMap<String, String> createCommonParams(String appId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The timestamp uses a fixed zone, not the device's, in the form yyyy-MM-dd HH:mm:ss.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, String> resParams = new HashMap<>();
        resParams.put("app_id", appId);
        resParams.put("timestamp", dateFormat.format(new Date()));
        resParams.put("format", "json");
        resParams.put("sign_method", "md5");
        resParams.put("v", "1.0");
        return resParams;
    }

    /**
     * 签名
     *
     * @param params    参数列表
     * @param appSecret AppSecret
     * @return 签名结果
     */
    public static String computeSignature(HashMap<String, String> params, String appSecret) {
        // Keys are sorted in natural String order, which makes the signature independent of
        // HashMap order.
        ArrayList<String> sortedKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortedKeys);

        StringBuilder sb = new StringBuilder(128);
        sb.append(appSecret);
        for (String key : sortedKeys) {
            String value = params.get(key);
            // Example: secret S with {b=2, a=1} hashes the text Sa1b2S. A null value appends the
            // text null.
            sb.append(key).append(value);
        }
        sb.append(appSecret);

        return md5Hex(sb.toString());
    }

    /**
     * md5加密
     *
     * @param signContent 签名内容
     * @return MD5签名值
     */
    private static String md5Hex(String signContent) {
        String signStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(signContent.getBytes("UTF-8"));
            byte[] output = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : output) {
                // Masking with 0xff turns negative bytes positive: -1 becomes ff, and 10 becomes
                // a, padded to 0a, so each byte yields exactly two digits.
                String hex = Integer.toHexString(0xff & b);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            signStr = sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Either exception leaves signStr null, and that null becomes the sign value.
            e.printStackTrace();
        }
        return signStr;
    }


}
