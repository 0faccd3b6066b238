package com.youzan.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.YouzanHybrid;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsStateEvent;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The example app's shop screen: a YouzanHybrid showing the URL it is started with (the extra
 * "url", which the pages' own links use too), a goods page by default. When a page asks for the
 * user, the app signs in at its own server and hands the token to the container.
 */
public class HybridExampleActivity extends Activity {

    /**
     * The page loaded in onCreate.
     */
    static final String GOODS_URL = "https://h5.shop.example/v2/goods/shirt3001";
    /** The app's own sign-in server (the stand-in plays it). */
    static String signInUrl;

    YouzanHybrid hybrid;
    TextView events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container's requests are signed with the app id and secret that init reads.
        YouzanSDK.init(this, "example");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        events = new TextView(this);
        hybrid = new YouzanHybrid(this);
        root.addView(events);
        // -1 is MATCH_PARENT, so the container fills the width and the rest of the column.
        root.addView(hybrid, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);

        hybrid.subscribe(new AbsStateEvent() {
            @Override
            public void call(View source) {
                events.append("page ready: " + hybrid.getTitle() + "\n");
            }
        }).subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                events.append("page asks for the user, need login: " + isNeedLogin + "\n");
                // Each auth event starts another sign-in. The container stays waiting until sync
                // is called.
                signIn("app_user_1");
            }
        });
        hybrid.loadUrl(GOODS_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // True only for a result the container asked for itself, e.g. its image pick. Anything
        // else goes to the Activity as usual.
        if (!hybrid.receiveFile(requestCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn(final String userId) {
        // The network call runs off the main thread. Views and the container are touched only
        // inside runOnUiThread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(signInUrl).openConnection();
                // Makes this a POST whose body is the form field user_id.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("user_id=" + userId).getBytes("utf-8"));
                }
                final YouzanToken token = new YouzanToken(new JSONObject(
                        new Scanner(connection.getInputStream(), "utf-8").useDelimiter("\\A").next()));
                runOnUiThread(() -> {
                    events.append("signed in as " + userId + "\n");
                    // Syncing the token is what lets the waiting page go on, e.g. the cart shows
                    // once a token arrives.
                    hybrid.sync(token);
                });
            } catch (Exception e) {
                // Any failure, whether network, HTTP or JSON, ends as one event line, and no token
                // is synced.
                runOnUiThread(() -> events.append("sign-in failed: " + e + "\n"));
            }
        }).start();
    }
}
