/*
 * Turns a PromotionModel into display entries for a goods page. Each order-level promotion, plus
 * the optional item-level one, becomes a Promotion with a key (name), label (desc) and tag (link),
 * and rule-bearing types also get a rules text. The type code decides whether an entry is enabled
 * and whether it counts toward the description. Full-reduction and cashback entries also add short
 * tip words to a de-duplicated list. After load, available and promotionUrl reflect the first
 * disabled entry, and the item promotion's name, id, type and alias are kept for the getters.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.sdk.model.ump.PromotionItemModel;
import com.youzan.sdk.model.ump.PromotionModel;
import com.youzan.sdk.model.ump.PromotionOrderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionDisplay {

    /**
     * These type codes are interpreted only in the switch in buildMeta.
     */
    private static final int TYPE_ORDER_REBATE = 2;
    private static final int TYPE_ITEM_INFO = 10;
    private static final int TYPE_ITEM_NOTICE = 11;

    private static final int TYPE_FULL_REDUCTION = 101;
    private static final int TYPE_CASHBACK = 102;
    private static final int TYPE_DISABLED = 3;
    private static final int TYPE_TIME_LIMITED = 4;
    private static final int TYPE_SECKILL = 6;
    private static final int TYPE_PLAIN = 5;
    private static final int TYPE_PLAIN_ALT = 7;
    /**
     * Appended after the rules text for the cashback and order-rebate types.
     */
    private static final String NOTICE_TEXT = "1、通过【微信支付】付款，返现金额将通过 【微信退款】发放，请注意查收；\n" +
            "2、通过【银行卡】付款，返现金额将在3天内，原路发放至银行卡账户；\n" +
            "3、最高返现金额不超过您的现金支付金额；\n" +
            "4、如订单使用红包，返现金额将扣除相应比例的红包金额（红包作废）；";


    private static final String TIP_FULL_REDUCTION = "满减";
    private static final String TIP_CASHBACK = "返现";
    private static final String TIP_POSTAGE = "包邮";
    private static final String TIP_GIFT = "赠";
    private static final String SECKILL_URL_PREFIX = "https://h5.mall.example/v2/seckill/";

    /**
     * Boxed and starting at true; only collectPromotions changes it.
     */
    private Boolean available = true;
    private String promotionUrl;
    private String promotionName;
    private String promotionId;
    private int promotionTypeId;
    private String promotionAlias;
    private List<Promotion> promotions;
    private List<String> tips;

    public void load(PromotionModel promotion, String url) {
        collectPromotions(promotion, url);
    }

    private void collectPromotions(PromotionModel promotion, String url) {
        List<Promotion> results = new ArrayList<>();
        // Order promotions are added first, so in getPromotions they come before the item
        // promotion.
        List<PromotionOrderModel> orderItems = promotion.getOrderPromotions();
        if (orderItems != null && orderItems.size() > 0) {
            for (PromotionOrderModel item : orderItems) {
                results.add(buildMeta(item.getPromotionTypeId(),
                        item.getPromotionName(),
                        item.getDesc(),
                        item.getStartDate(),
                        item.getEndDate(),
                        url, null));
            }
        }

        PromotionItemModel goodsItem = promotion.getItemPromotion();
        if (goodsItem != null) {
            // The item's fields are saved even when buildMeta marks its entry disabled.
            saveItemPromotion(goodsItem);
            Promotion meta = buildMeta(goodsItem.getPromotionTypeId(),
                    goodsItem.getPromotionName(),
                    goodsItem.getDesc(),
                    goodsItem.getStartDate(),
                    goodsItem.getEndDate(),
                    url, goodsItem.getPromotionAlias());
            results.add(meta);
        }
        if (results.size() > 0) {
            promotions = results;
            // The first disabled entry wins. For example, with [full reduction (enabled), seckill
            // (disabled)], available becomes false and promotionUrl becomes the seckill entry's
            // tag. If no entry is disabled, both fields keep their previous values.
            for (Promotion item : results) {
                if (!item.enabled) {
                    available = false;
                    promotionUrl = item.tag;
                    break;
                }
            }
        } else {
            // A model with no promotions resets availability to true and clears the URL.
            available = true;
            promotionUrl = null;
        }
    }

    private void saveItemPromotion(@NonNull PromotionItemModel item) {
        promotionName = item.getPromotionName();
        promotionId = item.getPromotionId();
        promotionTypeId = item.getPromotionTypeId();
        promotionAlias = item.getPromotionAlias();
    }

    @Nullable
    private Promotion buildMeta(int type, String name, String desc, @Nullable String startDate, @Nullable String endDate, String url, String promotionAlias) {
        // Every entry starts enabled, with label from desc, key from name and tag from the page
        // URL; each case then overrides these. Only types 101, 102 and 2 set a rules value.
        Promotion meta = new Promotion();
        meta.enabled = true;
        meta.label = desc;
        meta.key = name;
        meta.tag = url;
        String value;
        switch (type) {
            // Codes 3 and 6, and any code without a case, produce a disabled entry that stays out
            // of the description.
            case TYPE_DISABLED:
                meta.enabled = false;
                meta.inDescription = false;
                break;
            case TYPE_TIME_LIMITED: {
                Date now = new Date();
                Date start = parseDate(startDate);
                Date end = parseDate(endDate);
                meta.enabled = (start == null || end == null || now.compareTo(start) < 0 || !now.before(end));
                meta.inDescription = false;
                break;
            }
            case TYPE_SECKILL:
                meta.enabled = false;
                meta.inDescription = false;
                // With an empty url, the tag stays as it was passed.
                if (!TextUtils.isEmpty(url)) {
                    meta.tag = SECKILL_URL_PREFIX + promotionAlias;
                }
                break;
            case TYPE_PLAIN:
                meta.enabled = true;
                meta.inDescription = false;
                break;
            case TYPE_PLAIN_ALT:
                meta.enabled = true;
                meta.inDescription = false;
                break;
            case TYPE_FULL_REDUCTION:
                meta.enabled = true;
                meta.inDescription = true;
                addTip(TIP_FULL_REDUCTION);
                // 这里不确定是否含有 "赠" or "包邮"
                addTipsFor(desc);
                // The dates go into the text as received, without reformatting.
                value = "活动规则: " + startDate + "至" + endDate + "期间," + " 在本店" + desc + ".";
                meta.value = value;
                break;
            case TYPE_CASHBACK:
                meta.enabled = true;
                meta.inDescription = true;
                addTip(TIP_CASHBACK);
                value = "活动规则: " + startDate + "至" + endDate + "期间," + " 在本店" + desc + ";\n";
                value += NOTICE_TEXT;
                meta.value = value;
                break;
            case TYPE_ORDER_REBATE:
                meta.enabled = true;
                meta.inDescription = true;
                value = "活动规则: " + startDate + "至" + endDate + "期间," + " 在本店" + desc + ";\n";
                value += NOTICE_TEXT;
                meta.value = value;
                break;
            case TYPE_ITEM_INFO:
                meta.enabled = true;
                meta.inDescription = false;
                break;
            case TYPE_ITEM_NOTICE:
                meta.enabled = true;
                meta.inDescription = false;
                break;
            default:
                meta.enabled = false;
                meta.inDescription = false;
                break;
        }
        return meta;
    }

    private void addTipsFor(String desc) {
        // Only one extra tip is added: when desc contains both words, TIP_POSTAGE wins and
        // TIP_GIFT is skipped.
        if (!TextUtils.isEmpty(desc)) {
            if (desc.contains(TIP_POSTAGE)) {
                addTip(TIP_POSTAGE);
            } else if (desc.contains(TIP_GIFT)) {
                addTip(TIP_GIFT);
            }
        }
    }

    private void addTip(String tip) {
        // The list is created on first use; a repeated tip is ignored, so two full-reduction
        // entries add TIP_FULL_REDUCTION once, and first-seen order is kept.
        if (tips == null) {
            tips = new ArrayList<>();
        }
        if (!tips.contains(tip)) {
            tips.add(tip);
        }
    }

    /**
     * Returns null for null or malformed input.
     */
    private Date parseDate(@Nullable String content) {
        try {
            // A new formatter on each call avoids sharing SimpleDateFormat, which is not
            // thread-safe. A null string throws inside parse and lands in the catch.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return dateFormat.parse(content);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public List<Promotion> getPromotions() {
        return promotions;
    }

    public boolean hasTips() {
        // True when any entry has inDescription set, which only types 101, 102 and 2 do; false
        // before load.
        if (promotions != null && promotions.size() > 0) {
            for (Promotion item : promotions) {
                if (item.inDescription) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionAlias() {
        return promotionAlias;
    }

    public int getPromotionTypeId() {
        return promotionTypeId;
    }

    public List<String> getTips() {
        // Null until some entry adds a tip.
        return tips;
    }
}
