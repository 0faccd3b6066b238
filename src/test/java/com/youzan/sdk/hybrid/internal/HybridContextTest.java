/*
 * Checks HybridContext's lookups by name against the app's resources. A known string name gives
 * its text, and a formatted string takes its argument. An unknown name gives null for both strings
 * and drawables. openUrl must start an activity whose url extra has a scheme added: https for a
 * bare host and path, http for the protocol-relative form. CartActionBar must show the count in
 * its pay label for 2 and the plain label for 0.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.youzan.sdk.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Strings and icons that the hybrid views load by name from the host app's R class. */
@RunWith(RobolectricTestRunner.class)
public class HybridContextTest {

    @Test
    public void stringsAndIconsAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("结算", HybridContext.loadString(context, "yzsdk_cart_pay"));
        assertEquals("剩余 3 件", new HybridContext(context).getAppString("yzsdk_quantity_hint_left", 3));
        assertNull(HybridContext.loadString(context, "yzsdk_no_such_text"));

        Drawable icon = HybridContext.loadDrawable(context, "yzsdk_icon_picked");
        assertNotNull(icon);
        // The loaded drawable already has its bounds set to its intrinsic size, so it can be drawn
        // without a setBounds call.
        assertEquals(icon.getIntrinsicWidth(), icon.getBounds().width());
        assertNull(HybridContext.loadDrawable(context, "yzsdk_icon_none"));
    }

    @Test
    public void urlsWithoutSchemeOpenWithTheSchemeOfTheirHost() {
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).get();
        assertTrue(HybridContext.openUrl(activity, "h5.shop.example/v2/goods/abc"));
        // The completed URL travels in the started intent's url extra.
        assertEquals("https://h5.shop.example/v2/goods/abc", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(HybridContext.openUrl(activity, "//other.example/page"));
        assertEquals("http://other.example/page", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void cartBarFormatsCountAndTotal() {
        CartActionBar bar = new CartActionBar(RuntimeEnvironment.getApplication());
        bar.setSummary(2, 12.5);
        // PriceDisplayTest.texts lists visible TextViews depth-first, so the expected order
        // follows the bar's child order. The total is formatted with two decimals, so 12.5 shows
        // as 12.50.
        assertEquals(Arrays.asList("全选", "结算(2)", "合计：¥12.50", "不含运费"), PriceDisplayTest.texts(bar));
        bar.setSummary(0, 0);
        assertEquals("结算", PriceDisplayTest.texts(bar).get(1));
    }
}
