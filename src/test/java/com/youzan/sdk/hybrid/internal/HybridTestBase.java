package com.youzan.sdk.hybrid.internal;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.sdk.StandInTest;
import com.youzan.sdk.YouzanHybrid;
import com.youzan.sdk.YouzanToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The container in the app's Activity, a buyer signed in at the app's sign-in stand-in, view lookups. */
public abstract class HybridTestBase extends StandInTest {

    static final String GOODS_URL = "https://h5.shop.example/v2/goods/shirt3001";
    static final String CART_URL = "https://h5.shop.example/v2/cart/1001";

    HybridHostActivity activity;
    YouzanHybrid hybrid;

    @Before
    public void openHost() {
        // setup() drives the Activity to resumed, so the container is created and attached.
        activity = Robolectric.buildActivity(HybridHostActivity.class).setup().get();
        hybrid = activity.hybrid;
    }

    /** Requests still queued would run after the stand-in and its setting are gone. */
    @After
    public void finishRequests() throws Exception {
        // The marker runs only after every task queued before it, so waiting for it drains pending
        // requests. A timeout is not checked and fails nothing here.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** What the app does after its own sign-in: the token from its server goes to the container. */
    static YouzanToken signIn(String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.origin() + "/app/sign_in").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("user_id=" + userId).getBytes("utf-8"));
        }
        // The "\A" delimiter makes next() return the whole body; an empty body throws
        // NoSuchElementException.
        return new YouzanToken(new JSONObject(new Scanner(connection.getInputStream(), "utf-8").useDelimiter("\\A").next()));
    }

    /** The shown texts under the view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, null);
        return out;
    }

    /**
     * Serves two callers: with wanted null it gathers texts; with texts null it searches. A view
     * that is not VISIBLE hides its whole subtree, and empty texts are skipped.
     */
    private static View collect(View view, List<String> texts, String wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // The first match in tree order wins and stops the walk.
            if (text.equals(wanted)) return view;
            if (texts != null) texts.add(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = collect(((ViewGroup) view).getChildAt(i), texts, wanted);
            if (found != null) return found;
        }
        return null;
    }

    public static View find(View root, String text) {
        View view = collect(root, null, text);
        // The failure lists the visible texts to show what was there instead.
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the root included; unlike collect it ignores visibility.
        if (type.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was shown and when the latest one was dismissed.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Loads the goods page and waits until its goods and, after the cart count, the bar's labels are shown. */
    void openGoods(String url) throws Exception {
        hybrid.loadUrl(url);
        // The title alone is not enough: the "购物车" label appears only after the cart count
        // returns.
        await(() -> !hybrid.getTitle().isEmpty() && texts(hybrid).contains("购物车"));
    }
}
