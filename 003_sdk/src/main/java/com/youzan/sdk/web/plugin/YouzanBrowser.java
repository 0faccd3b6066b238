package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.support.WebViewConfigurer;

public class YouzanBrowser extends WebView {

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attries) {
        super(context, attries);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attries, int defStyle) {
        super(context, attries, defStyle);
        init();
    }

    private void init() {
        // configure this web view
        WebViewConfigurer.initSettings(this);
        WebViewConfigurer.initBehavior(this);
    }

}
