package com.youzan.sdk;

/**
 * 交易SDK统一异常
 *
 */
public final class YouzanException extends Exception {

    private int code;
    private final String message;


    public YouzanException(String msg) {
        super(msg);
        this.message = msg;
    }

    public YouzanException(int code, String msg) {
        super(msg);
        this.message = msg;
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return message;
    }
}
