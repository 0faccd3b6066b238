/*
 * Base list adapter that keeps MODEL items in a list and binds each one to a reusable VIEW.
 * getView asks the subclass for a new view only when no recycled view is passed in. It then always
 * calls bindView with the item at that position. The mutating methods change the list and notify
 * observers so that the list redraws.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 *
 * @param <VIEW>  数据绑定的VIEW
 * @param <MODEL> 绑定VIEW的DATA
 */
public abstract class DataAdapter<VIEW extends View, MODEL> extends BaseAdapter {

    @NonNull
    protected final List<MODEL> items;

    public DataAdapter() {
        items = new ArrayList<>();
    }

    /**
     * 构造一个列表适配器，直接使用传入的列表作为数据
     *
     * @param data 初始数据项，为null时使用空列表
     */
    public DataAdapter(List<MODEL> data) {
        if (data == null) {
            items = new ArrayList<>();
        } else {
            // The caller's list is kept, not copied. Later changes made through either reference
            // are seen by both the adapter and the caller.
            items = data;
        }
    }

    /**
     * 添加更多数据项
     *
     * @param data 新的数据项
     */
    public void addData(List<MODEL> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 获得当前的数据
     *
     * @return 结果
     */
    @NonNull
    public List<MODEL> getData() {
        return items;
    }

    /**
     * 重新设置数据项
     *
     * @param data 新的数据项，为null时清空当前数据
     */
    public void setData(List<MODEL> data) {
        items.clear();
        if (data != null) {
            notifyDataSetChanged();
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除一项
     *
     * @param data 待移除的数据项
     */
    public void removeItem(MODEL data) {
        if (data == null) {
            return;
        }
        if (items.contains(data)) {
            // List.remove(Object) drops only the first element equal to data, so any duplicates
            // stay in the list.
            items.remove(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除多个数据项
     *
     * @param data 待移除的数据项目
     */
    public void removeItems(List<MODEL> data) {
        if (data == null) {
            return;
        }
        // removeAll drops every element equal to any element of data. For items [a, b, a] and data
        // [a], only [b] remains.
        items.removeAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MODEL getItem(int position) {
        // An out-of-range position yields null instead of throwing, and that null reaches bindView
        // as its data.
        if (items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * 创建一个VIEW实例
     *
     * @param context 上下文
     * @return 创建的VIEW
     */
    public abstract VIEW createView(Context context);

    /**
     * 绑定数据到VIEW上
     *
     * @param context  上下文
     * @param view     绑定的VIEW
     * @param position 数据项的位置
     * @param data     数据内容
     */
    public abstract void bindView(Context context, VIEW view, int position, MODEL data);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // convertView is null only when there is no recycled view. Otherwise it is taken to be
            // one that createView made, which is what the unchecked cast below relies on.
            convertView = createView(parent.getContext());
        }
        bindView(parent.getContext(), (VIEW) convertView, position, getItem(position));
        return convertView;
    }

    @Override
    public String toString() {
        return "Adapter{ \"data\": " + items + '}';
    }
}
