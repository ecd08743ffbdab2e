/*
 * Drives the right-hand category menu. It loads the menu tree through loadRequest, shows one level
 * of it in a ListView, and keeps a trail of opened parent categories as header rows above the
 * list. Tapping a category with children animates a copy of its row into the trail and swaps the
 * adapter to the children; tapping a trail row trims the trail back to that level; tapping a leaf
 * selects it. Each choice is broadcast as a stream change and also starts the home activity with
 * the item. The trail is built twice, in mHeader inside the list and in mHeaderCopy overlaid on
 * mRoot, and mIsAnimating, set by animation listeners, blocks clicks until a transition ends.
 */
package com.galvimex.andespnuk.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.RightMenuAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService.WORKER_TYPE;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.AppHelper.STREAM_TYPE;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.views.ESPNRelativeLayout;
import com.galvimex.andespnuk.views.UnderlinedTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

@SuppressLint("NewApi")
public class RightMenuFragment extends NetcoDataFragment implements OnScrollListener {

	private RelativeLayout mRoot;
	private LinearLayout mHeader;
	/**
	 * Twin of mHeader holding the same trail rows, added to mRoot above the list; kept invisible
	 * except during transitions, while onScroll keeps it aligned with the list's first row.
	 */
	private LinearLayout mHeaderCopy;
	private ListView mList;
	private View mImageHeader;

	/**
	 * Created lazily by setAdapterMenuItems, so it stays null until a menu is loaded or restored;
	 * list callbacks only fire once it is set.
	 */
	private RightMenuAdapter mAdapter;
	/**
	 * Top level of the menu tree, where each MenuItem's menu_items holds its children; null until
	 * GET_RIGHT_MENU_DB returns or saved state is restored.
	 */
	private ArrayList<MenuItem> mMenuItems;
	/**
	 * Category last chosen; setMenuFromMenuItem reapplies it after each reload.
	 */
	private MenuItem mSelectedMenuItem = null;
	
	private int mAnimDuration;
	private int mDarkRed;
	private int mMediumRed;
	private int mRed;
	
	private int mYellow;
	
	private boolean mRegistered = false;
	private boolean mIsTablet;
	/**
	 * True from the start of a list animation to its end; item, header and long clicks are ignored
	 * meanwhile.
	 */
	private boolean mIsAnimating = false;
	
	private String mAllSports;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAnimDuration = getResources().getInteger(R.integer.anim_duration);
		mDarkRed = getResources().getColor(R.color.dark_red);
		mMediumRed = getResources().getColor(R.color.medium_red);
		mRed = getResources().getColor(R.color.red);
		mYellow = getResources().getColor(R.color.yellow);
		
		mIsTablet = getResources().getBoolean(R.bool.is_tablet);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu , container, false);
		return view;
	}
	
	public void setSelectedMenuItem(MenuItem item) {
		// A null item, no previous selection or a different name (compared case-insensitively)
		// counts as a change; choosing the same name again does nothing. Before the tree has
		// loaded only the field is stored, and onRequestFinishedSuccess applies it after
		// GET_RIGHT_MENU_DB.
		if (mSelectedMenuItem == null || item == null || !mSelectedMenuItem.menu_name.equalsIgnoreCase(item.menu_name)) {
			mSelectedMenuItem = item;
	        if (mMenuItems != null && mMenuItems.size() > 0) {
	            setMenuFromMenuItem(item);
	        }
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving both the selection and the loaded tree lets onViewCreated rebuild the same level
		// without another database load.
		if (mSelectedMenuItem != null) {
			outState.putParcelable("menu_item", mSelectedMenuItem);
		}
		if (mMenuItems != null && mMenuItems.size() > 0) {
			outState.putParcelableArrayList("menu_items", mMenuItems);
		}
		super.onSaveInstanceState(outState);
	};
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mImageHeader = view.findViewById(R.id.image);
				
		mList = (ListView) view.findViewById(R.id.listview);
		mRoot = (RelativeLayout) view.findViewById(R.id.root);
		mAllSports = getString(R.string.menu_all_sports);
		
		// The same header layout is inflated twice: one goes into the list as its header view, the
		// other is overlaid on mRoot.
		mHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.menu_header, mList, false);
		mHeaderCopy = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.menu_header, mRoot, false);
		mHeaderCopy.setVisibility(View.INVISIBLE);
		
		// Header and footer are added before setAdapterMenuItems attaches an adapter, since older
		// ListView versions reject addHeaderView after setAdapter; isSelectable false keeps them
		// out of item clicks.
		mList.addHeaderView(mHeader, null, false);
		
        mList.setOnScrollListener(this);

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_right_footer, mList, false);
		mList.addFooterView(v, null, false);
		
		mImageHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image header returns to the top level and selects the top-stories item,
				// closing the menu on phones.
				resetSelection();
				MenuItem topStoriesMenuItem = AppHelper.getTopStoriesMenuItem(getActivity());
				setSelectedMenuItem(topStoriesMenuItem);
				changeCategoryStream(topStoriesMenuItem, true);
			}
		});
		
		findViewById(R.id.help_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentActionHelper.getHelpActionIntent(getActivity()));
			}
		});
		
		findViewById(R.id.info_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentActionHelper.getAboutActionIntent(getActivity()));
			}
		});
		
		// A restored tree skips the load; otherwise refresh fetches it and the restored or set
		// selection is applied when the result arrives.
		if (savedInstanceState != null) {
			mMenuItems = savedInstanceState.getParcelableArrayList("menu_items");
			mSelectedMenuItem = savedInstanceState.getParcelable("menu_item");
		}
		
		if (mMenuItems == null) {
			refresh();
		} else {
			setMenuFromMenuItem(mSelectedMenuItem);
		}
		// Added after the list so the copy draws above it inside mRoot.
		mRoot.addView(mHeaderCopy);
		
		mList.setOnItemClickListener(mMenuItemClickListener);
		mList.setOnItemLongClickListener(mItemLongClick);
	}
	
	public void refresh() {
		// Asynchronous; the result arrives in onRequestFinishedSuccess as GET_RIGHT_MENU_DB.
		loadRequest(WORKER_TYPE.GET_RIGHT_MENU_DB, null);
	}
	
	private OnItemLongClickListener mItemLongClick = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!mIsAnimating) {
				// The click position counts header views, so it is shifted to an adapter index; a
				// negative result is the header row itself.
				position = position - mList.getHeaderViewsCount();
				if (position >= 0) {
					MenuItem item = (MenuItem) mAdapter.getItem(position);
					if (item != null && AppHelper.isMenuItemCanBeFavorite(item) && !item.menu_is_fav) {
						// The flag is set and shown before the save finishes; success is reported
						// in onRequestFinishedSuccess. Returning true consumes the long press,
						// while items already favorite or not eligible return false.
						item.menu_is_fav = true;
						mAdapter.notifyDataSetChanged();
			    		loadRequest(WORKER_TYPE.SAVE_MENU_FAV_ITEM, 
			    				RequestManagerHelper.getSaveMenuFavItemBundle(item));
						return true;
					}
				}
			}
			return false;
    	}
	};
	
	private void setHeaderViewMode(View view, MenuItem item) {
		setHeaderViewMode(view, item, true);
	}
	
	/**
	 * Refreshes a trail row for item: underline off, favorite icon shown only when menu_is_fav,
	 * and, if changeColor, the background repainted with the level colour from
	 * getHeaderItemBgColor. A null view or item is ignored.
	 */
	private void setHeaderViewMode(View view, MenuItem item, boolean changeColor) {
		if (item != null && view != null) {
			int color = getHeaderItemBgColor(item);
			
			UnderlinedTextView utxt = (UnderlinedTextView) view.findViewById(R.id.textmenu);
			ImageView image = (ImageView) view.findViewById(R.id.fav);
			
			utxt.setUnderlineEnabled(false);
			
			if (changeColor) {
				view.setBackgroundColor(color);
			}
			
			if (image != null) {
				image.setVisibility(item.menu_is_fav ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	private OnLongClickListener mItemHeaderLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (!mIsAnimating) {
				MenuItem item = (MenuItem) view.getTag();
				if (item != null && AppHelper.isMenuItemCanBeFavorite(item) && !item.menu_is_fav) {
					item.menu_is_fav = true;
					
					// changeColor is false so the row keeps its level colour while only its
					// favorite icon updates.
					setHeaderViewMode(view, item, false);
				
					if (mHeader != null && mHeaderCopy != null) {
						// The twin row in mHeaderCopy sits at the same index as in mHeader, so
						// both trails show the new icon.
						int index = mHeader.indexOfChild(view);
						if (index == -1 || index < mHeaderCopy.getChildCount()) {
							setHeaderViewMode(mHeaderCopy.getChildAt(index), item, false);
						}
					}
					
		    		loadRequest(WORKER_TYPE.SAVE_MENU_FAV_ITEM, 
		    				RequestManagerHelper.getSaveMenuFavItemBundle(item));
					return true;
				}
			}
			return false;
		}
	};
	
    private OnItemClickListener mMenuItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        	if(!mIsAnimating) {
	            // Uses the list's own adapter, which wraps mAdapter with the header and footer, so
	            // position needs no header offset here, unlike in the long-click listener.
	            final MenuItem it = (MenuItem) mList.getAdapter().getItem(position);
	            if (it != null) {
	            	// A leaf is selected in place and the stream changes with the menu closing; an
	            	// item with children opens a new level through the animation below, keeping
	            	// the menu open.
	            	if (it.menu_items == null || it.menu_items.size() == 0) {
	            		mAdapter.setSelectedItem(it);
	            		mAdapter.notifyDataSetChanged();
	            		changeCategoryStream(it, true);
	            	} else {
	            		changeCategoryStream(it, false);
	            		// A fresh copy of the clicked row is built and placed over the list at the
	            		// row's top, so it can move on its own while the list is hidden.
	            		final View child = mList.getAdapter().getView(position, null, parent);
	            		
	            		// Read before addHeaderItem grows the trail; when a trail already exists
	            		// the list scrolls to its top and the copied trail is shown in its place.
	            		final boolean isSubMenu = getIsSubMenu();
	            		if (isSubMenu) {
	            			mList.smoothScrollToPosition(0);
	            			mHeaderCopy.setVisibility(View.VISIBLE);
	            			
	            		}
	            		
	    	            child.setBackgroundColor(getHeaderItemBgColor(it));
	    	            UnderlinedTextView utxt = (UnderlinedTextView) child.findViewById(R.id.textmenu);
	    	            if (utxt != null) {
	    	            	utxt.setUnderlineEnabled(false);
	    	            }
	    	            mRoot.addView(child);
	    	            
                        // translationY exists from Honeycomb on; earlier versions place the copy
                        // with a top margin instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        	child.setTranslationY(view.getTop());
                        } else {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            params.setMargins(0, view.getTop(), 0, 0);
                        }
	    	            
	    	            if (isSubMenu) {
	    	            	// Slides the copy from the row's top up to just below the copied
	    	            	// trail, where the new trail row will appear; fillAfter holds it there
	    	            	// until it is removed.
	    	            	TranslateAnimation translateAnim = new TranslateAnimation(
		            				Animation.ABSOLUTE, 1.0f, 
			            			Animation.ABSOLUTE, 1.0f, 
			            			Animation.ABSOLUTE, 0.0f, 
			            			Animation.ABSOLUTE, -view.getTop() + mHeaderCopy.getHeight());
		            		translateAnim.setDuration(mAnimDuration);
		            		translateAnim.setFillAfter(true);
		            		child.startAnimation(translateAnim);
	    	            } else {
		            		// Without a trail the copy moves by desty while fading out. Example:
		            		// measured height and height both 100, one list header, position 4:
		            		// desty = 100 - 3 * 100 = -200, an upward move of 200 pixels.
		            		AnimationSet set = getItemClickedAnimation(view, position, 
		            				(view.getMeasuredHeight() - (position - mList.getHeaderViewsCount()) * view.getHeight()));
		            		child.startAnimation(set);
	    	            }
		            	
		            	// The list plays list_anim while going invisible; the end listener swaps
		            	// in the children, appends the trail row, then fades the list back in.
		            	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
		            	anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								mIsAnimating = true;
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation)	{
								mIsAnimating = false;
								mAdapter.setData(it.menu_items);
								addHeaderItem(it);
								// Opening the first level clears the image header's red, since the
								// trail is no longer empty.
								if (!isSubMenu) {
									setImageHeaderColor();
								}
								showListFadeIn();

								// Removal is posted to run after the current animation callback
								// instead of during it.
								mRoot.post(new Runnable() {
									@Override
									public void run() {
										mRoot.removeView(child);
									}
								});
							}
						});
	            		mList.setAnimation(anim);
	            		mList.setVisibility(View.INVISIBLE);
	            	}
	            }
        	}
        }
    };

    private OnClickListener onItemHeaderClick = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			 // The tapped row's item becomes the selected item. The last trail row, or a view not
			 // found in mHeader, only changes the stream with the menu kept open; the count
			 // compared is the copy's, which matches mHeader's since both are built together.
			 MenuItem item = (MenuItem) view.getTag();
			 int index = -1;
			 
			 if (mAdapter != null) {
				 mAdapter.setSelectedItem(item);
            	 mAdapter.notifyDataSetChanged();
			 }
			 
			 if (item != null && mHeader != null) {
				 index = mHeader.indexOfChild(view);
				 if (index == -1 || index == mHeaderCopy.getChildCount() - 1) {
					 changeCategoryStream(item, false);
					 return;
				 }
			 }
			 // Passes the number of rows to keep. Example: trail All sports, Football, League;
			 // tapping Football gives index 1, so 2 rows are kept and League is dropped.
			 onClickItemHeader(view, index + 1, item);
		}
	};
	
    /**
     * Broadcasts the new category with the item, starts the home activity with it and records it
     * as selected. Tablets never close the menu here.
     */
    private void changeCategoryStream(MenuItem it, boolean closeMenu) {
    	Intent intent = new Intent("com.galvimex.andespnuk.StreamCategoryChanged");
		intent.putExtra("menu_item", it);
		getActivity().sendBroadcast(intent);
		startHomeActivity(it, mIsTablet ? false : closeMenu);
		mSelectedMenuItem = it;
	}
    
    private void startHomeActivity(MenuItem it, boolean closeMenu) {
		Intent intent = IntentActionHelper.getHomeActionIntent(getActivity());
		intent.putExtra("menu_item", it);
		// CLEAR_TOP clears activities above an existing home activity rather than stacking
		// another; NO_ANIMATION suppresses the transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		// Closing is done by toggle() on the host, and only when the host is a NetcoDataActivity.
		if (closeMenu && getActivity() instanceof NetcoDataActivity) {
			((NetcoDataActivity) getActivity()).toggle();
		}

		startActivity(intent);
	}
    
    /**
     * Appends a row to both mHeader and mHeaderCopy. Colours follow the row count before each add:
     * on an empty trail the All sports row gets dark red and it gets medium red; later rows are
     * red. With it null, a row is added only when the trail is empty.
     */
    private void addHeaderItem(MenuItem it) {
    	int color;
    	// the first header item is always "all sports"
    	if (!getIsSubMenu()) {
    		color = getHeaderItemBgColor(null);
            mHeader.addView(getHeaderItem(mAllSports, color, AppHelper.getAllSportsMenuItem(getActivity())));
            mHeaderCopy.addView(getHeaderItem(mAllSports, color, AppHelper.getAllSportsMenuItem(getActivity())));
    	}
    	
    	if (it != null) {
	    	color = getHeaderItemBgColor(it);
	        mHeader.addView(getHeaderItem(it.menu_name, color, it));
	        mHeaderCopy.addView(getHeaderItem(it.menu_name, color, it));
    	}
    }
    
    /**
     * A trail exists whenever mHeader has rows; an empty trail means the top level is shown.
     */
    private boolean getIsSubMenu() {
    	return mHeader != null && mHeader.getChildCount() > 0;
    }
    
    private AnimationSet getItemClickedAnimation(View view, int position, int desty) {
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnim = new TranslateAnimation(
        		Animation.ABSOLUTE, 1.0f, 
    			Animation.ABSOLUTE, 1.0f, 
    			Animation.ABSOLUTE, 0.0f, 
    			Animation.ABSOLUTE, desty);
        translateAnim.setDuration(mAnimDuration);
        set.addAnimation(translateAnim);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.0f);
		alphaAnim.setDuration(mAnimDuration);
		set.addAnimation(alphaAnim);
		return set;
    }
    
    /**
     * Red only at the top level with nothing selected; any trail row or selection makes it
     * transparent (colour 0).
     */
    private void setImageHeaderColor() {
    	if (mHeader != null && mImageHeader != null) {
	    	int count = mHeader.getChildCount();
	    	
	    	if ((count == 0 && mSelectedMenuItem == null)) {
	    		mImageHeader.setBackgroundColor(mRed);
	    	} else {
	    		mImageHeader.setBackgroundColor(0);
	    	}
    	} 
    	
    }
    
    /**
     * The colour depends only on mHeader's current row count, never on the item: 0 rows gives dark
     * red, 1 gives medium red, 2 or more give red.
     */
    private int getHeaderItemBgColor(MenuItem it) {
    	int bgColor;
    	if (mHeader != null) {
    		int count = mHeader.getChildCount();
            bgColor = (count == 0) ? mDarkRed : ( count == 1 ? mMediumRed : mRed );
    	} else {
    		bgColor = mRed;
    	}
        
        return bgColor;
    }
    
    /**
     * Null or ALL shows the top level with an empty trail. Otherwise CacheHelper supplies a path
     * of indices, reversed so it is walked from the top level down, each index picking a child of
     * the previous level. Parents become trail rows and the deepest parent's children fill the
     * list; a leaf at the end shows its siblings with it selected. An empty path or unloaded tree
     * changes nothing.
     */
    private void setMenuFromMenuItem(MenuItem item) {
    	
    	if (item == null || item.menu_stream_type == STREAM_TYPE.ALL) {
    		mHeader.removeAllViews();
    		mHeaderCopy.removeAllViews();
    		setAdapterMenuItems(mMenuItems);
    		setImageHeaderColor();
    	} else {
    	
		    ArrayList<Integer> path = CacheHelper.getMenuItemPath(getActivity(), null, item.menu_name, item.menu_stream_type.ordinal());
		    ArrayList<MenuItem> items = mMenuItems;
		    
		    if (path != null && path.size() > 0 && items != null) {
		    	
		    	Collections.reverse(path);
		    	
		    	mHeader.removeAllViews();
		    	mHeaderCopy.removeAllViews();
		    		    	
		        // Example: reversed path [2, 5] where mMenuItems[2] has children and its child 5
		        // is a leaf: the trail becomes All sports, item 2, and the list shows item 2's
		        // children with child 5 selected.
		        for (int i = 0; i < path.size(); i++) {
		        	int index =  path.get(i);
		        	if (index < items.size()) {
			        	MenuItem it = items.get(index);
			        			        	
			            // All sports leads the trail whenever a parent row will follow: a
			            // multi-level path, or a single-level path whose item has children.
			            if (i == 0 && (path.size() > 1 || (path.size() == 1 && it.menu_items != null && it.menu_items.size() > 0))) {
			                addHeaderItem(null);
			            }
			            
			            if (it.menu_items != null && it.menu_items.size() > 0) {
			                addHeaderItem(it);
			                if (i == path.size() - 1) {
				                setAdapterMenuItems(it.menu_items);
	                		}
			            } else {
                			if (i == path.size() - 1) {
	                			setAdapterMenuItems(items);
                				if (mAdapter != null) {
                					mAdapter.setSelectedItem(it);
                				}
			            	}
			            } 
	
			            // Descends one level for the next index.
			            items = it.menu_items;
		        	}
		        }
		        
		        setImageHeaderColor();
		    }
    	}
    }
    
    /**
     * Fades the list back in; at the end clicks are allowed again and the copied trail is hidden,
     * since the real header shows once more.
     */
    private void showListFadeIn() {
    	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim_fade_in);
        anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mIsAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mIsAnimating = false;
				mHeaderCopy.setVisibility(View.INVISIBLE);
			}
		});
        mList.setAnimation(anim);
        mList.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds a trail row: text upper-cased under Locale.UK rules, the level colour on its line
     * view, the item as tag for the click handlers and the favorite icon for favorite items. A
     * null item gets no tag.
     */
    @SuppressLint("DefaultLocale")
	private View getHeaderItem(String text, int color, MenuItem it) {
    	View v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_right, mList, false);
	    UnderlinedTextView utxt = (UnderlinedTextView) v.findViewById(R.id.textmenu);
	    ESPNRelativeLayout line = (ESPNRelativeLayout) v.findViewById(R.id.line);
	    ImageView image = (ImageView) v.findViewById(R.id.fav);
	    utxt.setText(text.toUpperCase(Locale.UK));
	    
	    utxt.setUnderlineEnabled(false);
	    if (it != null) {
	        v.setTag(it);
	        line.setBackgroundColor(color);
	        if (image != null) {
        		image.setVisibility(it.menu_is_fav ? View.VISIBLE : View.GONE);
        	}
	    } else {
	    	if (line != null) {
		    	line.setBackgroundColor(color);
	    	}
	    }
	    
	    v.setOnClickListener(onItemHeaderClick);
	    v.setOnLongClickListener(mItemHeaderLongClick);
	    
		return v;
    }
    
    /**
     * index is the number of trail rows to keep. The copy is trimmed at once so the shown trail
     * updates while the list animates out; mHeader is trimmed only once the list is hidden. A
     * sub-level item then shows its children and changes the stream with the menu open; an ALL or
     * null item resets to the top level and changes the stream closing the menu.
     */
    private void onClickItemHeader(View view, final int index, final MenuItem item) {
    	if (!mIsAnimating) {

    		mList.smoothScrollToPosition(0);
    		mHeaderCopy.removeViews(index, mHeaderCopy.getChildCount() - index);
    		mHeaderCopy.setVisibility(View.VISIBLE);

    		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
        	anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mIsAnimating = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation)	{
					mHeader.removeViews(index, mHeader.getChildCount() - index);
					
					if (item != null && item.menu_stream_type != STREAM_TYPE.ALL) {
						mAdapter.setData(item.menu_items);
						changeCategoryStream(item, false);
					} else {
						resetSelection();
						changeCategoryStream(item, true);
						mAdapter.setData(mMenuItems);
						setImageHeaderColor();
					}

			    	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim_fade_in);
			        anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mIsAnimating = false;
							mHeaderCopy.setVisibility(View.INVISIBLE);
						}
					});
			        mList.setAnimation(anim);
			        mList.setVisibility(View.VISIBLE);
				}
			});
    		mList.setAnimation(anim);
    		mList.setVisibility(View.INVISIBLE);
    	}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * While the first row is visible and the copy shown, the copy follows the top of the list's
	 * first child so it lines up with the real header during the smooth scroll; once scrolled
	 * past, it is hidden and its margin reset.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderCopy != null && firstVisibleItem == 0 && mHeaderCopy.getVisibility() == View.VISIBLE) {
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mHeaderCopy.setTranslationY(firstView.getTop());
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderCopy.getLayoutParams();
					if (params != null) {
						params.setMargins(0, firstView.getTop(), 0, 0);
					}
				}
			}
		} else if (firstVisibleItem > 0) {
			mHeaderCopy.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderCopy.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
		}
	}
    
	@Override
    public void onResume() {
    	super.onResume();
    	// Receivers are active only between onResume and onPause; mRegistered keeps onPause from
    	// unregistering receivers never registered.
    	getActivity().registerReceiver(onLeftMenuFavChanged, new IntentFilter("com.galvimex.andespnuk.LeftFavChanged"));
    	getActivity().registerReceiver(onLeftMenuFavSelected, new IntentFilter("com.galvimex.andespnuk.LeftFavSelected"));
    	mRegistered = true;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	if (mRegistered) {
	        getActivity().unregisterReceiver(onLeftMenuFavChanged);
	        getActivity().unregisterReceiver(onLeftMenuFavSelected);
    	}
    	mRegistered = false;
    }
    
    private BroadcastReceiver onLeftMenuFavChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// A favorite change in the left menu reloads the tree so the favorite flags shown here
        	// match.
        	refresh();
        }
        
    };
    
    /**
     * Returns to the top level: both trails cleared, no selected row, top-level items shown and
     * the image header recoloured. mSelectedMenuItem itself is left as it was.
     */
    private void resetSelection() {
    	mHeader.removeAllViews();
		mHeaderCopy.removeAllViews();
		
		if (mAdapter != null) {
        	mAdapter.setSelectedItem(null);
			mAdapter.setData(mMenuItems);
		}
		
		setImageHeaderColor();
    }
    
    private BroadcastReceiver onLeftMenuFavSelected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	MenuItem item = intent.getParcelableExtra("menu_item");
        	// MOST_READ, MY_ESPN, ALL and null reset to the top level; any other item rebuilds the
        	// trail leading to it. The stream itself is not changed here.
        	if (item != null && 
        			item.menu_stream_type != STREAM_TYPE.MOST_READ &&
        			item.menu_stream_type != STREAM_TYPE.MY_ESPN &&
        			item.menu_stream_type != STREAM_TYPE.ALL) {
        		setMenuFromMenuItem(item);
        	} else {
        		resetSelection();
        	}
        }
        
    };
    
	@Override
	public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_RIGHT_MENU_DB:
				// The tree is first shown at the top level, then setMenuFromMenuItem moves to the
				// current selection if there is one.
				mMenuItems = payload.getParcelableArrayList("result");
		        setAdapterMenuItems(mMenuItems);
		        setMenuFromMenuItem(mSelectedMenuItem);
				break;
				
			case SAVE_MENU_FAV_ITEM:
				MenuItem it = payload.getParcelable("menu_item");
				if (it != null && it.menu_name != null) {
					// Tells listeners that a right-menu favorite changed, then confirms with a
					// toast naming the item.
					getActivity().sendBroadcast(new Intent("com.galvimex.andespnuk.RightFavChanged"));
					
					AppHelper.makeToast(getActivity(), R.layout.toast_fav, 
							getString(R.string.toast_added_fav, it.menu_name));
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onRequestFinishedError(WORKER_TYPE workerType, Bundle payload) {
	}
 
	/**
	 * Creates and attaches the adapter on first use, after onViewCreated has added the header and
	 * footer views.
	 */
	private void setAdapterMenuItems(ArrayList<MenuItem> items) {
		if (mAdapter == null) {
			mAdapter = new RightMenuAdapter(null);
        	mList.setAdapter(mAdapter);
		}
    	mAdapter.setData(items);
	}
}
