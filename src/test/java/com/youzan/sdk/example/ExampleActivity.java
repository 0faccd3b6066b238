package com.youzan.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.Callback;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;

/** The example app: inits the SDK and registers its signed-in user with the shop. */
public class ExampleActivity extends Activity {

    TextView status;
    LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        setContentView(root);

        YouzanSDK.init(this, "example");
        YouzanUser user = new YouzanUser("app_user_1");
        user.setNickName("Ann");
        user.setTelephone("13800000000");
        status.setText("registering " + user.getUserId());
        YouzanSDK.asyncRegisterUser(user, new Callback() {
            @Override
            public void onSuccess() {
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
