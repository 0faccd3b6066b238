/*
 * Tests SKU lookup and selection on one goods fixture with two dimensions. SkuRule parses the sku
 * tree and each sku's properties_name into dimensions and an index from property keys to SkuItems,
 * where a partial key aggregates every sku that contains it. SkuSelectorView builds one tag row
 * per dimension from a bound rule and reports each choice through SkuSelectListener. The fixture's
 * value key x, red M's zero quantity and the absent blue M cover a skipped value, a sold-out value
 * and a missing combination.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;
import android.view.ViewGroup;

import com.youzan.sdk.model.goods.GoodsDetailModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** SKU selection: SkuRule, SkuItem and Dimension, and the selector view that rests on them. */
@RunWith(RobolectricTestRunner.class)
public class SkuSelectionTest {

    /** Colour red/blue x size S/M; red M is sold out and blue M does not exist. */
    static GoodsDetailModel goods() throws Exception {
        // sku_tree is a JSON array held inside a string, hence the double escaping. Each
        // properties_name part is k_id:value id followed by a label, and the parts may come in any
        // order.
        return new GoodsDetailModel(new JSONObject("{"
                + "\"sku_tree\":\"[{\\\"k_id\\\":1,\\\"k\\\":\\\"颜色\\\",\\\"values\\\":{\\\"10\\\":\\\"红\\\",\\\"11\\\":\\\"蓝\\\",\\\"x\\\":\\\"?\\\"}},"
                + "{\\\"k_id\\\":2,\\\"k\\\":\\\"尺码\\\",\\\"values\\\":{\\\"20\\\":\\\"S\\\",\\\"21\\\":\\\"M\\\"}}]\","
                + "\"skus\":[{\"sku_id\":\"a\",\"price\":10,\"quantity\":5,\"properties_name\":\"2:20 S;1:10 红\"},"
                + "{\"sku_id\":\"b\",\"price\":12,\"quantity\":0,\"properties_name\":\"1:10 红;2:21 M\"},"
                + "{\"sku_id\":\"c\",\"price\":11,\"quantity\":3,\"properties_name\":\"1:11 蓝;2:20 S\"}]}"));
    }

    @Test
    public void ruleIndexesEverySubsetOfEachSku() throws Exception {
        SkuRule rule = new SkuRule(goods());
        assertTrue(rule.isDimensionsEnabled());
        assertEquals(2, rule.getDimensions().size());
        // The non-numeric value key is skipped.
        assertEquals(2, rule.getDimensions().get(0).values.size());
        assertArrayEquals(new String[]{"颜色", "尺码"}, rule.getDimensionNames());

        // A full key finds its sku whatever order the properties came in.
        assertEquals("a", rule.findByKeys(Arrays.asList("2:20", "1:10")).skuId);
        // A key joins k_id:value parts with ';'.
        assertEquals("c", rule.findByKey("1:11;2:20").skuId);
        assertNull(rule.findByKey("1:11;2:21"));
        // A partial key sums the stock of its skus and collects their prices.
        SkuItem red = rule.findByKey("1:10");
        // Red's stock is a's 5 plus b's 0, and its price list holds a's 10 and b's 12.
        assertEquals(5, red.quantity);
        assertEquals(2, red.priceList.size());
        // S sums a's 5 and c's 3 to 8. M has only b, whose quantity is 0.
        assertEquals(8, rule.findByKey("2:20").quantity);
        assertEquals(0, rule.findByKey("2:21").quantity);
        assertNull(rule.findByKeys(null));

        // Without a sku_tree there are no dimensions.
        assertFalse(new SkuRule(new GoodsDetailModel(new JSONObject("{\"title\":\"x\"}"))).isDimensionsEnabled());
    }

    @Test
    public void selectorEnablesOnlyValuesInStockAndReportsTheChosenSku() throws Exception {
        SkuSelectorView view = new SkuSelectorView(RuntimeEnvironment.getApplication());
        final Object[] reported = new Object[3];
        view.setListener(new SkuSelectListener() {
            @Override
            public void onSkuSelected(SkuItem matchSku, String[] unselected, String selected) {
                reported[0] = matchSku;
                reported[1] = unselected;
                reported[2] = selected;
            }
        });
        view.bindRule(new SkuRule(goods()));
        // The colour and size tag rows are children 1 and 3.
        ViewGroup colours = (ViewGroup) view.getChildAt(1);
        ViewGroup sizes = (ViewGroup) view.getChildAt(3);
        assertTrue(colours.getChildAt(0).isEnabled());
        // Before any choice, a value is disabled when its summed stock is 0, as M's is.
        assertFalse("M is sold out", sizes.getChildAt(1).isEnabled());

        click(colours.getChildAt(1));
        assertTrue(sizes.getChildAt(0).isEnabled());
        assertFalse("blue M does not exist", sizes.getChildAt(1).isEnabled());
        // The listener names the dimensions still unchosen.
        assertArrayEquals(new String[]{"尺码"}, (String[]) reported[1]);
        try {
            view.requireSelectedSku();
            fail();
        } catch (IllegalStateException e) {
            // requireSelectedSku throws while a dimension is unchosen, with a message naming it.
            assertEquals("请选择 尺码", e.getMessage());
        }

        click(sizes.getChildAt(0));
        assertEquals("c", ((SkuItem) reported[0]).skuId);
        // The selected text joins the chosen labels in dimension order.
        assertEquals("蓝 S", reported[2]);
        // The reported SkuItem is the same instance that requireSelectedSku returns.
        assertSame(reported[0], view.requireSelectedSku());

        // Choosing red instead turns the other colour off and keeps S available.
        click(colours.getChildAt(0));
        // Red with S still chosen matches sku a.
        assertEquals("a", ((SkuItem) reported[0]).skuId);
        assertFalse(colours.getChildAt(1).isSelected());
    }

    private static void click(View tag) {
        assertTrue(tag.performClick());
    }
}
