package com.youzan.sdk.http.engine;

import java.io.InputStream;

/**
 * Stream parser, implement the interface to parse stream data
 *
 */
interface StreamParser<MODEL> {

    /**
     * Parse stream to model
     *
     * @param input InputStream
     * @return model
     */
    MODEL parse(InputStream input);
}
