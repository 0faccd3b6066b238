/*
 * Gives JsBridgeBase the bridge name androidJS and registers four method names: webReady,
 * returnShareData, getUserInfo and appWXPay.
 */
package com.youzan.sdk.web.bridge;

/**
 * @see JsBridgeBase
 */
public final class AndroidJsBridge extends JsBridgeBase {

    public AndroidJsBridge() {
        super();
    }

    @Override
    protected String getBridgeName() {
        return "androidJS";
    }

    @Override
    protected void registerEvents() {
        registerEvent("webReady");
        registerEvent("returnShareData");
        registerEvent("getUserInfo");
        registerEvent("appWXPay");
    }
}
