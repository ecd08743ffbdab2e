/*
 * Adds a setter that swaps the whole item list, and makes the closed spinner row show the item's
 * own text.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andespnuk.bo.SpinnerMenuItem;

import java.util.ArrayList;

/**
 * StreamSpinnerAdapter whose closed row shows the selected item's own text at every position.
 */
public class SportsSpinnerAdapter extends StreamSpinnerAdapter {

    public SportsSpinnerAdapter(Context context, ArrayList<SpinnerMenuItem> data) {
        super(context, data);
    }

    public void setItems(ArrayList<SpinnerMenuItem> items) {
        setData(items);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, SpinnerMenuItem item) {
        // The parent builds or reuses the row and keeps a ViewHolder as its tag; the text it wrote
        // is then replaced with the item's text.
        View view = super.doGetView(position, convertView, parent, item);
        ((ViewHolder) view.getTag()).text.setText(item.text);
        return view;
    }
}
