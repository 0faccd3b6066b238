package com.youzan.sdk.example;

import android.webkit.JsPromptResult;

import com.youzan.sdk.StandInTest;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
        await(() -> activity.status.getText().toString().startsWith("registered ")
                && activity.goods.length() > 0);
        System.out.println("example shows: " + activity.status.getText());
        System.out.println("example shows: " + activity.goods.getText());

        YouzanChromeClient chrome = (YouzanChromeClient) shadowOf(activity.browser).getWebChromeClient();
        chrome.onProgressChanged(activity.browser, 100);
        System.out.println("shop page got the bridge, then: " + shadowOf(activity.browser).getLastLoadedUrl());
        pageCalls(chrome, activity, "webReady", "");
        pageCalls(chrome, activity, "getUserInfo", "{}");
        activity.browser.sharePage();
        pageCalls(chrome, activity, "returnShareData",
                "{\"title\":\"Tea house\",\"link\":\"https://h5.shop.example/v2/showcase/homepage?kdt_id=10001\"}");
        pageCalls(chrome, activity, "appWXPay", "{\"kdt_id\":\"10001\",\"order_no\":\"E20240101000001\"}");
        await(() -> activity.events.getText().toString().split("\n").length == 4);
        System.out.print("example received:\n" + activity.events.getText());
    }

    private static void pageCalls(YouzanChromeClient chrome, ExampleActivity activity, String method, String arg)
            throws Exception {
        String message = new JSONObject().put("method", method).put("types", new JSONArray().put("string"))
                .put("args", new JSONArray().put(arg)).toString();
        chrome.onJsPrompt(activity.browser, "", message, "", new JsPromptResult(r -> { }));
    }
}
