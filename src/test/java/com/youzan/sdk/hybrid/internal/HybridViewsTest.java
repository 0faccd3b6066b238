/*
 * Tests the hybrid package's native views one at a time under Robolectric, with no container or
 * network. Each test builds a view or adapter directly, feeds it model data or settings, and
 * asserts on measured geometry, visible texts, states or callbacks. The tests cover the cart row
 * and its quantity bounds, TagFlowLayout spacing, wrapping and reset, ViewDispatcher's delivery of
 * bridge events, small views' parts, the banner adapter and page indicator, review row layout, and
 * TabPagerAdapter's page reuse. Pixel figures are compared against Drawables.Dimens.dpToPx, so
 * they hold at whatever density a @Config qualifier sets.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.youzan.sdk.example.ExampleActivity;
import com.youzan.sdk.model.trade.TradeCartGoodsModel;
import com.youzan.sdk.web.bridge.BridgeEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart rows, events from the native pages, the SKU tag layout and the detail tab pages. */
@RunWith(RobolectricTestRunner.class)
public class HybridViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cartRowsShowTheirGoodsAndBoundTheQuantity() throws Exception {
        // pay_price 1999 shows as ¥ 19.99, so the price field is in cents. Stock 5 and limit 3
        // make 3 the ceiling.
        TradeCartGoodsModel goods = new TradeCartGoodsModel(new JSONObject(
                "{\"title\":\"T恤\",\"sku_desc\":\"红 S\",\"pay_price\":1999,\"num\":2,\"stock_num\":5,\"limit_num\":3}"));
        CartListAdapter adapter = new CartListAdapter();
        adapter.setData(Collections.singletonList(goods));
        // With a null convertView there is no row to recycle, so the adapter builds a new one.
        CartItemView row = (CartItemView) adapter.getView(0, null, new FrameLayout(context));
        assertTrue(PriceDisplayTest.texts(row).containsAll(Arrays.asList("T恤", "红 S", "¥ 19.99", "x2")));
        assertTrue(row.isPicked());
        // The stepper stays within 1 and the lower of stock and limit.
        assertEquals(3, row.checkValue(9, true));
        assertEquals(1, row.checkValue(0, false));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tagsAreSpacedByTheirMarginsInDp() {
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setTagTextColor(Drawables.DrawableFactory.createTextColor());
        for (String size : new String[]{"S", "M", "L"}) {
            layout.addTag(new TagItem(size));
        }
        // An exact 1000 px width leaves room for all three tags on one line. The unspecified
        // height lets the layout pick its own.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The second measure is sized from this tag width.
        int width = layout.getChildAt(0).getMeasuredWidth();
        layout.layout(0, 0, 1000, layout.getMeasuredHeight());
        View first = layout.getChildAt(0);
        // At xhdpi one dp is two pixels, so the 4 dp horizontal margin is an 8 px gap between
        // neighbours.
        assertEquals(Drawables.Dimens.dpToPx(4), layout.getChildAt(1).getLeft() - first.getRight());

        // Two tags to a line: the third wraps, one vertical margin below the first line.
        layout.measure(View.MeasureSpec.makeMeasureSpec(2 * width + Drawables.Dimens.dpToPx(5), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Sized at two tags plus 5 dp: enough for two tags and one 4 dp gap, but not for a third.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        assertEquals(0, layout.getChildAt(2).getLeft());
        // The 6 dp vertical margin is 12 px at xhdpi.
        assertEquals(Drawables.Dimens.dpToPx(6), layout.getChildAt(2).getTop() - first.getBottom());
        // Two rows plus one vertical margin, so no margin is added above the first row or below
        // the last.
        assertEquals(2 * first.getHeight() + Drawables.Dimens.dpToPx(6), layout.getMeasuredHeight());
    }

    @Test
    public void nativePageEventsReachOnlyALiveActivity() {
        final List<String> received = new ArrayList<>();
        // Subscribes only to getUserInfo, so only that name should reach call.
        BridgeEvent event = new BridgeEvent() {
            @Override
            public String subscribe() {
                return "getUserInfo";
            }

            @Override
            public void call(View view, String data) {
                received.add(data);
            }
        };
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).get();
        ViewDispatcher dispatcher = new ViewDispatcher(new View(activity));
        dispatcher.add(event);
        // dispatch returns true when a subscriber exists and the view's activity is alive. call
        // itself runs later on the main looper, so the looper is idled before received is checked.
        assertTrue(dispatcher.dispatch("getUserInfo", "{\"need_login\":true}"));
        // No subscriber for webReady, so false.
        assertFalse(dispatcher.dispatch("webReady", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("{\"need_login\":true}"), received);

        // A view built on the application context has no Activity, so dispatch returns false even
        // with the event added. add returns the dispatcher so calls can be chained.
        assertFalse(new ViewDispatcher(new View(context)).add(event).dispatch("getUserInfo", null));
        activity.finish();
        // Once its activity has finished, the same dispatcher refuses the event.
        assertFalse(dispatcher.dispatch("getUserInfo", null));
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void plainViewsShowTheirParts() {
        assertEquals(Collections.singletonList("店铺服务提供技术支持"), PriceDisplayTest.texts(new CopyrightView(context)));
        View divider = Drawables.DrawableFactory.createDivider(new FrameLayout(context), Color.GRAY);
        // At xxxhdpi one dp is four pixels, so the height is HAIRLINE_DP times four, read from the
        // layout params the factory sets.
        assertEquals(Drawables.Dimens.dpToPx(Drawables.Dimens.HAIRLINE_DP), divider.getLayoutParams().height);

        final boolean[] inputRequired = new boolean[1];
        // The anonymous subclass records the required flag that setup passes to createInputView.
        // With setup given true and then false, the input is built as optional.
        new FormItemLayout<View>(context) {
            @Override
            protected View createInputView(Context context, boolean multiple, boolean required) {
                inputRequired[0] = required;
                return new View(context);
            }

            @Override
            protected boolean isValidContent(Context context, String content) {
                return true;
            }

            @Override
            protected String extractContent(View view) {
                return "";
            }

            @Override
            public void reset() {
            }
        }.setup("备注", true, false);
        assertFalse(inputRequired[0]);
        IdNoInput idNo = new IdNoInput(context);
        idNo.setup("身份证", false, true);
        // Masking with TYPE_MASK_CLASS keeps only the input class, so flags on the ID number field
        // do not affect the check that it is the text class.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) idNo.getInputView()).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void bannerPagesFollowNewDataAndTheIndicatorItsRealIndex() {
        BannerAdapter adapter = new BannerAdapter();
        adapter.setData(Arrays.asList("https://images.example/a.png", "https://images.example/b.png"));
        FrameLayout container = new FrameLayout(context);
        // A page made and destroyed under the old data must not be handed back after setData, so
        // position 0 gets a new page object.
        Object page = adapter.instantiateItem(container, 0);
        adapter.destroyItem(container, 0, page);
        adapter.setData(Arrays.asList("https://images.example/c.png", "https://images.example/d.png"));
        assertNotSame(page, adapter.instantiateItem(container, 0));

        // Started inside the loop copies, the indicator still draws its filled dot.
        adapter.setData(Arrays.asList("https://images.example/a.png", "https://images.example/b.png", "https://images.example/c.png"));
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        PageIndicator indicator = new PageIndicator(context);
        // Starting at 1501, well past the three real items, the indicator has to reduce the
        // position to a real index before it can fill a dot.
        indicator.bind(pager, 1501);
        final List<Integer> colors = new ArrayList<>();
        // A Canvas subclass records each dot's paint colour instead of drawing anything.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        assertTrue(colors.contains(indicator.getFillColor()));
    }

    @Test
    public void reviewRowsLayOutPicturesAndSellerCommentForEachReview() {
        // One row bound in turn to reviews with no, one and five pictures, as a list recycles it.
        ReviewItemView row = new ReviewItemView(context);
        row.setPictures(null);
        row.setSellerComment("谢谢");
        row.setPictures(Collections.singletonList("https://images.example/1.png"));
        row.setSellerComment("谢谢");
        // Five pictures need two rows of three columns. This last binding decides the grid's size.
        row.setPictures(Collections.nCopies(5, "https://images.example/1.png"));
        row.setSellerComment("谢谢");

        // Three columns share the screen, less two gaps.
        GridView grid = HybridTestBase.find(row, GridView.class);
        int gap = Drawables.Dimens.dpToPx(4);
        // Integer division. For example, a 320 px screen with 4 px gaps gives (320 − 8) / 3 = 104.
        int column = (context.getResources().getDisplayMetrics().widthPixels - 2 * gap) / 3;
        assertEquals(column, grid.getRequestedColumnWidth());
        // Each row is as tall as a column is wide, plus one gap between the two rows.
        assertEquals(2 * column + gap, grid.getLayoutParams().height);
        RelativeLayout.LayoutParams comment = (RelativeLayout.LayoutParams) HybridTestBase.find(row, "谢谢").getLayoutParams();
        // A RelativeLayout BELOW rule on the grid's id places the comment under the grid, so the
        // grid must have an id.
        assertEquals(grid.getId(), comment.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void tabPagesAreBuiltOncePerPosition() {
        final int[] built = new int[1];
        // Two titles give two tabs. built counts createPage calls.
        TabPagerAdapter adapter = new TabPagerAdapter("商品详情", "评价") {
            @Override
            public int defaultLimit() {
                return 2;
            }

            @Override
            public View createPage(Context context, int position) {
                built[0]++;
                return new View(context);
            }
        };
        FrameLayout container = new FrameLayout(context);
        Object page = adapter.instantiateItem(container, 1);
        // A second instantiateItem for position 1 returns the same page. It does not call
        // createPage again or add a second child to the container.
        assertSame(page, adapter.instantiateItem(container, 1));
        assertEquals(1, built[0]);
        assertEquals(1, container.getChildCount());
    }

    // ---- TagFlowLayout.reset ----

    @Test
    public void tagResetClearsTheSelectionButKeepsDisabledTagsDisabled() {
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setTagTextColor(Drawables.DrawableFactory.createTextColor());
        TagItem size = new TagItem("S");
        TagItem soldOut = new TagItem("M");
        // The state is set before addTags, so the tag's view is created disabled.
        soldOut.state = TagState.DISABLED;
        layout.addTags(Arrays.asList(size, soldOut));
        // Clicking the view updates the TagItem's own state field.
        layout.getChildAt(0).performClick();
        assertEquals(TagState.SELECTED, size.state);

        // Selected tags return to NORMAL and their views lose the selected flag. DISABLED items
        // and their disabled views stay as they are.
        layout.reset();
        assertEquals(TagState.NORMAL, size.state);
        assertFalse(layout.getChildAt(0).isSelected());
        assertEquals(TagState.DISABLED, soldOut.state);
        assertFalse(layout.getChildAt(1).isEnabled());
    }
}
