/*
 * A BaseAdapter that keeps items in mData and shows one extra row after them: a loader row while
 * more data may come, or a no-results row once loading ended with no data. getCount,
 * getItemViewType and getView all treat position == mData.size() as that extra row, and subclasses
 * draw the real items in doGetView. setNoMoreResults and reset switch the extra row's state, and
 * each data method changes mData and then calls notifyDataSetChanged so the attached list redraws.
 */
package com.galvimex.twitternetcolib.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.twitternetcolib.R;

import java.util.ArrayList;

public abstract class ListAdapterWithLoader<T> extends BaseAdapter {

    /**
     * Type values 0 to 2 must stay below NUMBER_OF_TYPES, which getViewTypeCount reports, as
     * Android adapters require.
     */
    public static final int OBJECT_TYPE = 0;
    public static final int LOADER_TYPE = 1;
    public static final int NO_RESULTS_TYPE = 2;
    public static final int NUMBER_OF_TYPES = 3;

    protected LayoutInflater mInflater;
    protected ArrayList<T> mData = new ArrayList<T>();
    protected int mLoaderResource;
    protected int noResultsResource;
    /**
     * The extra row exists whenever mNoResults or mIsExtensible is true.
     */
    protected boolean mNoResults;
    private boolean mIsExtensible;

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected int backgroundOffset;

    public ListAdapterWithLoader(Context context, int loaderResource) {
        this.mInflater = LayoutInflater.from(context);
        this.mLoaderResource = loaderResource;
        this.mIsExtensible = true;
        this.noResultsResource = R.layout.list_item_no_results;
        this.mNoResults = false;
    }

    public ListAdapterWithLoader(Context context, int loaderResource, int noResultsResource) {
        this.mInflater = LayoutInflater.from(context);
        this.mLoaderResource = loaderResource;
        this.mIsExtensible = true;
        this.noResultsResource = noResultsResource;
        this.mNoResults = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, position 3 is the extra row and positions 0 to 2 are items.
        if (position == mData.size()) {
            if (mNoResults) {
                return NO_RESULTS_TYPE;
            }
            else {
                return LOADER_TYPE;
            }
        }
        return OBJECT_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_TYPES;
    }

    @Override
    public int getCount() {
        // Example: 5 items while extensible gives 6; after setNoMoreResults it gives 5, or 1 for
        // the no-results row if there was no data.
        return ((mData != null) ? mData.size() : 0)
                + ((mIsExtensible || mNoResults) ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        // True only with no data and no extra row.
        return (getCount() == 0) // no object to adapt
                && mIsExtensible == false; // no extension loading going on that
        // might make it not empty later
    }

    public int getItemCount() {
        return ((mData != null) ? mData.size() : 0);
    }

    public boolean hasItems() {
        return (getItemCount() != 0);
    }

    @Override
    public T getItem(int position) {
        // Positions past the data, including the extra row, give null.
        return (mData != null && mData.size()-1 >= position) ? mData.get(position) : null;
    }

    public T getLastItem() {
        return ((mData != null && mData.size() != 0) ? mData.get(mData.size() - 1) : null);
    }

    public T getFirstItem() {
        return ((mData != null && mData.size() != 0) ? mData.get(0) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after addFirst, addAllFirst or remove.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case LOADER_TYPE:
            case NO_RESULTS_TYPE:
                return false;
            default:
                return true;
        }
    }

    /**
     * The no-results row appears only when there is no data; otherwise the extra row simply goes
     * away.
     */
    public void setNoMoreResults() {
        if (mData == null || mData.size() == 0) {
            mNoResults = true;
        }
        mIsExtensible = false;
        notifyDataSetChanged();
    }

    public void setbackgroundOffset(int numberOfItems) {
        backgroundOffset = numberOfItems;
    }

    /**
     * Puts the loader row back, optionally dropping all data first.
     */
    public void reset(boolean delete) {
        mNoResults = false;
        mIsExtensible = true;
        if (delete) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Reports whether the loader row is still expected.
     */
    public boolean isLoadingData() {
        return mIsExtensible;
    }

    protected View getLoaderView(int position, View convertView,
                                 ViewGroup parent) {
        // Always inflates a fresh loader view, ignoring convertView.
        convertView = mInflater.inflate(mLoaderResource, parent, false);

        return convertView;
    }

    protected View getNoResultsView(int position, View convertView,
                                    ViewGroup parent) {
        // Reuses convertView, which the list only passes from a row of the same view type.
        if (convertView == null) {
            convertView = mInflater.inflate(noResultsResource, parent, false);
        }
        return convertView;
    }

    protected abstract View doGetView(int itemType, int position,
                                      View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);
        switch (itemType) {
            case LOADER_TYPE:
                convertView = getLoaderView(position, convertView, parent);
                break;
            case NO_RESULTS_TYPE:
                convertView = getNoResultsView(position, convertView, parent);
                break;
            default:
                convertView = doGetView(itemType, position, convertView, parent);
                break;
        }
        return convertView;
    }

    // ------------------ DATA ------------------ //

    public ArrayList<T> getData() {
        return mData;
    }

    public void addAll(ArrayList<T> items) {
        // Null entries are skipped; unlike addFirst, this leaves the no-results flag as it is.
        for (T t : items) {
            if (t != null) {
                mData.add(t);
            }
        }

        notifyDataSetChanged();
    }

    public void addAllFirst(ArrayList<T> items) {
        // Example: data [c, d] plus items [a, b] gives [a, b, c, d].
        mData.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addFirst(T item) {
        if (item != null) {
            mData.add(0, item);
            // A new item hides the no-results row; the loader state is unchanged.
            mNoResults = false;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(int positionInList) {
        // An index outside the data throws IndexOutOfBoundsException.
        mData.remove(positionInList);
        notifyDataSetChanged();

    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }
}
