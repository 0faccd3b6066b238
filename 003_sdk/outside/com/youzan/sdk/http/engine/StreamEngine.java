/*
 * Reads the whole response stream as text in the configured charset, which defaults to utf-8, and
 * passes it to the subclass's parse(String). Read errors and JSON errors are converted into
 * YouzanException. A null stream is logged and gives a null result.
 */
package com.youzan.sdk.http.engine;

import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 数据引擎，主要对网络返回数据进行解析
 * 数据引擎采用泛型，使得可以添加对返回的各种类型(如图片、文本、等等)数据的RAW解析
 * @param <MODEL> 返回对象MODEL
 */
public abstract class StreamEngine<MODEL> extends Engine<MODEL> {

    /**
     * 文本默认编码
     */
    private String format = "utf-8";

    @Override
    protected MODEL parse(InputStream stream) throws YouzanException {
        MODEL parseResult = null;
        if (stream != null) {
            BufferedReader reader = null;
            try {
                // readLine strips line breaks, so a multi-line body is joined into one line. Valid
                // JSON stays valid, because raw newlines can only appear between tokens.
                StringBuilder builder = new StringBuilder(125);
                reader = new BufferedReader(new InputStreamReader(stream, getFormat()));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String json = builder.toString();
                parseResult = parse(json);
            }  catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw new YouzanException("Json parse error");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new YouzanException("The Encoding Format " + getFormat() + " Is Unsupported");
            } catch (IOException e) {
                e.printStackTrace();
                // Code 105 marks a failure while reading the response text.
                throw new YouzanException(105, "IOException On Parse String Query");
            } finally {
                try {
                    // The reader and the stream are closed on every path.
                    if (reader != null) {
                        reader.close();
                    }
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            YouzanLog.e("Input Stream Is Null On Read Byte From Input Stream");
        }
        return parseResult;
    }

    protected abstract MODEL parse(String json) throws YouzanException, JsonSyntaxException;

    private String getFormat() {
        return format;
    }

    /**
     * Takes effect on the next parse(InputStream), which passes the name straight to
     * InputStreamReader.
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
