/*
 * Shows a list of AlertItem entries, one row each with the item's display name and a check image
 * that mirrors its alerted flag. It also offers bulk operations over the same backing list
 * (mData): reload every flag from a Context, set every flag, or test whether none is set. The bulk
 * methods change the items only and never notify the list, so callers must trigger the redraw
 * themselves.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class AlertsAdapter extends ArrayListAdapter<AlertItem> {

    public AlertsAdapter(Context context, ArrayList<AlertItem> data) {
        super(data);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View doGetView(int pos, View convertView, ViewGroup parent, AlertItem item) {
        // The row's ViewHolder lives in its tag, so the two findViewById lookups run once per row
        // view and later binds reuse them.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.description = (TextView) convertView.findViewById(R.id.text);
            holder.check = (CheckableImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        }
        AppHelper.setText(holder.description, item.display_name);
        // The check view may be absent from the layout; in that case only the name is bound.
        if (holder.check != null) {
            holder.check.setChecked(item.getAlerted());
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_alerts;
    }

    public void refreshAlerts(Context context) {
        if (mData != null) {
            for (AlertItem item : mData) {
                item.refreshAlerted(context);
            }
        }
    }

    public void setAllAlerted(boolean isAlerted) {
        if (mData != null) {
            for (AlertItem item : mData) {
                item.setAlerted(isAlerted);
            }
        }
    }

    /**
     * Returns true also when mData is null or empty, because the loop then finds no alerted item.
     */
    public boolean isAllNotAlerted() {
        if (mData != null) {
            for (AlertItem item : mData) {
                if (item.getAlerted()) {
                    return false;
                }
            }
        }
        return true;
    }

    class ViewHolder {
        TextView description;
        CheckableImageView check;
    }
}
