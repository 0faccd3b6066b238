/*
 * Turns a response stream into a model by reading the whole stream as one string in the set
 * charset and passing it to the subclass's parseBody. Once the stream is non-null it is closed on
 * every path, and JSON errors reach the caller as YouzanException.
 */
package com.youzan.sdk.http.engine;

import com.youzan.sdk.YouzanException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;

/**
 * Reads the response as text
 *
 */
public abstract class TextEngine<MODEL> extends Engine<MODEL> {

    public TextEngine() {
        super();
    }

    /**
     * Charset name used to decode; an unknown name makes the Scanner constructor throw
     * IllegalArgumentException.
     */
    private String format = "utf-8";

    /**
     * Get format
     *
     * @return String format
     */
    private String getFormat() {
        return format;
    }

    public void setFormat(String format){
        this.format = format;
    }

    /**
     * Parse the Stream
     *
     * @param stream InputStream
     * @return MODEL
     */
    @Override
    protected MODEL parseResponse(final InputStream stream) throws YouzanException {
        MODEL response = null;
        final String resultText;
        if (stream != null) {
            try {
                // The \A delimiter matches only at the start of input, so next() returns the
                // entire stream as one token.
                Scanner input = new Scanner(stream, getFormat()).useDelimiter("\\A");
                if (input.hasNext()) {
                    resultText = input.next();
                } else {
                    // An empty stream yields no token, so an empty body is an error, not an empty
                    // string.
                    throw new YouzanException("String stream is null");
                }

                response = parseBody(resultText);
            } catch (JSONException ex) {
                ex.printStackTrace();
                throw new YouzanException("Json parse error");
            } finally {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            throw new YouzanException("Input Stream Is Null On Read Byte From Input Stream");
        }

        return response;
    }

    protected abstract MODEL parseBody(String body) throws YouzanException, JSONException;
}
