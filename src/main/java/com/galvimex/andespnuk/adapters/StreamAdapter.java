/*
 * Backs an expandable stream list in which each group wraps one or more Stream items and is drawn
 * by a type-specific helper. getGroupType maps a group's stream type and sport type strings to one
 * of fifteen group view types, and that type picks both the row layout and the code that binds it.
 * Twitter and score groups can also expand into child rows, which have three child types of their
 * own. A group row shows the wrapper's first item, or for column news and photos the whole
 * wrapper, while Twitter child rows start from the second item. The backing list is held by
 * reference and changed in place through clear and addAll.
 */
package com.galvimex.andespnuk.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.stream.AudioHelper;
import com.galvimex.andespnuk.helpers.stream.CricketHelper;
import com.galvimex.andespnuk.helpers.stream.FormulaHelper;
import com.galvimex.andespnuk.helpers.stream.GolfHelper;
import com.galvimex.andespnuk.helpers.stream.NewsHelper;
import com.galvimex.andespnuk.helpers.stream.PhotoHelper;
import com.galvimex.andespnuk.helpers.stream.RugbyHelper;
import com.galvimex.andespnuk.helpers.stream.SoccerHelper;
import com.galvimex.andespnuk.helpers.stream.SocialHelper;
import com.galvimex.andespnuk.helpers.stream.TennisHelper;
import com.galvimex.andespnuk.helpers.stream.VideoHelper;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends BaseExpandableListAdapter {
	/**
	 * Group view type codes must stay in the range 0 to getGroupTypeCount() - 1, because the list
	 * recycles group rows per type and getGroupView only inflates a layout when it gets no
	 * recycled row.
	 */
	private static final int GROUP_TYPE_NEWS = 0;
	private static final int GROUP_TYPE_NEWS_COLUMNS = 1;
	private static final int GROUP_TYPE_VIDEO = 2;
	private static final int GROUP_TYPE_PHOTO = 3;
	private static final int GROUP_TYPE_AUDIO = 4;
	private static final int GROUP_TYPE_TWITTER = 5;
	public static final int GROUP_TYPE_SOCCER_SCORE = 6;
	private static final int GROUP_TYPE_TENNIS_SCORE = 7;
	private static final int GROUP_TYPE_FACEBOOK = 8;
	private static final int GROUP_TYPE_ADVERTISING = 9;
	private static final int GROUP_TYPE_FORMULA_SCORE = 10;
	private static final int GROUP_TYPE_GOLF_SCORE = 11;
	private static final int GROUP_TYPE_RUGBY_SCORE = 12;
	private static final int GROUP_TYPE_CRICKET = 13;
	private static final int GROUP_TYPE_DEFAULT = 14;
    // TWITTER - 0; SOCCER - 1; RUGBY - 2;
	private static final int CHILD_TYPE_TWITTER = 0;
	private static final int CHILD_TYPE_SOCCER_SCORE = 1;
	private static final int CHILD_TYPE_RUGBY_SCORE = 2;

	/**
	 * Stream type strings are compared case-insensitively against getStreamType(), and "feature"
	 * is handled exactly like "news".
	 */
	public static final String TYPE_NEWS = "news";
	public static final String TYPE_FEATURE = "feature";
	public static final String TYPE_TWITTER = "tweet";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_AUDIO = "audio";
	public static final String TYPE_SCORE = "score";

	/**
	 * Advertising is matched against the sport type, not the stream type.
	 */
	public static final String TYPE_ADVERTISING = "advertising";

	/**
	 * Sport type strings are compared case-insensitively against getSportType(); facebook is
	 * checked before any stream type is looked at.
	 */
	public static final String TYPE_SPORT_SOCCER = "football";
	public static final String TYPE_SPORT_FACEBOOK = "facebook";
	public static final String TYPE_SPORT_TENNIS = "tennis";
	public static final String TYPE_SPORT_FORMULA = "formula 1";
	public static final String TYPE_SPORT_GOLF = "golf";
	public static final String TYPE_SPORT_RUGBY = "rugby";
	public static final String TYPE_SPORT_CRICKET = "cricket";

	/**
	 * Each helper is created once in the constructor and shared by every row of its type; several
	 * of them also receive this adapter.
	 */
	private final TennisHelper mTennisHelper;
	private final PhotoHelper mPhotoHelper;
	private final SocialHelper mSocialHelper;
	private final AudioHelper mAudioHelper;
	private final VideoHelper mVideoHelper;
	private final NewsHelper mNewsHelper;
	private final FormulaHelper mFormulaHelper;
	private final GolfHelper mGolfHelper;
	private final RugbyHelper mRugbyHelper;
	private final SoccerHelper mSoccerHelper;
	private final CricketHelper mCricketHelper;

    /**
     * Keeps the caller's list itself rather than a copy, so clear and addAll change that same
     * list; the is_tablet resource is read once here and later picks the ad unit.
     */
    public StreamAdapter(Activity context, ArrayList<StreamWrapper> data) {
		mContext = context;
		mData = data;
		mIsTablet = mContext.getResources().getBoolean(
				R.bool.is_tablet);
		
		mTennisHelper = new TennisHelper();
		mPhotoHelper = new PhotoHelper(mContext, this);
		mSocialHelper = new SocialHelper(mContext);
		mAudioHelper = new AudioHelper(mContext);
		mVideoHelper = new VideoHelper(context, this);
		mNewsHelper = new NewsHelper(context, this);
		mFormulaHelper = new FormulaHelper();
		mGolfHelper = new GolfHelper();
		mRugbyHelper = new RugbyHelper();
		mSoccerHelper = new SoccerHelper(context);
		mCricketHelper = new CricketHelper();
	}
	
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}
	
	/**
	 * The activity is used to build ad views and is passed to the rugby helper.
	 */
	private Activity mContext;
	private ArrayList<StreamWrapper> mData;
    public MenuItem menuItem;
    private boolean mIsTablet;

    @Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The type is taken before inflating so that a recycled row of this type already has the
		// matching layout.
		final int type = getGroupType(groupPosition);	
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					getLayoutIdByType(type), parent, false);
		}
		return doGetViewGroup(groupPosition, convertView, parent, getGroup(groupPosition), isExpanded);
	}

    /**
     * GROUP_TYPE_DEFAULT and any unknown code fall back to the empty item layout.
     */
    public int getLayoutIdByType(int type) {
        int layout;
        switch (type) {
            case GROUP_TYPE_NEWS:
                layout = R.layout.item_news;break;
            case GROUP_TYPE_NEWS_COLUMNS:
                layout = R.layout.item_news_columns;break;
            case GROUP_TYPE_AUDIO:
                layout = R.layout.item_audio;break;
            case GROUP_TYPE_FACEBOOK:
                layout = R.layout.item_facebook_stream;break;
            case GROUP_TYPE_PHOTO:
                layout = R.layout.item_photo;break;
            case GROUP_TYPE_TWITTER:
                layout = R.layout.item_twitter_stream;break;
            case GROUP_TYPE_VIDEO:
                layout = R.layout.item_video;break;
            case GROUP_TYPE_ADVERTISING:
                layout = R.layout.item_stream_advertising;break;
            case GROUP_TYPE_SOCCER_SCORE:
                layout = R.layout.item_stream_soccer_scores;break;
            case GROUP_TYPE_TENNIS_SCORE:
                layout = R.layout.item_stream_tennis_scores;break;
            case GROUP_TYPE_FORMULA_SCORE:
                layout = R.layout.item_stream_formula_timings;break;
            case GROUP_TYPE_GOLF_SCORE:
                layout = R.layout.item_stream_golf_scores;break;
            case GROUP_TYPE_RUGBY_SCORE:
                layout = R.layout.item_stream_rugby_scores;break;
            case GROUP_TYPE_CRICKET:
                layout = R.layout.item_stream_cricket_scores_group;break;
            default:
                layout = R.layout.item_empty;break;
        }
        return layout;
    }

    /**
     * Twitter child rows reuse the same layout as Twitter group rows.
     */
    public int getChildLayoutIdByType(int type) {
        int layout;
        switch (type) {
            case CHILD_TYPE_TWITTER:
                layout = R.layout.item_twitter_stream;break;
            case CHILD_TYPE_SOCCER_SCORE:
                layout = R.layout.item_soccer_scores_child;break;
            case CHILD_TYPE_RUGBY_SCORE:
                layout = R.layout.item_rugby_scores_child;break;
            default:
                layout = R.layout.item_empty;break;
        }
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final int type = getChildType(groupPosition, childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    getChildLayoutIdByType(type), parent, false);
        }
        // The cast item can be null when the child position runs past the group's items; score
        // child binding does not use it.
        return doGetViewChild(groupPosition, childPosition, isLastChild, convertView, parent, (Stream) getChild(groupPosition, childPosition));
    }

    @Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return false;
	}

    @Override
    public int getGroupTypeCount() {
        // 15 covers the group type codes 0 to 14.
        return 15;
    }

    @Override
    public int getChildTypeCount() {
        // 3 covers the child type codes 0 to 2.
        return 3;
    }

    @Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public StreamWrapper getGroup(final int position) {
		// Returns null when there is no list or the position is past its end.
		return (mData != null && position < mData.size()) ? mData.get(position) : null;
	}
	
	/**
	 * Returns the live list, so changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<StreamWrapper> getData() {
		return mData;
	}
	
	/**
	 * ListAdapter-style aliases that just delegate to the group methods.
	 */
	public int getCount() {
		return getGroupCount();
	}
	
	public StreamWrapper getItem(int position) {
		return getGroup(position);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// the first item of a group is shown by the group view itself
		int pos = childPosition + 1;
		StreamWrapper grp = getItem(groupPosition);
		return (pos < grp.getCount()) ? grp.getItemAt(pos): null;
	}
	
    @Override
	public long getGroupId(int groupPosition) {
		// Ids are always 0, which is why hasStableIds returns false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public View doGetViewChild(int groupPosition, int childPosition, boolean isLastChild, View inflatedView,
			final ViewGroup parent, final Stream item) {
		// The child type is derived from the group, so every child of one group shares the same
		// type.
		final int id = getChildType(groupPosition, childPosition);
		
		switch (id) {
		case CHILD_TYPE_TWITTER:
			// Twitter children bind the Stream at childPosition + 1 that getChild returned.
			mSocialHelper.doGetViewChildTwitter(inflatedView, item, groupPosition, this, isLastChild, parent);
			break;
		case CHILD_TYPE_SOCCER_SCORE:
			// Score children ignore their own item: they bind from the group's first Stream plus
			// the child position, matching getChildrenCount, which counts that Stream's match
			// events.
			StreamWrapper group = getItem(groupPosition);
			mSoccerHelper.doGetChildView(inflatedView, group.getItemAt(0), groupPosition, childPosition);
			break;
		case CHILD_TYPE_RUGBY_SCORE:
			 group = getItem(groupPosition);
			mRugbyHelper.doGetChildView(inflatedView, group.getItemAt(0), groupPosition, childPosition);
			break;
		default:
		}
		
		return inflatedView;
	}
	
	public View doGetViewGroup(final int position, View inflatedView,
			final ViewGroup parent, final StreamWrapper item, boolean isExpanded) {
		final int id = getGroupType(position);

		switch (id) {
		case GROUP_TYPE_NEWS:
			// Most types bind only the wrapper's first item; column news and photos get the whole
			// wrapper.
			mNewsHelper.doGetViewNews(inflatedView, item.getItemAt(0), position, GROUP_TYPE_NEWS);
			break;
		case GROUP_TYPE_NEWS_COLUMNS:
			mNewsHelper.doGetViewNewsColumns(inflatedView, item, position);
			break;
		case GROUP_TYPE_VIDEO:
			mVideoHelper.doGetViewVideo(inflatedView, item.getItemAt(0), position);
			break;
		case GROUP_TYPE_PHOTO:
			mPhotoHelper.doGetViewPhoto(inflatedView, item, position, this);
			break;
		case GROUP_TYPE_AUDIO:
			mAudioHelper.doGetViewAudio(inflatedView, item.getItemAt(0), position, this);
			break;
		case GROUP_TYPE_TWITTER:
			mSocialHelper.doGetViewTwitter(inflatedView, item.getItemAt(0), position, this, isExpanded);
			break;
		case GROUP_TYPE_SOCCER_SCORE:
			mSoccerHelper.doGetViewStream(inflatedView, item.getItemAt(0), position, isExpanded);
			break;
		case GROUP_TYPE_TENNIS_SCORE: 
			mTennisHelper.doGetViewTennis(inflatedView, item.getItemAt(0), position, this);
			break;
		case GROUP_TYPE_FACEBOOK:
			mSocialHelper.doGetViewFacebook(inflatedView, item.getItemAt(0), position, this);
			break;
		case GROUP_TYPE_ADVERTISING:
			// Advertising rows are built in this class instead of in a helper.
			doGetViewAdvertising(inflatedView, item.getItemAt(0), position);
			break;
		case GROUP_TYPE_FORMULA_SCORE:
			mFormulaHelper.doGetViewStream(inflatedView, item.getItemAt(0), position, this);
            break;
        case GROUP_TYPE_GOLF_SCORE:
            mGolfHelper.doGetViewStream(inflatedView, item.getItemAt(0), position, this);
            break;
        case GROUP_TYPE_RUGBY_SCORE:
            mRugbyHelper.doGetViewStream(mContext, inflatedView, item.getItemAt(0), position, isExpanded);
            break;
		case GROUP_TYPE_CRICKET:
			mCricketHelper.doGetViewStream(inflatedView, item.getItemAt(0), position, isExpanded);
			break;
		default:
		}

		return inflatedView;
	}

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        StreamWrapper item = mData.get(groupPosition);
        String stype = item.getStreamType();
        // A score group with a soccer sport gives child type 1, and a score group with any other
        // sport gives 2; for example both "rugby" and "cricket" give 2.
        if (TYPE_TWITTER.equalsIgnoreCase(stype)) {
                return CHILD_TYPE_TWITTER;
        } else  if (TYPE_SCORE.equalsIgnoreCase(stype)) {
                if (TYPE_SPORT_SOCCER.equalsIgnoreCase(item.getSportType())) {
                        return CHILD_TYPE_SOCCER_SCORE;
                } else {
                        return CHILD_TYPE_RUGBY_SCORE;
                }
        } else {
                return 3;
        }
    }

    @Override
	public int getGroupCount() {
		// Reports 0 groups when no list has been set.
		return (mData != null) ? mData.size() : 0;
	}

	@Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        // Soccer score groups are left out here, so they report 0 children.
        if (getGroupType(groupPosition) != GROUP_TYPE_SOCCER_SCORE) {
            StreamWrapper grp = getItem(groupPosition);
            String stype = grp.getStreamType();
            if (TYPE_TWITTER.equalsIgnoreCase(stype)) {
                final int itemCount = grp.getCount();
                // A Twitter group of 5 items has 4 children because its first item is drawn by the
                // group row; an empty group has 0.
                childrenCount = (itemCount > 0) ? itemCount - 1 : 0;
            } else  if (stype != null && stype.equalsIgnoreCase(TYPE_SCORE)) {
                // The count comes from the first Stream's match: a soccer match is checked first,
                // then a rugby match, and with neither the count stays 0.
                Stream str = grp.getItemAt(0);
                if (str.soccerMatch != null) {
                    childrenCount = str.soccerMatch.getEventCount();
                } else if (str.rugbyMatch != null) {
                    childrenCount = str.rugbyMatch.getEventCount();
                }
            }
        }
        return childrenCount;
    }

	@Override
	public int getGroupType(int position) {
		if (mData == null || position >= mData.size())
			return GROUP_TYPE_CRICKET;
		
		// Both type strings are read once and then tested in a fixed order; the first match wins.
		StreamWrapper item = mData.get(position);
		String stype = item.getStreamType();
		final String sportType = item.getSportType();
		
		// The sport-type checks come before the stream-type checks, so an advertising or facebook
		// sport wins whatever the stream type is.
		if (TYPE_ADVERTISING.equalsIgnoreCase(sportType)) {
			return GROUP_TYPE_ADVERTISING;
		} else if (TYPE_SPORT_FACEBOOK.equalsIgnoreCase(sportType)) {
			return GROUP_TYPE_FACEBOOK;
		} else if (TYPE_NEWS.equalsIgnoreCase(stype) || TYPE_FEATURE.equalsIgnoreCase(stype)) {
			// Full-width news uses the single-item layout; otherwise the columns layout is used.
			return item.isFullWidth() ? GROUP_TYPE_NEWS : GROUP_TYPE_NEWS_COLUMNS;
		} else if (TYPE_VIDEO.equalsIgnoreCase(stype)) {
			return GROUP_TYPE_VIDEO;
		} else if (TYPE_PHOTO.equalsIgnoreCase(stype)) {
			return GROUP_TYPE_PHOTO;
		} else if (TYPE_AUDIO.equalsIgnoreCase(stype)) {
			return GROUP_TYPE_AUDIO;
		} else if (TYPE_TWITTER.equalsIgnoreCase(stype)) {
			return GROUP_TYPE_TWITTER;
		} else if (TYPE_SCORE.equalsIgnoreCase(stype)) {
			if (TYPE_SPORT_SOCCER.equalsIgnoreCase(sportType)) {
				return GROUP_TYPE_SOCCER_SCORE;
			} else if (TYPE_SPORT_TENNIS.equalsIgnoreCase(sportType)) {
				return GROUP_TYPE_TENNIS_SCORE;
			} else if(TYPE_SPORT_FORMULA.equalsIgnoreCase(sportType)) {
                return GROUP_TYPE_FORMULA_SCORE;
            } else if (TYPE_SPORT_GOLF.equalsIgnoreCase(sportType)) {
                return GROUP_TYPE_GOLF_SCORE;
            } else if (TYPE_SPORT_RUGBY.equalsIgnoreCase(sportType)) {
            	return GROUP_TYPE_RUGBY_SCORE;
            } else if (TYPE_SPORT_CRICKET.equalsIgnoreCase(sportType)) {
	            return GROUP_TYPE_CRICKET;
            }
        }
        return GROUP_TYPE_DEFAULT;
    }
	
	public void clear() {
		// Clears the held list in place; when there is no list, nothing is cleared and no redraw
		// is asked for.
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}
	}
	
	public void addAll(List<StreamWrapper> items) {
		// The list is created on first use, so addAll also works after a null list was passed in.
		if (mData == null) {
			mData = new ArrayList<StreamWrapper>();
		}

		for (final StreamWrapper item : items) {
			// Null wrappers are skipped. The list is redrawn even when nothing was added.
			if (item != null) {
				mData.add(item);
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Cached in the row's tag, so the AdView is created only once per inflated advertising row.
	 */
	class ViewHolderAd {
        RelativeLayout container;
        AdView adView;
	}
	
	private void doGetViewAdvertising(View inflatedView, Stream item, int position) {

        ViewHolderAd holder = (ViewHolderAd) inflatedView.getTag();
        // The ad view is built only on the first bind of a row, so its size comes from the first
        // item bound there and stays the same when the row is recycled.
        if (holder == null) {
            holder = new ViewHolderAd();

            holder.container = ((RelativeLayout) inflatedView.findViewById(R.id.container));
            holder.adView = new AdView(mContext);
            holder.adView
                    .setAdUnitId(mIsTablet ? "YOUR_TABLET_AD_UNIT_ID" : "YOUR_PHONE_AD_UNIT_ID");
            // When the row has no item, a null size string is passed to AppHelper.
            holder.adView.setAdSize(AppHelper.getAdSizeFromString(item != null ? item.ad_size : null));
            holder.container.addView(holder.adView);

            inflatedView.setTag(holder);
        }

        // A new ad request is sent on every bind, including binds of recycled rows.
        holder.adView.loadAd(new AdRequest.Builder().build());
	}
}
