/*
 * Keeps the URLs of finished pages on a stack so callers can pop back to the previous page. It
 * also cancels loads on SSL errors and lets WeixinPayLauncher decide whether a navigated URL is
 * taken over. onPageStarted and onPageFinished share the pageLoading flag, which decides which
 * finished loads are recorded.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.support.WeixinPayLauncher;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * For controller YouzanBrowser behavier(like the browser application's behavier)
 * <p/>
 * Please change this class carefully!
 */

public class YouzanWebClient extends WebViewClient {

    private static final String REDIRECT_PARAM = "redirect_uri";
    private final Stack<String> pageStack = new Stack<String>();
    /**
     * Weak, so the client does not keep the activity alive; getActivity returns null once the
     * activity is collected.
     */
    private WeakReference<Activity> targetActivity;
    private boolean pageLoading;

    public YouzanWebClient(){

    }

    public YouzanWebClient(Activity context) {
        this.setTargetActivity(context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
    }

    public void setTargetActivity(Activity activity) {
        this.targetActivity = new WeakReference<Activity>(activity);
    }

    protected Activity getActivity() {
        if (this.targetActivity != null) {
            return this.targetActivity.get();
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        // Records once per started load, and a second finish without a new start is ignored.
        // about: URLs are recorded either way.
        if(pageLoading || url.startsWith("about:")) {
            pageLoading = false;
            recordUrl(url);
        }
    }

    /**
     * Removes the current URL, then removes and returns the one under it; with [A, B] it returns A
     * and leaves the stack empty. With fewer than two entries it throws EmptyStackException.
     */
    public String getLastPageUrl() throws EmptyStackException {
        pageStack.pop();
        return pageStack.pop();
    }

    /**
     * @return 上一页的 URL, 没有上一页时返回 null
     */
    public String popLastPageUrl() {
        return pageStack.size() < 2 ? null : getLastPageUrl();
    }

    private void recordUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String redirectUri = uri.getQueryParameter(REDIRECT_PARAM);
            String lastPageUrl = (pageStack.size() == 0) ? null : pageStack.peek();
            // Redirect hops that carry redirect_uri, and a reload of the top URL, are not pushed,
            // so going back skips them.
            if (redirectUri != null || url.equals(lastPageUrl)) {
                return;
            }
            pageStack.push(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // parse the weixin js api
        return WeixinPayLauncher.handleWeixinPay(getActivity(), url, true);
    }

}
