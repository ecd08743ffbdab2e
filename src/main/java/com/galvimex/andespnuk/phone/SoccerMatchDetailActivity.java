/*
 * Shows a tapped soccer match in a swipeable pager, next to the other matches played on the same
 * day. onCreate reads the launch extras, wires the header indicator and arrow buttons, and
 * requests the league table. When the table arrives, the success handler requests the scores and
 * schedules repeated score refreshes. Each scores reply is filtered to same-day matches. The first
 * reply builds the pager adapter and reveals the content; later replies hand the new list to the
 * adapter, which broadcasts it to the open detail fragments. The adapter tracks live fragments by
 * position so the page listener can call updateMode on the selected one.
 */
package com.galvimex.andespnuk.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.fragments.SoccerMatchDetailFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CustomTabPagerIndicator;
import com.galvimex.andespnuk.views.ESPNStateTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoccerMatchDetailActivity extends NetcoDataActivity {

    /**
     * Read with a default of 0; getLaunchIntent never puts this extra, so launches built by that
     * method load scores for league id 0.
     */
    public static final String EXTRA_LEAGUE_ID = "extra_league_id";
    protected static final String EXTRA_SOCCER_MATCH = "extra_soccer_matches";
    /**
     * Shares its string value with EXTRA_SOCCER_MATCH, so both constants address the same extra
     * holding a single SoccerMatch.
     */
    protected static final String EXTRA_SOCCER_MATCHES = "extra_soccer_matches";
    protected static final String EXTRA_MENU_ITEM = "extra_menu_item";
    protected static final String EXTRA_POSITION = "extra_position";
    private SoccerMatch mMatch;
    private MenuItem mMenuItem;
    private ArrayList<SoccerMatch> mMatches;
    private ViewSwitcher mViewSwitcher;
    private CustomTabPagerIndicator mIndicator;
    private ViewPager mPager;
    private SoccerMatchDetailFragmentAdapter mAdapter;
    private ArrayList<SoccerTablesItem> mTableItems;
    private int mPosition;
    private int mLeagueId;
    /**
     * Fills each header tab of the indicator for the match at the same pager position.
     */
    private CustomTabPagerIndicator.FillViewAdapter mFillViewAdapter = new CustomTabPagerIndicator.FillViewAdapter() {
        @Override
        public void bindView(View view, int position) {
            SoccerMatch match = mMatches.get(position);

            // These three fields are overwritten on every bind so that setGroupColor, which reads
            // them, styles the tab just bound.
            mNameView = (ESPNStateTextView) view.findViewById(R.id.title);
            mScoreView = (ESPNStateTextView) view.findViewById(R.id.score);
            mLiveClockTime = (ESPNStateTextView) view.findViewById(R.id.status);

            // Takes up to the first three characters of each team name, so "Arsenal" and "Chelsea"
            // show as "Ars - Che".
            mNameView.setText(String.format("%s - %s", match.home_name.substring(0, Math.min(3, match.home_name.length())), match.away_name.substring(0, Math.min(3, match.away_name.length()))));
            // Scores are formatted as they are, so a null score shows as the text null.
            mScoreView.setText(String.format("%s - %s", match.home_score, match.away_score));
            // A live match shows its clock, a finished one the full-time label, and any other
            // match a dash.
            if (match.isLive()) {
                mLiveClockTime.setText(match.liveClock);
            } else {
                if (match.isFinished()) {
                    mLiveClockTime.setText(R.string.soccer_short_name_match_full_time);
                } else {
                    mLiveClockTime.setText("-");
                }
            }
            setGroupColor(match);
        }
    };
    private ESPNStateTextView mNameView;
    private ESPNStateTextView mScoreView;
    private ESPNStateTextView mLiveClockTime;
    /**
     * Moves the pager one page per arrow tap, clamped to the valid range. For example, with 3
     * pages, left at page 0 or right at page 2 leaves the position unchanged, and setCurrentItem
     * is skipped.
     */
    private View.OnClickListener mOnNavigateButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentPosition = mPager.getCurrentItem();
            int newPosition = currentPosition;
            switch (v.getId()) {
                case R.id.btn_left:
                    if (currentPosition > 0) {
                        newPosition--;
                    }
                    break;
                case R.id.btn_right:
                    if (currentPosition < mPager.getAdapter().getCount() - 1) {
                        newPosition++;
                    }
                    break;
            }

            if (newPosition != currentPosition) {
                mPager.setCurrentItem(newPosition);
            }
        }
    };
    private ImageView mBtnLeftPage;
    private ImageView mBtnRightPage;
    /**
     * Enables each arrow only when a page exists in its direction. For example, with 3 pages,
     * selecting page 2 enables left and disables right.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position > 0) {
                mBtnLeftPage.setEnabled(true);
            } else {
                mBtnLeftPage.setEnabled(false);
            }

            if (position < mPager.getAdapter().getCount() - 1) {
                mBtnRightPage.setEnabled(true);
            } else {
                mBtnRightPage.setEnabled(false);
            }

            // getFragment returns null for a page whose fragment has not been instantiated yet,
            // hence the check.
            SoccerMatchDetailFragment fragment = mAdapter.getFragment(position);
            if (fragment != null) {
                fragment.updateMode();
            }
        }
    };

    /**
     * Builds the intent for one match; the day's other matches are loaded later from the scores
     * request.
     */
    public static Intent getLaunchIntent(Context context, MenuItem menuItem, SoccerMatch match) {
        Intent intent = new Intent(context, SoccerMatchDetailActivity.class);
        intent.putExtra(EXTRA_SOCCER_MATCHES, match);
        intent.putExtra(EXTRA_MENU_ITEM, menuItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean hasActionBar) {
        // Both extras are read before super.onCreate runs, so they are already set while the base
        // class sets up.
        mMenuItem = getIntent().getParcelableExtra(EXTRA_MENU_ITEM);
        mLeagueId = getIntent().getIntExtra(EXTRA_LEAGUE_ID, 0);

        super.onCreate(savedInstanceState, hasActionBar);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMatch = getIntent().getParcelableExtra(EXTRA_SOCCER_MATCHES);
        if (mMatch != null) {
            ((TextView) findViewById(R.id.competition_name)).setText(mMatch.category);
            Log.i("zzz", "league abbr: " + mMatch.leagueAbbreviation);
        }

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setOffscreenPageLimit(0);
        mIndicator = (CustomTabPagerIndicator) findViewById(R.id.custom_tab_pager_indicator);
        mIndicator.setFillViewAdapter(mFillViewAdapter);
        mIndicator.setChildLayoutId(R.layout.live_match_header_match);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);

        mBtnLeftPage = (ImageView) findViewById(R.id.btn_left);
        mBtnLeftPage.setOnClickListener(mOnNavigateButtonClickListener);

        mBtnRightPage = (ImageView) findViewById(R.id.btn_right);
        mBtnRightPage.setOnClickListener(mOnNavigateButtonClickListener);


        // The table request goes first; the scores request is only issued from its success
        // handler, so the table list is ready before any fragment is built.
        Bundle bundle = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);
        if (mMatch != null && !TextUtils.isEmpty(mMatch.leagueAbbreviation)) {
            bundle.putString("league_abbr", mMatch.leagueAbbreviation);
        }
        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_TABLE, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_soccer_match_detail;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case GET_SOCCER_TABLE:
                // A missing result becomes an empty list, so the adapter and its fragments always
                // receive a non-null table list.
                mTableItems = payload.getParcelableArrayList("result");
                if (mTableItems == null) {
                    mTableItems = new ArrayList<SoccerTablesItem>();
                }
                // Reuses the table bundle built from the menu item and adds the league id for the
                // scores worker.
                Bundle bundle = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);
                bundle.putInt("league_id", mLeagueId);
                loadRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES, bundle);
                // Registers refresh with the base class, tied to the scores worker and the
                // AppSettings scores interval, so the scores reload periodically after the first
                // table load.
                addAutoRefresh(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_SCORES);
                break;
            case GET_SOCCER_SCORES:
                // A null result leaves the pager as it was, so a failed refresh keeps the last
                // matches on screen.
                ArrayList<SoccerMatch> matches = payload.getParcelableArrayList("result");
                if (matches != null) {
                    // keep only the matches played on the same day as the opened one
                    ArrayList<SoccerMatch> filteredMatches = new ArrayList<SoccerMatch>();
                    for (SoccerMatch match : matches) {
                        // If mMatch is null, no match passes and the list is empty.
                        if (mMatch != null && mMatch.isTheSameDay(match)) {
                            filteredMatches.add(match);
                            if (TextUtils.equals(mMatch.id, match.id)) {
                                // The index in the filtered list, not the raw one. For example,
                                // raw [A other day, B same day, C opened] gives [B, C] and
                                // position 1. If the opened match is absent, mPosition keeps its
                                // previous value, 0 at first.
                                mPosition = filteredMatches.size() - 1;
                            }
                        }
                    }
                    mMatches = filteredMatches;
                    // The first reply builds the adapter and jumps to the opened match. Later
                    // refreshes only swap the data, so the user's current page is not reset.
                    if (mAdapter == null) {
                        mAdapter = new SoccerMatchDetailFragmentAdapter(getSupportFragmentManager(), getApplicationContext(), filteredMatches, mTableItems);
                        mPager.setAdapter(mAdapter);
                        mIndicator.setViewPager(mPager, mPosition);
                        // Called by hand because selecting the start page does not by itself set
                        // the arrow states or call updateMode on the first fragment.
                        mOnPageChangeListener.onPageSelected(mPosition);
                        // Child 1 shows the loaded content; the switcher stays on its other child
                        // until the first scores reply.
                        mViewSwitcher.setDisplayedChild(1);
                    } else {
                        mAdapter.updateMatches(filteredMatches);
                        mIndicator.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Sets the style state of the views last assigned in bindView. Live matches get S_ONE for the
     * name and S_TWO for the score and clock; today's or finished matches get S_FOUR; all others
     * get S_THREE.
     */
    private void setGroupColor(SoccerMatch match) {
        if (match != null) {
            if (match.isLive() || match.is_today || match.isFinished()) {
                if (match.isLive()) {
                    AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_ONE);
                    AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_TWO);
                } else {
                    AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_FOUR);
                }
            } else {
                AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_THREE);
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /**
     * invalidateRequest runs first, then the same league-id bundle as the first scores request is
     * sent again.
     */
    private void refresh() {
        invalidateRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES);
        Bundle bundle = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);
        bundle.putInt("league_id", mLeagueId);
        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES, bundle);
    }

    /**
     * The table list is fixed when the adapter is built; only the match list is replaced on
     * refresh.
     */
    private static class SoccerMatchDetailFragmentAdapter extends FragmentStatePagerAdapter {

        private LocalBroadcastManager mBroadcastManager;
        private Context mContext;
        private ArrayList<SoccerMatch> mMatches;
        /**
         * Maps pager position to live fragment. It is kept in step by instantiateItem and
         * destroyItem, so it holds only fragments the pager currently keeps.
         */
        private Map<Integer, SoccerMatchDetailFragment> mFragments = new HashMap<Integer, SoccerMatchDetailFragment>();
        private ArrayList<SoccerTablesItem> mTablesItems;

        public SoccerMatchDetailFragmentAdapter(FragmentManager fm, Context context, ArrayList<SoccerMatch> matches, ArrayList<SoccerTablesItem> tableItems) {
            super(fm);
            mBroadcastManager = LocalBroadcastManager.getInstance(context);
            mContext = context;
            mMatches = matches;
            mTablesItems = tableItems;
        }

        /**
         * Matches are handed to existing fragments through a local broadcast, because those
         * fragments were created with the old match.
         */
        public void updateMatches(ArrayList<SoccerMatch> matches) {
            mMatches = matches;
            notifyDataSetChanged();
            // the detail fragments pick up the new matches from this broadcast
            Intent refreshIntent = new Intent("com.galvimex.andespnuk.fragments.SoccerMatchDetailFragment.ACTION_REFRESH");
            refreshIntent.putParcelableArrayListExtra("extra_matches", mMatches);
            mBroadcastManager.sendBroadcast(refreshIntent);
        }

        public SoccerMatchDetailFragment getFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the base adapter only when no saved fragment exists for the position.
            return SoccerMatchDetailFragment.newInstance(mMatches.get(position), mTablesItems);
        }

        @Override
        public int getCount() {
            // Returns 0 before any match list is set, so the pager shows no pages instead of
            // failing.
            return mMatches != null ? mMatches.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            mFragments.put(position, ((SoccerMatchDetailFragment) obj));
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SoccerMatch match = mMatches.get(position);
            // The home and away names are joined with a line break, giving a two-line title.
            return match.home_name + "\n" + match.away_name;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager rebuild its pages after
            // notifyDataSetChanged, so reordered or removed matches do not keep stale fragments.
            return POSITION_NONE;
        }
    }
}
