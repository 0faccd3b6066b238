package com.youzan.sdk.example;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.youzan.sdk.StandInTest;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.youzan.sdk.hybrid.internal.HybridTestBase.dialog;
import static com.youzan.sdk.hybrid.internal.HybridTestBase.find;
import static com.youzan.sdk.hybrid.internal.HybridTestBase.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example Activity under Robolectric against the stand-in and prints what it shows;
 * the shop page's part (its calls to the injected bridge) is played through the chrome client:
 * {@code mvn -B -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false}
 */
public class ExampleLauncher extends StandInTest {

    @Test
    public void run() throws Exception {
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Both the registration status and the goods text are filled in by background work after
        // setup, so the test waits for both before printing.
        await(() -> activity.status.getText().toString().startsWith("registered ")
                && activity.goods.length() > 0);
        System.out.println("example shows: " + activity.status.getText());
        System.out.println("example shows: " + activity.goods.getText());

        YouzanChromeClient chrome = (YouzanChromeClient) shadowOf(activity.browser).getWebChromeClient();
        // The chrome client reacts to full progress as if the page had finished loading, and the
        // following print shows what the browser loaded next.
        chrome.onProgressChanged(activity.browser, 100);
        System.out.println("shop page got the bridge, then: " + shadowOf(activity.browser).getLastLoadedUrl());
        // Each pageCalls stands for one call the shop page makes on the bridge, and the calls are
        // played in this order.
        pageCalls(chrome, activity, "webReady", "");
        pageCalls(chrome, activity, "getUserInfo", "{}");
        // The app asks for a share first, so the returnShareData played next arrives as the page's
        // answer to that share.
        activity.browser.sharePage();
        pageCalls(chrome, activity, "returnShareData",
                "{\"title\":\"Tea house\",\"link\":\"https://h5.shop.example/v2/showcase/homepage?kdt_id=10001\"}");
        pageCalls(chrome, activity, "appWXPay", "{\"kdt_id\":\"10001\",\"order_no\":\"E20240101000001\"}");
        // The test waits until exactly four event lines have been appended, the count this
        // sequence produces, before it prints them.
        await(() -> activity.events.getText().toString().split("\n").length == 4);
        System.out.print("example received:\n" + activity.events.getText());
    }

    private static void pageCalls(YouzanChromeClient chrome, ExampleActivity activity, String method, String arg)
            throws Exception {
        // The bridge message takes the form {"method":m,"types":["string"],"args":[arg]}, which
        // means every call carries a single string argument.
        String message = new JSONObject().put("method", method).put("types", new JSONArray().put("string"))
                .put("args", new JSONArray().put(arg)).toString();
        // The page URL plays the caller's origin, and the no-op JsPromptResult handler drops
        // whatever the client confirms.
        chrome.onJsPrompt(activity.browser, "https://h5.shop.example/v2/showcase/homepage?kdt_id=10001", message, "", new JsPromptResult(r -> { }));
    }

    /** The YouzanHybrid screen: the cart asks for the user, the app signs in; a goods page; a SKU added. */
    @Test
    public void hybrid() throws Exception {
        HybridExampleActivity.signInUrl = standIn.origin() + "/app/sign_in";
        HybridExampleActivity cart = Robolectric.buildActivity(HybridExampleActivity.class,
                new Intent().putExtra("url", "https://h5.shop.example/v2/cart/1001")).setup().get();
        await(() -> cart.events.getText().toString().contains("page ready"));
        System.out.print("cart screen received:\n" + cart.events.getText());
        System.out.println("cart page shows: " + texts(cart.hybrid));

        HybridExampleActivity goods = Robolectric.buildActivity(HybridExampleActivity.class).setup().get();
        await(() -> goods.events.getText().toString().contains("page ready: Linen shirt"));
        System.out.println("goods page shows: " + texts(goods.hybrid));
        // Adding to the cart takes a colour, a size and the required message field, in that order,
        // and the panel closes once the add succeeds.
        find(goods.hybrid, "加入购物车").performClick();
        find(dialog(), "White").performClick();
        find(dialog(), "M").performClick();
        find(dialog(), EditText.class).setText("Ann");
        System.out.println("SKU panel shows: " + texts(dialog()));
        find(dialog(), "加入购物车").performClick();
        await(() -> dialog() == null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // The cart screen built earlier only shows the new line after a reload that fetches the
        // cart again.
        cart.hybrid.reload();
        await(() -> texts(cart.hybrid).contains("Linen shirt"));
        System.out.println("cart page shows: " + texts(cart.hybrid));
    }
}
