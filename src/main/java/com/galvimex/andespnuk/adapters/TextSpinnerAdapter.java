package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;

import java.util.ArrayList;

/**
 * Spinner showing one label per item, with the rows of StreamSpinnerAdapter. Subclasses pick the
 * label.
 */
public abstract class TextSpinnerAdapter<T> extends ArrayListAdapter<T> {
    private LayoutInflater mInflater;

    public TextSpinnerAdapter(Context context, ArrayList<T> data) {
        super(data);
        mInflater = LayoutInflater.from(context);
    }

    protected abstract String getText(T item);

    /**
     * The item's own id: when a refresh replaces the data, the spinner sees a new id at its
     * position and selects it again, so the screen shows the refreshed entry.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_stream_spinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stream_dopdown_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(getText(mData.get(position)));
        return convertView;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, T item) {
        ((TextView) convertView.findViewById(R.id.text)).setText(getText(item));
        return convertView;
    }
}
