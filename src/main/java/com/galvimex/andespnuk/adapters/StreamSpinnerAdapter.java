/*
 * Feeds a spinner of SpinnerMenuItem entries for choosing a stream filter. The closed spinner
 * shows, at position 0, the name of the selected menu item or a fallback "all sports" string;
 * every dropdown row shows its own item text. Setting the selected item redraws the list.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;

import java.util.ArrayList;

public class StreamSpinnerAdapter extends ArrayListAdapter<SpinnerMenuItem> {
	private LayoutInflater mInflater;
	/**
	 * The selected menu item only affects the label shown at position 0; it is not looked up in
	 * the list.
	 */
	private MenuItem mSelectedItem;
    private String mAllSports;
	
	public StreamSpinnerAdapter(Context context, ArrayList<SpinnerMenuItem> data) {
		super(data);
		mInflater = LayoutInflater.from(context);
        mAllSports = context.getString(R.string.menu_all_sports);
	}
	
	public void setSelectedItem(MenuItem item) {
		mSelectedItem = item;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView text;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_stream_spinner;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    /**
     * Uses the menu item's own id, so ids follow the data instead of the position.
     */
    @Override
    public long getItemId(int position) {
        return mData.get(position).id;
    }

    @Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
     
        // A recycled TextView is not reused; a dropdown row is inflated instead, so the holder tag
        // is always present.
        if (convertView == null || convertView instanceof TextView) {
            convertView = mInflater.inflate(R.layout.item_stream_dopdown_spinner, parent, false);
            
   	        holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }        
        	
        holder.text.setText(mData.get(position).text);

        return convertView;
    }

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, SpinnerMenuItem item) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
        	holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 shows the selected menu's name when it is non-empty; otherwise it shows the
        // "all sports" string, whatever item 0's own text is.
        if (position == 0) {
            if (mSelectedItem != null && !TextUtils.isEmpty(mSelectedItem.menu_name)) {
                holder.text.setText(mSelectedItem.menu_name);
            } else {
                holder.text.setText(mAllSports);
            }
        } else {
            holder.text.setText(item.text);
        }
		
		return convertView;
	}
}
