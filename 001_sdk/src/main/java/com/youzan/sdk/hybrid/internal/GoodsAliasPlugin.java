/*
 * Supplies the shared URL-matching base with two alias patterns and one parameter key, and creates
 * a GoodsDetailPage as the client for matching URLs. GoodsDetailPage reads the captured alias back
 * under GOODS_ALIAS_KEY.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class GoodsAliasPlugin extends UrlPattern {

    public final static String GOODS_ALIAS_KEY = "goods.alias";

    /**
     * The lookbehind keeps the prefix out of the match, so ".../v2/goods/ab12?x=1" yields "ab12".
     */
    private final static Pattern GOODS_PATTERN = Pattern.compile("(?<=v2\\/goods\\/)(\\w+)");
    private final static Pattern SHOWCASE_PATTERN = Pattern.compile("(?<=v2\\/showcase\\/goods\\?).*alias=(\\w+)");

    @NonNull
    @Override
    protected Pattern[] getPatterns() {
        return new Pattern[]{
                GOODS_PATTERN,
                SHOWCASE_PATTERN
        };
    }

    @Override
    protected String[] getParamNames() {
        return new String[]{
                GOODS_ALIAS_KEY
        };
    }

    @Override
    protected RouterClient newClient(Context context) {
        return new GoodsDetailPage(context);
    }

}
