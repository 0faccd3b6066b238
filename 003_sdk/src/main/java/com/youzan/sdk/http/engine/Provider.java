package com.youzan.sdk.http.engine;

/**
 * NULLABLE
 * 用于提供一个MODEL的方法
 * @param <MODEL> 提供的对象类型
 */
interface Provider<MODEL> {

    /**
     * 可为null的MODEL
     * @return MODEL
     */
    MODEL get();
}
