/*
 * Maps review rating codes to tab labels and tab positions: 30 good, 20 medium, 10 bad and 0 for
 * all. toString and formatTitle produce the text, and typeFromIndex turns a tab index into a code.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 评论类型
 */
public final class ReviewType {
    public static final int TYPE_GOOD = 30;
    public static final int TYPE_MEDIUM = 20;
    public static final int TYPE_BAD = 10;
    public static final int TYPE_ALL = 0;

    @IntDef({TYPE_ALL, TYPE_BAD, TYPE_GOOD, TYPE_MEDIUM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef {

    }

    public static String toString(@TypeDef int type) {
        // Any value not listed falls back to the label for all.
        switch (type) {
            case TYPE_BAD:
                return "差评";
            case TYPE_GOOD:
                return "好评";
            case TYPE_MEDIUM:
                return "中评";
            case TYPE_ALL:
            default:
                return "全部";
        }
    }

    public static String formatTitle(@TypeDef int type, int size) {
        // Negative counts show as 0, and the all tab shows no count. So formatTitle(TYPE_GOOD, 12)
        // gives 好评(12), and formatTitle(TYPE_ALL, 5) gives 全部.
        size = size < 0 ? 0 : size;
        String typeDesc = ReviewType.toString(type);
        return type == TYPE_ALL ? typeDesc : String.format("%s(%d)", typeDesc, size);
    }

    @TypeDef
    public static int typeFromIndex(int index) {
        // Index order 0 all, 1 good, 2 medium, 3 bad matches the titles ReviewsPresenter builds.
        // Any other index selects all.
        switch (index) {
            case 1:
                return ReviewType.TYPE_GOOD;
            case 2:
                return ReviewType.TYPE_MEDIUM;
            case 3:
                return ReviewType.TYPE_BAD;
            case 0:
            default:
                return ReviewType.TYPE_ALL;
        }
    }
}
