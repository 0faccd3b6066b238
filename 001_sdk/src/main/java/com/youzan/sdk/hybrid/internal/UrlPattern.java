/*
 * Base for native page routes. A subclass supplies regexes and a parameter name, and a URL matches
 * when Utils.isYouzanHost accepts its host and one of the regexes finds a match in it.
 * createClient then builds the subclass's client, binds the router callback and loads the URL.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.youzan.sdk.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlPattern {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        // An empty url keeps the previous uri.
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
    }

    /**
     * Returns an empty Bundle instead of throwing when uri is unset or no regex matches.
     */
    public Bundle extractParams() {
        try {
            return parseParams(uri);
        } catch (Exception ignored) {
        }
        return new Bundle();
    }

    public boolean matches(String url) {
        return !TextUtils.isEmpty(url) && matchesUri(Uri.parse(url));
    }

    private boolean matchesUri(Uri uri) {
        if (uri != null && Utils.isYouzanHost(uri.getHost())) {
            try {
                // Run only as a test: a throw means no match, and the parsed Bundle is discarded.
                parseParams(uri);
                return true;
            } catch (Exception ignore) {
                return false;
            }
        }
        return false;
    }

    @Nullable
    public RouterClient createClient(RouterContract.RouterCallback dispatcher, ViewGroup container, String url) {
        RouterClient client = newClient(container.getContext());
        if (client != null) {
            client.bindDispatcher(dispatcher);
            client.loadUrl(url);
        }
        return client;
    }

    protected Bundle parseParams(@NonNull Uri uri) throws IllegalArgumentException {
        String url = uri.toString();
        Bundle bundle = new Bundle();
        Pattern[] patterns = getPatterns();
        // Null patterns give an empty bundle, so any URL whose host is accepted counts as a match.
        if (patterns == null) {
            return bundle;
        }
        for(Pattern p : patterns) {
            Matcher m = p.matcher(url);
            // The first pattern to find a match wins; its group 1 is stored under the first
            // parameter name, and the other names are not used.
            if (m.find()) {
                bundle.putString(getParamNames()[0], m.group(1));
                return bundle;
            }
        }
        throw new IllegalArgumentException();
    }

    @Nullable
    protected abstract Pattern[] getPatterns();

    protected abstract String[] getParamNames();

    protected abstract RouterClient newClient(Context context);
}
