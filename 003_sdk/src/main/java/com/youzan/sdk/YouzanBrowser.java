/*
 * Creates a WebView whose three constructors all run init, which removes three named JavaScript
 * interfaces so pages loaded into it cannot call them.
 */
package com.youzan.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 有赞 Web 浏览器控件.
 * */
public class YouzanBrowser extends WebView{

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    /**
     * Runs after super in every constructor, whether the view is built in code or inflated with
     * layout attributes.
     */
    private void init(){
        blockJsInterface();
    }

    /**
     * 移除系统注入的 JS Interface
     */
    private void blockJsInterface() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
