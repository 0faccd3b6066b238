package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.internal.core.DebugSettings;
import com.youzan.sdk.web.bridge.BridgeLoader;
import com.youzan.sdk.web.bridge.BridgeMessage;
import com.youzan.sdk.web.bridge.IBridgeDispatcher;

/**
 * This component is responsible for
 * <ol>
 * <li>inject bridge javascript to body</li>
 * <li>launch the Android echo tag, to tell the javascript bridge
 * the android native has been initialized</li>
 * <li>open a picker for the page's file input and hand the picked image back</li>
 * </ol>
 */
public class YouzanChromeClient extends WebChromeClient {

    /**
     * The flag the page script checks. It is used when no custom ready script has been set.
     */
    private static final String READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge='2.0'";
    private IBridgeDispatcher dispatcher;
    private boolean injected;
    private String injectScript;
    private String readyScript;
    private boolean injectEnabled = true;
    private int autoRequestId;
    private Activity target;
    private ChooseFileListener chooseFileListener;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    public int getAutoRequestId() {
        return autoRequestId;
    }

    public void setAutoRequestId(int autoRequestId) {
        this.autoRequestId = autoRequestId;
    }

    public void setTarget(Activity target) {
        this.target = target;
    }

    public void setOnChooseFileCallback(ChooseFileListener listener) {
        this.chooseFileListener = listener;
    }

    public String getSetJsReadyContent() {
        return readyScript;
    }

    public void setSetJsReadyContent(String setJsReadyContent) {
        this.readyScript = setJsReadyContent;
    }

    public IBridgeDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(IBridgeDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getInjectString() {
        return injectScript;
    }

    public void setInjectString(String appendToBody) {
        this.injectScript = appendToBody;
    }

    public void enableInjected(boolean enable) {
        this.injectEnabled = enable;
    }

    public boolean isEnableInjected() {
        return injectEnabled;
    }

    /**
     * Every quota request is granted 5 * 1048576 = 5,242,880 bytes, whatever size was estimated.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // WebSQL 最大数据库大小5M
        final long MAX_QUOTA = 5 * 1048576L;
        quotaUpdater.updateQuota(MAX_QUOTA);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (isEnableInjected()) {
            // Progress of 25 or less is taken as the start of a new load and re-arms injection.
            // The first report above 25 then injects exactly once.
            if (newProgress <= 25) {
                this.injected = false;
            } else {
                // inject only once per page load
                if (!this.injected) {
                    String injectString = getInjectString();
                    if (TextUtils.isEmpty(injectString)) {
                        // the default bridge and its ready flag, for the pages DebugSettings allows
                        BridgeLoader.load(view, view.getUrl(), false);
                    } else {
                        // inject bridge
                        view.loadUrl(injectString);

                        // The default ready script is stored, so later loads reuse it unless the
                        // setter replaces it.
                        if (TextUtils.isEmpty(getSetJsReadyContent())) {
                            setSetJsReadyContent(READY_SCRIPT);
                        }
                        // telling the js, bridge has been init
                        view.loadUrl(getSetJsReadyContent());
                    }

                    this.injected = true;
                }
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * The URL check runs first, so prompts from pages DebugSettings does not allow are never
     * parsed or dispatched.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // 如果返回true，则表示使用替换通信JS的通信方式; 只有可注入 JsBridge 的页面才能调用
        if (DebugSettings.isAllowedUrl(url) && dealJsPromptMessage(message)) {
            // return the android native define value to javascript
            // confirm!
            result.confirm("{\"code\": 200, \"result\":\"\"}");
            // The fixed reply is sent before the dispatched method runs, so the page never
            // receives that method's result.
            return true;
        } else {
            // 如果拦截身份使用无效，则默认返回系统的弹出框
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        // Only one pending request is kept. A new pick replaces the callback of an unanswered one.
        filesCallback = callback;
        chooseImage();
        // Returning true makes this client responsible for answering the callback, which
        // receiveImage does.
        return true;
    }

    /**
     * The file input of pages before Android 5.0
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // This is not an override. Older WebViews look it up by this exact signature, so it must
        // not be renamed.
        fileCallback = callback;
        chooseImage();
    }

    private void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // A listener takes precedence over the activity. With neither set, no picker opens and the
        // callback waits for receiveImage.
        if (chooseFileListener != null) {
            chooseFileListener.onChooseFile(intent, autoRequestId);
        } else if (target != null) {
            target.startActivityForResult(intent, autoRequestId);
        }
    }

    /**
     * Hands the picked image (or null when the pick was cancelled) to the page's file input
     *
     * @param data the result Intent of the picker
     */
    public void receiveImage(Intent data) {
        // A cancelled pick is still answered with null, because the page's file input waits for a
        // reply. Both callbacks are then cleared, so each pick is answered at most once.
        Uri uri = data == null ? null : data.getData();
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
        }
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        fileCallback = null;
        filesCallback = null;
    }

    /**
     * return only parse data, parameter-message's format is the following:
     * <pre>
     * {
     *   "types":["string","string"],
     *   "args":["param 1", "param 2"],
     *   "method": "method-name"
     * }
     * </pre>
     *
     * @param data the data from event onJsPrompt
     */
    private boolean dealJsPromptMessage(String data) {
        // Without a dispatcher, every prompt falls through to the default dialog.
        if (getDispatcher() != null) {
            final BridgeMessage parser = new BridgeMessage(data);
            if (parser.isValid()) {
                // The message is dispatched on a new thread and true is returned at once, even
                // when the method has no subscriber. BridgeDispatcher posts the subscriber call
                // back to the main thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        getDispatcher().dispatch(parser.getMethodName(), parser.getParam());
                    }
                };
                thread.start();
                return true;
            }
        } else { // dispatcher is null.
            YouzanLog.w("Bridge", "Dispatcher is Null");
        }
        return false;
    }
}
