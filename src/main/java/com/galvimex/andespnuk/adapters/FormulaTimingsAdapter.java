/*
 * Lists timing rows in a flat list, inflating each row from the timings layout. Binding of each
 * row's views is handed to a single FormulaHelper kept for the life of the adapter, and every row
 * is reported disabled so entries are plain and not clickable.
 */
package com.galvimex.andespnuk.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.FormulaTimingsItem;
import com.galvimex.andespnuk.helpers.stream.FormulaHelper;

import java.util.ArrayList;

public class FormulaTimingsAdapter extends ArrayListAdapter<FormulaTimingsItem>{
	
	/* *******************************************************
	 * ATTRIBUTES
	 * *******************************************************
	 */
    private final FormulaHelper mHelper = new FormulaHelper();
	
	/* *******************************************************
	 * CONSTRUCTORS
	 * *******************************************************
	 */
	public FormulaTimingsAdapter(ArrayList<FormulaTimingsItem> data) {
		super(data);
	}
	
	/* *******************************************************
	 * METHODS
	 * *******************************************************
	 */


    @Override 
    public View doGetView(int position, View convertView, ViewGroup parent,
    		FormulaTimingsItem item) {
        // The helper receives the recycled view and the item and returns the view to show.
        return mHelper.doGetView(position, convertView, parent, item);
    }
	
	
	@Override
	public int getLayoutId() {
		return R.layout.item_formula_timings;
	}
	
	/**
	 * Together with isEnabled returning false for each position, this keeps every row from taking
	 * clicks.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
