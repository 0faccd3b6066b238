/*
 * Frame layout whose visible content is a single HybridWebView filling the whole frame; setData
 * passes HTML fragments straight to it, where they are wrapped into a full page and loaded.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WebContainerView extends FrameLayout implements View.OnClickListener {

    private HybridWebView webView;
    private ImageView imageView;

    public WebContainerView(Context context) {
        super(context);
        initViews(context);
    }

    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        imageView = new ImageView(context);
        FrameLayout.LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        webView = new HybridWebView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(webView, lp);
    }

    /**
     * Each call replaces the shown page; a null or empty string still loads a page, the one built
     * for empty content.
     */
    public void setData(String content) {
        webView.loadContent(content);
    }

    @Override
    public void onClick(View v) {
    }
}
