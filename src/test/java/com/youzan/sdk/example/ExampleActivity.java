/*
 * Builds a vertical layout of three text views and a browser in code, then starts three
 * independent flows: a goods query, a shop page load with four event subscriptions, and user
 * registration. Each flow writes into its own text view (goods, events or status) from its
 * callback, so the order in which they finish does not matter.
 */
package com.youzan.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.Callback;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.event.AbsStateEvent;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.http.query.GoodsOnSaleQuery;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsListModel;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

/**
 * The example app: inits the SDK, registers its signed-in user with the shop, lists the goods on
 * sale and shows the shop's home page in a YouzanBrowser whose page events it subscribes.
 */
public class ExampleActivity extends Activity {

    TextView status;
    TextView goods;
    TextView events;
    LinearLayout root;
    YouzanBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        goods = new TextView(this);
        events = new TextView(this);
        root.addView(status);
        root.addView(goods);
        root.addView(events);
        setContentView(root);

        // init runs before every SDK call below: the query, the browser and the registration.
        YouzanSDK.init(this, "example");
        // Asks for a page of 10 goods on sale. Success shows the total and then each title and
        // price, e.g. "2 goods on sale: Tea (5.00) Cup (9.00)".
        new GoodsOnSaleQuery().put("page_size", 10).post(new OnQuery<GoodsListModel>() {
            @Override
            public void onSuccess(GoodsListModel list) {
                StringBuilder text = new StringBuilder(list.getTotalResults() + " goods on sale:");
                for (GoodsDetailModel item : list.getItems()) {
                    text.append(" ").append(item.getTitle()).append(" (").append(item.getPrice()).append(")");
                }
                goods.setText(text);
            }

            @Override
            public void onFailed(QueryError e) {
                goods.setText("goods query failed: " + e.getMsg());
            }
        });
        browser = new YouzanBrowser(this);
        // subscribe calls chain, and each of the four events appends one line to the events view.
        browser.subscribe(new AbsStateEvent() {
            @Override
            public void call(View source) {
                events.append("page ready\n");
            }
        }).subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                events.append("page asks for the user, need login: " + isNeedLogin + "\n");
            }
        }).subscribe(new AbsShareEvent() {
            @Override
            public void call(View source, GoodsShareModel share) {
                events.append("share: " + share.getTitle() + " " + share.getLink() + "\n");
            }
        }).subscribe(new WXAppPayEvent() {
            @Override
            public void call(IBridgeEnv env, WxPayModel pay) {
                events.append("WeChat pay: " + pay.getPartnerId() + " " + pay.getPrepayId() + "\n");
            }
        });
        // The browser goes below the three text views before its page starts loading.
        root.addView(browser);
        browser.loadUrl("https://h5.shop.example/v2/showcase/homepage?kdt_id=10001");
        YouzanUser user = new YouzanUser("app_user_1");
        user.setNickName("Ann");
        user.setTelephone("13800000000");
        // status shows the pending registration until one of the callbacks replaces it.
        status.setText("registering " + user.getUserId());
        YouzanSDK.asyncRegisterUser(user, new Callback() {
            @Override
            public void onSuccess() {
                // On success the user is read back from the SDK, and the cookies held for the shop
                // origin are shown.
                status.setText("registered " + YouzanSDK.getUser().getUserId() + ", shop cookies: "
                        + CookieManager.getInstance().getCookie("https://h5.shop.example"));
            }

            @Override
            public void onFailed(Exception e) {
                status.setText("registration failed: " + e.getMessage());
            }
        });
    }
}
