package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.content.Intent;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.web.bridge.BridgeEvent;

/**
 * Values 0 to 2 are page levels, while 17 and 18 are native page kinds, so range checks must not
 * treat 17 or 18 as deeper levels.
 */
public interface YouzanClient {

    /** the current page is first level */
    int PAGE_TYPE_FIRST = 0;

    /** the current page is second level */
    int PAGE_TYPE_SECOND = 1;

    /** the current page is third level */
    int PAGE_TYPE_THIRD = 2;

    /** the current page is the native goods page (a kind, not a level) */
    int PAGE_TYPE_GOODS_DETAIL = 17;

    /** the current page is the native cart page (a kind, not a level) */
    int PAGE_TYPE_CART = 18;

    Context getContext();

    /**
     * 同步 {@link YouzanToken}
     *
     * @param token token
     */
    void sync(YouzanToken token);

    /**
     * @param url url
     */
    void loadUrl(String url);

    /**
     * 订阅事件
     *
     * @param event new BridgeEvent() {...}
     */
    YouzanClient subscribe(BridgeEvent event);

    void setOnChooseFileCallback(ChooseFileListener listener);

    /**
     * Returns true when the result belongs to a file choice; onActivityResult should then return
     * early.
     */
    boolean receiveFile(int requestCode, Intent data);

    void sharePage();

    boolean pageCanGoBack();

    boolean pageGoBack();

    /**
     * @return 页面层级 ({@link #PAGE_TYPE_FIRST} … {@link #PAGE_TYPE_THIRD}) for a web page, or the kind
     * of a native page ({@link #PAGE_TYPE_GOODS_DETAIL}, {@link #PAGE_TYPE_CART})
     */
    int getPageType();

    String getTitle();

    String getUrl();

    void reload();

}
