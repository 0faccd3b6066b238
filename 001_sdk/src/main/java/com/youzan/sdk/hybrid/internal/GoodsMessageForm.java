/*
 * Turns a list of GoodsMessageModel entries into a vertical stack of form items, choosing one
 * input type per entry, and collects their answers as a JSON array string. Each entry adds a thin
 * gray divider followed by its item, so children alternate and every loop filters them by type.
 * The form generates one request id when it is constructed and hands it, together with the event
 * dispatcher, to each ImageInput item. dispatchImageResult later compares a result's id with it to
 * deliver the picked image.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.sdk.Utils;
import com.youzan.sdk.model.goods.GoodsMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class GoodsMessageForm extends LinearLayout {
    /**
     * Set once in init and never changed afterwards, so it is non-null when dispatchImageResult
     * unboxes it.
     */
    private Integer requestId;
    private RouterContract.EventDispatcher dispatcher;

    public GoodsMessageForm(Context context) {
        super(context);
        init(context);
    }

    public GoodsMessageForm(Context context, List<GoodsMessageModel> messages) {
        super(context);
        init(context);
        buildItems(context, messages);
    }

    /**
     * Dividers fail the type check, so only the form items are reset.
     */
    public void reset() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof FormItemLayout) {
                final FormItemLayout item = (FormItemLayout) view;
                item.reset();
            }
        }
    }

    public void setMessages(List<GoodsMessageModel> messages) {
        buildItems(getContext(), messages);
    }

    /**
     * 获取表单留言内容的内容
     *
     * @return {@link List}<{@link String}> 留言内容列表
     * @throws IllegalStateException 表单中有内容未填写
     */
    private List<String> getMessageList() throws IllegalStateException {
        // An item whose validateOrThrow returns false is left out, so the list can be shorter than
        // the number of items. Null or empty content is stored as an empty string.
        final int count = getChildCount();
        final List<String> results = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof FormItemLayout) {
                final FormItemLayout item = (FormItemLayout) view;
                if (item.validateOrThrow()) {
                    String content = item.getContent();
                    content = TextUtils.isEmpty(content) ? "" : content;
                    results.add(content);
                }
            }
        }
        return results;
    }

    /**
     * Returns null rather than "[]" when there are no items or none of them passed validation. An
     * IllegalStateException from getMessageList goes straight to the caller.
     */
    public String getMessages() throws IllegalStateException {
        final List<String> messages = getMessageList();
        if (messages != null && messages.size() > 0) {
            final JSONArray array = new JSONArray();
            for (String item : messages) {
                array.put(item);
            }
            return array.toString();
        }
        return null;
    }

    public boolean hasItems() {
        return getChildCount() > 0;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        requestId = Utils.generateRequestId();
    }


    private void buildItems(Context context, List<GoodsMessageModel> messages) {
        // Removes any earlier items first, so setMessages can be called again. A null list leaves
        // the form empty.
        final int count = getChildCount();
        if (count > 0) {
            removeAllViews();
        }
        if (messages == null) {
            return;
        }
        for (GoodsMessageModel message : messages) {
            final FormItemLayout view = createItem(context, message);

            final View dividing = new View(context);
            dividing.setBackgroundColor(0xFFE5E5E5);
            // The divider is full width and one hairline tall. It is added before its item, so the
            // first child is a divider rather than an item.
            final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Drawables.Dimens.HAIRLINE_PX);
            dividing.setLayoutParams(lp);
            addView(dividing);

            if (view != null) {
                addView(view);
            }
        }
    }

    private FormItemLayout createItem(Context context, @NonNull GoodsMessageModel data) {
        final String type = data.getType();
        final String title = data.getName();
        // The model gives these flags as numbers, and any value above zero counts as true.
        final boolean multiple = data.getMultiple() > 0;
        final boolean required = data.getRequired() > 0;

        final FormItemLayout view;

        if (DateInput.MESSAGE_TYPE.equals(type)) {          // 日期类型
            view = new DateInput(context);
        } else if (EmailInput.MESSAGE_TYPE.equals(type)) {  // 邮箱类型
            view = new EmailInput(context);
        } else if (IdNoInput.MESSAGE_TYPE.equals(type)) {   // 身份证号码
            view = new IdNoInput(context);
        } else if (TelInput.MESSAGE_TYPE.equals(type)) {    // 手机号码
            view = new TelInput(context);
        } else if (ImageInput.MESSAGE_TYPE.equals(type)) {  // 图片类型
            view = new ImageInput(context);
        } else if (TextInput.MESSAGE_TYPE.equals(type)) {   // 文本
            view = new TextInput(context);
        } else if (TimeEditHandler.MESSAGE_TYPE.equals(type)) {
            view = new TimeEditHandler(context);
        } else {
            view = new TextInput(context);
        }

        view.setup(title, multiple, required);
        if (view instanceof ImageInput) {
            final ImageInput messageView = (ImageInput) view;
            // The dispatcher is read when the item is built; a later setDispatcher reaches it too.
            messageView.setRequestId(requestId);
            messageView.setDispatcher(dispatcher);
        }
        return view;
    }

    /**
     * Stores the dispatcher for items built later and passes it to every ImageInput already in the
     * form.
     */
    public void setDispatcher(RouterContract.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageInput) {
                ((ImageInput) getChildAt(i)).setDispatcher(dispatcher);
            }
        }
    }

    public boolean dispatchImageResult(int requestId, Uri uri) {
        // Every ImageInput in this form received the same request id, so a matching result is
        // passed to each of them. Returns false and changes nothing when the id does not match.
        if (requestId == this.requestId) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = getChildAt(i);
                if (view instanceof ImageInput) {
                    final ImageInput message = (ImageInput) view;
                    message.setImageUri(uri);
                }
            }
            return true;
        }
        return false;
    }
}
