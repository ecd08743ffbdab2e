/*
 * Tablet news detail screen that shows the open article beside a list of every other news or video
 * entry. onCreate flattens mItems into MiniStream rows and hides the open one. A tap swaps the
 * tapped row with the open one and reloads the article through setNewsDatas.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.NewsDetailsMiniStreamAdapter;
import com.galvimex.andespnuk.bo.MiniStream;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class NewsDetailActivity extends com.galvimex.andespnuk.phone.NewsDetailActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds every flattened row; the open entry's row is taken out of it.
	 */
	private NewsDetailsMiniStreamAdapter mAdapter;
	/**
	 * The entry now shown in detail, or null when nothing in mItems matched mPosition and
	 * mExtraPosition.
	 */
	private MiniStream mCurrentMini;

	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        mList = (ListView) findViewById(R.id.list);
        ArrayList<MiniStream> items = new ArrayList<MiniStream>();
        // Counts every wrapper, including those skipped, so it stays an index into mItems. For
        // example, with wrappers A (two items), B (no news) and C (one item), C's item gets
        // wrapper index 2 and real position 2.
        int i = 0;
        for (StreamWrapper sw : mItems) {
        	if (sw.hasNewsOrVideos) {
        		int j = 0;
        		for (Stream item : sw.items) {
        			// items.size() read before the add is the row's index in the full flat list.
        			MiniStream s = new MiniStream(item, i, j, items.size());
                	items.add(s);
        			if (s.extraPosition == mExtraPosition && s.position == mPosition) {
        				mCurrentMini = s;
        			}
        			j++;
        		}
        	}
        	i++;
        }
        mAdapter = new NewsDetailsMiniStreamAdapter(this, items);
        // The open article is removed from the list so that it does not also appear as a row.
        if (mCurrentMini != null) {
        	mAdapter.removeItemAt(mCurrentMini.realPosition);
        }
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

	/**
	 * Returns false, turning off the tablet right menu for this screen.
	 */
	@Override
	protected boolean isTabletRightMenuVisible() {
		return false;
	}

	/**
	 * Supplies the tablet layout, which must contain R.id.list for onCreate to find it.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.layout_news_detail_tablet;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Puts the previously open entry back first, so the list is whole again and realPosition
		// matches list indices before the tapped row is removed.
		MiniStream item = (MiniStream) mAdapter.getItem(position);
		if (item != null) {
			if (position >= 0) {
				if (mCurrentMini != null) {
					mAdapter.addItemAt(mCurrentMini.realPosition, mCurrentMini);
				}
				mAdapter.removeItemAt(item.realPosition);
			}
			mCurrentMini = item;
			mPosition = item.position;
			mExtraPosition = item.extraPosition;
			// item.position selects the wrapper in mItems; extraPosition selects the entry inside
			// it.
			setNewsDatas(mItems.get(item.position), item.extraPosition);
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
