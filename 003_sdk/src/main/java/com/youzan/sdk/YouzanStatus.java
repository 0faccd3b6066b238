/*
 * Result object for the WeChat pay launch: the SDK package builds and fills it through
 * package-private fluent setters, while callers only read it.
 */
package com.youzan.sdk;

public class YouzanStatus {
    /** 未知错误 */
    public static final int ERROR_UNKNOWN = 0;
    /** 微信未安装 */
    public static final int ERROR_WE_CHAT_NOT_INSTALLED = 2;
    /** 网址不兼容问题 */
    public static final int ERROR_INCOMPATIBLE_URI = 4;
    /** 解析网址问题 */
    public static final int ERROR_PARSE_EXCEPTION = 8;

    /**
     * -1 with mIsError false is the state of a successful launch, built by the no-argument
     * constructor.
     */
    private int mErrorCode = -1;
    private String mErrorMsg = "";
    private boolean mIsError = false;
    /** 出错时相关的网址 */
    private String mDetailInfo = null;

    YouzanStatus() {}

    YouzanStatus(int errorCode) {
        setErrorCode(errorCode);
        setIsError(true);
    }

    YouzanStatus(int errorCode, String errorMsg) {
        setErrorCode(errorCode);
        setErrorMsg(errorMsg);
        setIsError(true);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Setting a code or a message also marks the status as an error, so isError stays false only
     * through the no-argument constructor or a later setIsError(false).
     */
    YouzanStatus setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
        setIsError(true);
        return this;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    YouzanStatus setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
        setIsError(true);
        return this;
    }

    public boolean isError() {
        return mIsError;
    }

    YouzanStatus setIsError(boolean mIsError) {
        this.mIsError = mIsError;
        return this;
    }

    public String getDetailInfo() {
        return mDetailInfo;
    }

    YouzanStatus setDetailInfo(String mDetailInfo) {
        this.mDetailInfo = mDetailInfo;
        return this;
    }
}
