package com.youzan.sdk.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.Keep;

/**
 * 如果你的 App 引入了图片选择器等 Activity（加入链接页面后须返回选择的图片列表），即需要使用到该接口：
 * <p>
 * <code>
 * webClient.setOnChooseFileCallback(new ChooseFileListener() {
 * &#064;Override
 * public void onChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException {
 * startActivityForResult(intent, requestCode);
 * }
 * });
 * </code>
 * </p>
 * <p>
 * <code>
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 * if (webClient.receiveFile(requestCode, data)) {
 * return;
 * }
 * }
 * </code>
 * </p>
 */
@Keep
public interface ChooseFileListener {
    /**
     * requestCode must come back unchanged through receiveFile in onActivityResult, or the chosen
     * files are not delivered.
     */
    void onChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException;
}
