/*
 * Accepts only http and https URIs and opens them in a HybridBrowser.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class HttpUrlHandler extends UrlPattern {

    @Override
    protected Bundle parseParams(@NonNull Uri uri) throws IllegalArgumentException {
        // Any other scheme, including a null one, raises IllegalArgumentException; accepted URIs
        // yield no parameters, and getPatterns and getParamNames return null.
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme)
                && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Scheme not support");
        }
        return null;
    }

    @Override
    protected Pattern[] getPatterns() {
        return null;
    }

    @Override
    protected String[] getParamNames() {
        return null;
    }

    @Override
    protected RouterClient newClient(Context context) {
        return new HybridBrowser(context);
    }
}
