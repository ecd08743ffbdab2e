/*
 * Shows World Cup matches one round at a time, with left and right buttons that step between
 * rounds. A GET_SOCCER_SCORES_WC response carries the ordered round names under "result", one
 * match list under each round name, and a starting "index". These are stored in mRounds and
 * mMatches. Only the first response picks the round and renders it. Later responses, from
 * setMenuItem or the auto-refresh, only rebuild the stored rounds, and the list changes when an
 * arrow is pressed. Tapping a match opens a detail screen that receives the whole shown round.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.SoccerScoresWcAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SoccerScoresWcFragment extends NetcoDataFragment{

	private ListView mListView;
	private SoccerScoresWcAdapter mAdapter;
	private boolean isSportLevel = true;
	private MenuItem mMenuItem;
	private TextView mRoundNameView;
	private View mLeftBtn;
	private View mRightBtn;
	/**
	 * Index into mRounds of the shown round; it is set from the response "index" on the first
	 * result and moved by the arrows.
	 */
	private int mRoundPosition = 0;

	/**
	 * Left gives -1, right gives +1, and any other id gives 0, which is ignored. A new position is
	 * kept only when it lies within the round range. For example, with 3 rounds at position 2,
	 * pressing right gives 3, which is not below 3, so nothing changes.
	 */
	private View.OnClickListener mOnRoundBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int value = 0;
			switch(v.getId()){
			case R.id.btn_left:
				value = -1;
				break;
			case R.id.btn_right:
				value = 1;
				break;
			}
			if(value != 0){
				int newPos = mRoundPosition+value;
				if(newPos >= 0 && newPos < mRounds.size()){
					mRoundPosition = newPos;
					setItems(mRoundPosition);
				}
			}
		}
	};

	private Comparator<SoccerMatch> mMatchesComparator = new Comparator<SoccerMatch>() {

		@Override
		public int compare(SoccerMatch lhs, SoccerMatch rhs) {
			if(lhs != null && rhs != null) return (int)(lhs.match_date-rhs.match_date);
			return 0;
		}
	};
	/**
	 * Match lists by round name, cleared and refilled on every successful response.
	 */
	private Map<String, ArrayList<SoccerMatch>> mMatches = new HashMap<String, ArrayList<SoccerMatch>>();
	private ArrayList<String> mRounds = new ArrayList<String>();
	/**
	 * Becomes true on the first successful response, so later responses keep the round the user
	 * has moved to.
	 */
	private boolean mIsDataSet = false;

	public static SoccerScoresWcFragment newInstance(MenuItem item, boolean isSportLevel){
		SoccerScoresWcFragment fragment = new SoccerScoresWcFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("menu_item", item);
		bundle.putBoolean("is_sport_level", isSportLevel);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same rule as in the plain scores list: the view switcher resets only on a league name change
	 * or a null item.
	 */
	public void setMenuItem(MenuItem item){
		if(mMenuItem == null || item == null || !item.menu_name.equalsIgnoreCase(mMenuItem.menu_name)) Util.switchViewSwitcher(getView(), 0);
		mMenuItem = item;
		refresh();
	}

	public void setSportLevel(boolean isSportLevel){
		this.isSportLevel = isSportLevel;
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	/**
	 * The loading view is shown only while the list is empty; the request bundle is built from the
	 * current menu item.
	 */
	public void refresh(){
		if(mMenuItem != null || AppSettings.TESTING_SOCCER_SCORES){
			if(mAdapter == null || mAdapter.getCount() == 0){
				Util.setLoadingViewSwitcher(getView());
				Util.switchViewSwitcher(getView(), 0);
			}
			invalidateRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES_WC);
			Log.i("zzz", "refresh  bundle: "+ RequestManagerHelper.getSoccerTablesBundle(mMenuItem));
			Bundle bundle = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);
			loadRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES_WC, bundle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_soccer_scores_wc, container, false);
		Log.i("zzz","soccer WC");
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) mMenuItem = getArguments().getParcelable("menu_item");
		addAutoRefresh(new Runnable() {

			@Override
			public void run() {
				refresh();
			}
		}, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_SCORES_WC);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the matches of the shown round are saved; mRounds, mMatches and mRoundPosition are
		// not written to the saved state.
		if(mAdapter != null && mAdapter.getCount() > 0) outState.putParcelableArrayList("items", mAdapter.getData());
		outState.putBoolean("is_sport_level", isSportLevel);
		if(mMenuItem != null) outState.putParcelable("menu_item", mMenuItem);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRoundNameView = (TextView)view.findViewById(R.id.round_name);
		mLeftBtn = view.findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(mOnRoundBtnClickListener);
		mRightBtn = view.findViewById(R.id.btn_right);
		mRightBtn.setOnClickListener(mOnRoundBtnClickListener);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SoccerMatch item = mAdapter.getItem(position);
				if(item != null) {
					// The detail screen gets the shown round's full list and the tapped match's
					// position in it, found with indexOf, which uses equals. A match that cannot
					// be found falls back to position 0.
					ArrayList<SoccerMatch> items = mAdapter.getData();
					int index = items.indexOf(item);
					if(index < 0) index = 0;
					startActivity(IntentActionHelper.getSoccerMatchDetailWcActionIntent(getActivity(), mMenuItem, items, index));
				}
			}
		});
		if(savedInstanceState != null){
			mMenuItem = savedInstanceState.getParcelable("menu_item");
			isSportLevel = savedInstanceState.getBoolean("is_sport_level");
			ArrayList<SoccerMatch> items = savedInstanceState.getParcelableArrayList("items");
			setAdapterItems(items);
		}
		refresh();
	}

	/**
	 * Same create-once, replace-when-non-empty rule as in the plain scores list; an empty round
	 * shows the no-results view.
	 */
	private void setAdapterItems(ArrayList<SoccerMatch> items){
		if(mAdapter == null) {
			mAdapter = new SoccerScoresWcAdapter(getActivity(), items);
			mAdapter.setMenuItem(mMenuItem);
			mListView.setAdapter(mAdapter);
		} else if(items != null && items.size() > 0){
			mAdapter.setMatches(items);
		}
		if(items == null || items.size() == 0) Util.setNoResults(getView());
		else Util.switchViewSwitcher(getView());
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch(workerType){
		case GET_SOCCER_SCORES_WC:
			// A missing round list becomes an empty list, so the loop and setItems always work on
			// a non-null list.
			mRounds = payload.getStringArrayList("result");
			if(mRounds == null) mRounds = new ArrayList<String>();
			mMatches.clear();
			for(String round : mRounds){
				// A round with no list under its name gets an empty one, so every round name has
				// an entry in mMatches.
				ArrayList<SoccerMatch> items = payload.getParcelableArrayList(round);
				if(items == null) items = new ArrayList<SoccerMatch>();
				Log.i("zzz",round+" size : "+items.size());
				mMatches.put(round, items);
			}
			if(!mIsDataSet){
				mIsDataSet = true;
				// When the response has no "index", the first round is shown.
				mRoundPosition = payload.getInt("index", 0);
				setItems(mRoundPosition);
			}
			break;
		}
	}

	/**
	 * Left is hidden at the first round and right at the last. With no rounds, size-1 is -1, so at
	 * position 0 left is hidden and right stays visible. The bounds check then skips the title and
	 * the list.
	 */
	private void setItems(int position){
		mLeftBtn.setVisibility((position == 0)? View.INVISIBLE : View.VISIBLE);
		mRightBtn.setVisibility((position == (mRounds.size()-1))? View.INVISIBLE : View.VISIBLE);
		if(position < mRounds.size()){
			String round = mRounds.get(position);
			mRoundNameView.setText(round);
			setAdapterItems(mMatches.get(round));
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

}
