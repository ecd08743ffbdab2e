/*
 * Shows one pager page per soccer match passed in at launch, with a header strip of team
 * abbreviations, scores and clock, arrow buttons, and a fragment per match. onCreate reads the
 * launch extras and requests the soccer tables. When the tables arrive, the adapter and pager are
 * built, and score requests start: one right away and then on an automatic repeat. Each score
 * result is filtered to the match ids from the launch list. The filtered list replaces both the
 * adapter's list and the activity's own, and open fragments hear of it through a local broadcast.
 */
package com.galvimex.andespnuk.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.galvimex.andespnuk.fragments.SoccerMatchDetailWcFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CustomTabPagerIndicator;
import com.galvimex.andespnuk.views.ESPNStateTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class
        SoccerMatchDetailWcActivity
        extends NetcoDataActivity {

    protected static final String
            EXTRA_SOCCER_MATCH = "extra_soccer_matches";

    protected static final String
            EXTRA_SOCCER_MATCHES = "extra_soccer_matches";

    protected static final String
            EXTRA_POSITION = "extra_position";

    /**
     * Public and never set by getLaunchIntent, so callers must add it themselves; otherwise
     * mLeagueId reads 0, and that 0 is what goes into the score request bundle as league_id.
     */
    public static final String
            EXTRA_LEAGUE_ID = "extra_league_id";

    protected static final String
            EXTRA_MENU_ITEM = "extra_menu_item";

    private ViewSwitcher
            mViewSwitcher;
    private CustomTabPagerIndicator
            mIndicator;
    private ViewPager
            mPager;
    private ImageView
            mBtnLeftPage, mBtnRightPage;
    private ESPNStateTextView
            mNameView, mScoreView, mLiveClockTime;
    private SoccerMatchDetailFragmentAdapter
            mAdapter;

    private MenuItem
            mMenuItem;

    private int
            mPosition, mLeagueId;
    /**
     * Starts as the launch list and is replaced by each filtered score result; the header
     * indicator binds from this list by position.
     */
    private ArrayList<SoccerMatch>
            mMatches;
    private ArrayList<SoccerTablesItem>
            mTableItems;
    /**
     * Filled only in onCreate from the launch list and not changed afterwards, so later score
     * results can never add matches that were not passed in.
     */
    private Set<String>
            mMatchesIds = new HashSet<>();

    private View.OnClickListener
            mOnNavigateButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Moves one page per press, clamped to the range 0 to count-1. With 5 pages on page 4,
            // pressing right fails the 4 < 4 test and nothing changes.
            int currentPosition = mPager.getCurrentItem();
            int newPosition = currentPosition;
            switch (view.getId()) {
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

    private
    ViewPager.SimpleOnPageChangeListener
            mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Left is enabled on every page but the first, and right on every page but the last.
            // With 3 pages, page 0 gives left off and right on, and page 2 gives left on and right
            // off.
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
        }
    };

    private CustomTabPagerIndicator.FillViewAdapter
            mFillViewAdapter = new CustomTabPagerIndicator.FillViewAdapter() {

        @Override
        public void bindView(View view, int position) {
            // Reads the activity's own match list, which the latest score refresh replaces.
            SoccerMatch match = mMatches.get(position);
            Log.i("zzz", "bind view for indicator" + match.home_score + " - " + match.away_score);
            // These fields are reassigned to the header view being bound, so setGroupColor at the
            // end styles this same view and must stay after these lookups.
            mNameView = (ESPNStateTextView) view.findViewById(R.id.title);
            mScoreView = (ESPNStateTextView) view.findViewById(R.id.score);
            mLiveClockTime = (ESPNStateTextView) view.findViewById(R.id.status);

            // Takes up to the first three characters of each team name.
            mNameView.setText(String.format("%s - %s", match.home_name.substring(0, Math.min(3, match.home_name.length())), match.away_name.substring(0, Math.min(3, match.away_name.length()))));
            mScoreView.setText(String.format("%s - %s", match.home_score, match.away_score));

            // A live match shows its running clock, a finished one the full-time label, and any
            // other match a dash.
            if (match.isLive()) {
                mLiveClockTime.setText(match.liveClock);
            } else if (match.isFinished()) {
                mLiveClockTime.setText(R.string.soccer_short_name_match_full_time);
            } else {
                mLiveClockTime.setText("-");
            }
            setGroupColor(match);
        }
    };

    /**
     * Picks text states for the three header views of the view just bound. A match that is
     * upcoming and not today gets S_THREE. A live match gets S_ONE for the name and S_TWO for
     * score and clock. A finished match, or one that is today but not started, gets S_FOUR. A null
     * match leaves the states untouched.
     */
    private void setGroupColor(SoccerMatch mMatch) {

        if (mMatch != null) {

            if (!mMatch.isLive() && !mMatch.is_today && !mMatch.isFinished()) {

                AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_THREE);

            } else if (mMatch.isLive()) {

                AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_TWO);

            } else {

                AppHelper.setState(mNameView, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(mScoreView, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(mLiveClockTime, ESPNStateTextView.TRI_STATES.S_FOUR);
            }
        }

    }

    /**
     * Puts the match list, menu item and starting page into the intent but no league id.
     */
    public static Intent getLaunchIntent(Context context, MenuItem menuItem, ArrayList<SoccerMatch> matches, int position) {
        Intent intent = new Intent(context, SoccerMatchDetailWcActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SOCCER_MATCHES, matches);
        intent.putExtra(EXTRA_MENU_ITEM, menuItem);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean backArrowMode) {
        mMenuItem = getIntent().getParcelableExtra(EXTRA_MENU_ITEM);
        mLeagueId = getIntent().getIntExtra(EXTRA_LEAGUE_ID, 0);
        super.onCreate(savedInstanceState, backArrowMode);

        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launch list; the pager will later show one page per entry, with position selecting
        // the starting page.
        mMatches = getIntent().getParcelableArrayListExtra(EXTRA_SOCCER_MATCHES);
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        for (SoccerMatch match : mMatches) {
            mMatchesIds.add(match.id);
        }

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

        Log.i("zzz", "onCreate matches id: " + mMatchesIds);

        ((TextView) findViewById(R.id.competition_name)).setText(R.string.fifa_wc_title);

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

        // Only the first match's league abbreviation is sent with the tables request, as
        // league_abbr, and only when it is non-empty; an empty list sends none.
        SoccerMatch firstMatch = mMatches.isEmpty() ? null : mMatches.get(0);

        Bundle args = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);

        if (firstMatch != null && !TextUtils.isEmpty(firstMatch.leagueAbbreviation)) {
            args.putString("league_abbr", firstMatch.leagueAbbreviation);
        }

        // The pager stays without an adapter until this request succeeds, because the adapter is
        // built only in the GET_SOCCER_TABLE success branch.
        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_TABLE, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_soccer_match_detail;
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle data) {
        switch (worker_type) {
            case GET_SOCCER_TABLE:
                mTableItems = data.getParcelableArrayList("result");

                // A missing result becomes an empty list, so every fragment gets a non-null table
                // list.
                if (mTableItems == null) {
                    mTableItems = new ArrayList<>();
                }
                mAdapter = new SoccerMatchDetailFragmentAdapter(getSupportFragmentManager(), getApplicationContext(), mMatches, mTableItems);
                mPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mPager, mPosition);
                // Called directly so the arrow buttons match the starting page before any swipe
                // happens.
                mOnPageChangeListener.onPageSelected(mPosition);
                // Shows the second child of the switcher only now that the pager has its adapter.
                mViewSwitcher.setDisplayedChild(1);

                Bundle args = RequestManagerHelper.getSoccerTablesBundle(mMenuItem);
                args.putInt("league_id", mLeagueId);

                // The repeat and the immediate load are both set up only after mAdapter exists, so
                // a score result never reaches updateMatches with a null adapter.
                addAutoRefresh(args, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_SCORES_WC);

                loadRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES_WC, args);
                break;
            case GET_SOCCER_SCORES_WC:
                ArrayList<String> matchIds = data.getStringArrayList("result");
                if (matchIds == null) {
                    matchIds = new ArrayList<>();
                }
                Log.i("zzz", "ger scores wc: " + matchIds);
                Log.i("zzz", "filtered ids: " + mMatchesIds);
                ArrayList<SoccerMatch> resultMatches = new ArrayList<>();
                // The result holds a list of keys, each naming a match list in the same bundle.
                // With keys a and b holding matches [1,2] and [3] and launch ids {1,3}, the result
                // is [1,3], in key order and then list order.
                for (String matchId : matchIds) {
                    ArrayList<SoccerMatch> matches = data.getParcelableArrayList(matchId);
                    if (matches == null) {
                        matches = new ArrayList<>();
                    }
                    for (SoccerMatch match : matches) {
                        if (mMatchesIds.contains(match.id)) {
                            resultMatches.add(match);
                        }
                    }
                }
                Log.i("zzz", "filtered matches: " + resultMatches.size());
                // The adapter is updated first, and mMatches is replaced before the indicator is
                // notified, so bindView reads the new list.
                mAdapter.updateMatches(resultMatches);
                mMatches = resultMatches;
                mIndicator.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle data) {

    }

    /**
     * Builds one SoccerMatchDetailWcFragment per match and keeps a position-to-fragment map of the
     * pages currently instantiated.
     */
    private static class SoccerMatchDetailFragmentAdapter
            extends FragmentPagerAdapter {

        private LocalBroadcastManager mBroadcastManager;

        private Context mContext;

        private ArrayList<SoccerMatch> mMatches;

        private ArrayList<SoccerTablesItem> mTablesItems;

        /**
         * Filled in instantiateItem and emptied in destroyItem, so it holds only live pages;
         * getFragment returns null for any other position.
         */
        private Map<Integer, SoccerMatchDetailWcFragment>
                mFragments = new HashMap<>();

        public SoccerMatchDetailFragmentAdapter(
                FragmentManager fm,
                Context context,
                ArrayList<SoccerMatch> matches,
                ArrayList<SoccerTablesItem> tablesItems) {
            super(fm);
            mBroadcastManager = LocalBroadcastManager.getInstance(context);
            mContext = context;
            mMatches = matches;
            mTablesItems = tablesItems;
        }

        /**
         * Because FragmentPagerAdapter keeps existing fragments on notifyDataSetChanged, open
         * pages do not get new arguments. The new list is sent to them in a local broadcast under
         * extra_matches instead.
         */
        public void updateMatches(ArrayList<SoccerMatch> matches) {
            mMatches = matches;
            notifyDataSetChanged();
            Intent intent = new Intent("com.galvimex.andespnuk.fragments.SoccerMatchDetailFragment.ACTION_REFRESH");
            intent.putParcelableArrayListExtra("extra_matches", mMatches);
            mBroadcastManager.sendBroadcast(intent);
        }

        public SoccerMatchDetailWcFragment getFragment(int position) {
            return mFragments.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment yet for
         * the position, so later updates do not come through here.
         */
        @Override
        public Fragment getItem(int position) {
            Log.i("zzz", "getItem: " + position);
            return SoccerMatchDetailWcFragment.newInstance(mMatches.get(position), mTablesItems);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mMatches != null ? mMatches.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the fragment whether it was just created or reattached by the fragment
            // manager.
            Object object = super.instantiateItem(container, position);
            mFragments.put(position, (SoccerMatchDetailWcFragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SoccerMatch match = mMatches.get(position);
            // Home and away names on two lines.
            return match.home_name + "\n" + match.away_name;
        }
    }

}
