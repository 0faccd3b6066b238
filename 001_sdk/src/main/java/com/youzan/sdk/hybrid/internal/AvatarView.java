package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * An image view that loads its picture from a URL through the SDK's image loader.
 */
public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public void setImageURI(String url) {
        // A null or empty URL makes no request and leaves the current image as it is.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderManager.getInstance().createRequestBuilder().build().display(this, Uri.parse(url));
        }
    }

    public ImageView getImageView() {
        return this;
    }
}
