/*
 * Shows a list of image URLs as square ImageViews, each side imageSize pixels. setData swaps the
 * list and refreshes the grid. getView reuses a recycled ImageView or has an image request build
 * one, then hands the URL to the shared image loader. Items are never enabled, so the pictures are
 * for display only.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片资源适配器
 */
public class PictureAdapter extends BaseAdapter {
    public static final int DEFAULT_IMAGE_SIZE = 115;
    private int imageSize = DEFAULT_IMAGE_SIZE;
    private List<String> pictures;

    public PictureAdapter() {
        // The default of 115 is in dp and is converted to pixels once here, while setImageSize
        // later takes a pixel value as it is.
        imageSize = Drawables.Dimens.dpToPx(imageSize);
    }

    public void setData(List<String> data) {
        this.pictures = data;
        notifyDataSetChanged();
    }

    /**
     * 设置ImageView的大小
     *
     * @param size px
     */
    public void setImageSize(int size) {
        imageSize = size;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setData has been
        // called.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures == null ? null : pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ImageRequest wrapper = ImageLoaderManager.getInstance()
                .createRequestBuilder()
                .size(imageSize, imageSize)
                .build();

        // A request is built on every call, so a size set later through setImageSize applies to
        // new rows. A recycled convertView is reused only when it already is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : wrapper.createImageView(context);
        String url = getItem(position) != null ? (String) getItem(position) : null;
        if (url != null) {
            wrapper.display(imageView, Uri.parse(url));
        }
        return imageView;
    }
}
