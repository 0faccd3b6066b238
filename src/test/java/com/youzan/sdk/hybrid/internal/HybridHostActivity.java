package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.os.Bundle;

import com.youzan.sdk.YouzanHybrid;
import com.youzan.sdk.YouzanSDK;

/** The app's Activity that hosts the container in the tests; the SDK is initialised first. */
public class HybridHostActivity extends Activity {

    YouzanHybrid hybrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the YouzanHybrid is constructed.
        YouzanSDK.init(this, "demo");
        hybrid = new YouzanHybrid(this);
        setContentView(hybrid);
    }
}
