/*
 * Shows golf score rows in a flat list built from the golf tables layout. Each row and its item
 * are passed to one GolfHelper, which binds the views and returns the row view.
 */
package com.galvimex.andespnuk.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.GolfScoresItem;
import com.galvimex.andespnuk.helpers.stream.GolfHelper;

import java.util.ArrayList;

public class GolfScoresAdapter extends ArrayListAdapter<GolfScoresItem> {
	
	/* *******************************************************
	 * ATTRIBUTES
	 * *******************************************************
	 */
    private final GolfHelper mHelper = new GolfHelper();
	
	
	
	/* *******************************************************
	 * CONSTRUCTORS
	 * *******************************************************
	 */
	public GolfScoresAdapter(ArrayList<GolfScoresItem> data) {
		super(data);
	}
	
	
	
	/* *******************************************************
	 * METHODS
	 * *******************************************************
	 */


    @Override
    public View doGetView(int position, View convertView, ViewGroup parent,
                                    GolfScoresItem item) {
        return mHelper.doGetView(position, convertView, parent, item);
    }
	
	@Override
	public int getLayoutId() {
		return R.layout.item_golf_tables;
	}

	/**
	 * Returning false tells the list that rows may differ in enabled state, so it asks for each
	 * row's enabled state.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
