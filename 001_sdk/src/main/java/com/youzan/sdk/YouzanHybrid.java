/*
 * Hosts the hybrid web view and decides which URL it opens. Each constructor sets up the shared
 * preference store with the view's context. loadUrl looks for the activity that hosts the view and
 * prefers the "url" string extra of that activity's launch intent over the URL passed in. The
 * static setters hand the image loader factory, the package name and the resource ID map to shared
 * SDK state, so their effect is not tied to any one view instance.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.youzan.sdk.hybrid.internal.ClientView;
import com.youzan.sdk.hybrid.internal.HybridContext;
import com.youzan.sdk.hybrid.internal.ImageLoaderManager;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;
import com.youzan.sdk.internal.core.PreferenceStore;

import java.util.Map;

/**
 * Hybrid容器。
 */

public class YouzanHybrid extends ClientView {
    /**
     * Key of the launch-intent string extra that overrides the URL passed to loadUrl.
     */
    private static final String EXTRA_URL = "url";

    public YouzanHybrid(Context context) {
        super(context);
        init(context);
    }

    public YouzanHybrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 设置图片加载器
     *
     * @param imageLoaderFactory 可用的图片加载器
     */
    public static void setImageLoaderFactory(ImageLoaderFactory imageLoaderFactory) {
        ImageLoaderManager.getInstance().setImageLoaderFactory(imageLoaderFactory);
    }

    /**
     * 设置包名。
     *
     * @param packageName App的包名。
     */
    public static void setManifestPackageName(String packageName) {
        YouzanSDK.setManifestPackageName(packageName);
    }

    /**
     * 设置所需资源ID。
     *
     * @param ids 资源ID列表
     */
    public static void setResourceIDs(Map<String, Integer> ids) {
        // The map is merged into the shared cache, so a key given again replaces its earlier ID
        // and keys already cached stay in place.
        HybridContext.ResourceIds.cache.putAll(ids);
    }

    @Override
    public void loadUrl(String url) {
        Activity activity = getActivity();
        if (activity != null) {
            String intentUrl = getIntentUrl(activity);
            super.loadUrl(TextUtils.isEmpty(intentUrl) ? url : intentUrl);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // A wrapped context, such as a themed one, is unwrapped down to its activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The chain can end at a context that is not a wrapper, such as the application context,
        // and then the result is null.
        return context instanceof Activity ? (Activity) context : null;
    }

    private String getIntentUrl(@NonNull Activity activity) {
        Intent intent = activity.getIntent();
        // A null intent or a missing extra both yield null, which TextUtils.isEmpty treats as
        // empty.
        return intent != null ? intent.getStringExtra(EXTRA_URL) : null;
    }

    private void init(Context context) {
        PreferenceStore.getInstance().init(context);
    }
}
