/*
 * Checked exception that carries an integer code beside its message; QueryTask turns its code and
 * message into a QueryError.
 */
package com.youzan.sdk;

public final class YouzanException extends Exception {

    private final String message;
    private int code;

    public YouzanException(final int code,final String msg){
        super(msg);
        this.message=msg;
        this.code=code;
    }

    /**
     * With this constructor the code keeps its default of 0.
     */
    public YouzanException(final String msg){
        super(msg);
        this.message=msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }
}
