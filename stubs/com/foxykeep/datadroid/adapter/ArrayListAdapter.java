// Replacement of ArrayListAdapter of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the request library's list adapter: an ArrayList (which may be null) shown through
 * getLayoutId() rows, bound by doGetView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mData;

    public ArrayListAdapter(ArrayList<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates getLayoutId() when there is no view to reuse, then binds it with doGetView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        return doGetView(position, convertView, parent, mData.get(position));
    }

    public abstract int getLayoutId();

    public abstract View doGetView(int position, View convertView, ViewGroup parent, T item);

    public void setData(ArrayList<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void removeItem(int position) {
        if (mData != null) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
}
