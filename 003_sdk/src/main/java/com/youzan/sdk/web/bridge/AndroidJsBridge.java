package com.youzan.sdk.web.bridge;

public final class AndroidJsBridge extends AbstractJsBridge {

    @Override
    protected final String getBridgeName() {
        return "androidJS";
    }

    @Override
    protected final void registerSubscribes() {
        registerMethod("webReady");
        registerMethod("returnShareData");
        registerMethod("getUserInfo");
        registerMethod("appWXPay");
    }
}
