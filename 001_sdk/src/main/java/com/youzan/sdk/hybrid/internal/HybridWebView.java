/*
 * Runs a WebView that shows locally built HTML pages: construction sets software rendering,
 * JavaScript, caching and a client that lets navigation proceed only to a short list of video
 * hosts. loadContent wraps the fragment with HtmlUtils.buildHtml and switches to hardware
 * rendering if the fragment mentions video; that choice is remembered so onDetachedFromWindow can
 * blank the page when the view leaves the window.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 混合页面WebView
 */
final class HybridWebView extends WebView {

    private boolean loadingVideo = false;
    private List<String> allowedHosts;

    public HybridWebView(Context context) {
        super(context);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * allowedHosts is filled before setupClient installs the client whose callback reads it.
     */
    private void init(Context context) {
        initAllowedHosts();
        configureView(context);
        configureSettings(context);
        setupClient(context);
    }

    /**
     * 视图配置
     *
     * @param context {@link Context}
     */
    private void configureView(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置配置
     *
     * @param context {@link Context}
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void configureSettings(Context context) {
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSaveFormData(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void setupClient(Context context) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself, and nothing else is
                // done with it, so links to hosts outside the list are simply not followed.
                return !isAllowedUrl(url);
            }
        });
    }

    public void loadContent(String content) {
        // 若是视频,切换为硬件加速图层
        if (HtmlUtils.isVideoContent(content)) {
            loadingVideo = true;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        String html = HtmlUtils.buildHtml(getContext(), content);
        // Any exception from loadData is caught and the method returns without loading anything.
        try {
            super.loadData(html, "text/html; charset=utf-8", "UTF-8");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 初始化允许跳转的地址列表
     */
    private void initAllowedHosts() {
        allowedHosts = new ArrayList<>();
        allowedHosts.add("youku.com");
        allowedHosts.add("v.qq.com");
    }

    private boolean isAllowedUrl(String url) {
        if (!TextUtils.isEmpty(url) && allowedHosts != null && allowedHosts.size() > 0) {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            for (String item : allowedHosts) {
                // Matches the host itself or any subdomain: m.youku.com passes through the
                // ".youku.com" suffix, while notyouku.com fails both tests because the dot is
                // required.
                if (host.equals(item) || host.endsWith("." + item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // 当Web页面中播放有视频, 这里将释放资源.
        if (loadingVideo) {
            // Stopping, loading about:blank and reloading replaces the video page so playback ends
            // before the view is detached.
            stopLoading();
            loadUrl("about:blank");
            reload();
        }
        super.onDetachedFromWindow();
    }

}
