/*
 * Runs a reorderable side menu of favourite categories on a DragSortListView. The list is filled
 * by a GET_LEFT_MENU request. Edit mode lets the user drag or remove rows, then either restore a
 * saved snapshot or store the new order with a SAVE_MENU_FAV request. A header image and a footer
 * "most read" row act as extra selectable entries, and resetSelection clears all of them together
 * with the list row. Choosing any entry broadcasts the choice, restarts the home activity with it
 * and toggles the host menu, while a receiver active between onResume and onPause reloads the menu
 * when the right-hand favourites change.
 */
package com.galvimex.andespnuk.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.LeftMenuAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.views.ESPNRelativeLayout;
import com.galvimex.andespnuk.views.UnderlinedTextView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class LeftMenuFragment extends NetcoDataFragment {
	private LeftMenuAdapter mAdapter;
	private ArrayList<MenuItem> mItems;
	/**
	 * Snapshot of the last loaded or validated order: cancel copies it back into mItems, and
	 * validate overwrites it from mItems.
	 */
	private ArrayList<MenuItem> mSavedList;
	private DragSortController mController;
	/**
	 * Lets onPause unregister the receiver only after onResume has registered it.
	 */
	private boolean mRegistered = false;

	private DragSortListView mList;

	/**
	 * Last chosen entry, used by cancel to find the selected row again and by setSelectedMenuItem
	 * to skip a repeated selection.
	 */
	private MenuItem mSelectedMenuItem = null;

	/**
	 * buildController reads these settings once in onCreateView, so later changes do not reach the
	 * existing controller; dragEnabled is the edit-mode flag set by setEditMode.
	 */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = true;
	public int removeMode = DragSortController.CLICK_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = false;

	private CheckableImageView mImageHeader;
	private MenuItem mMyESPNItem;
	private MenuItem mMostReadItem;

	private ImageButton mEditButton;
	private ImageButton mCancelButton;
	private ImageButton mValidateButton;
	private boolean mIsTablet;

    private View mFooter;

	/**
	 * Moves the dragged item by removing it and reinserting it at the drop index. The selection
	 * follows the dragged row, or shifts to stay on the selected item when another row moves past it.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				MenuItem item = mAdapter.getItemAt(from);
				if (item != null) {
					mAdapter.removeItem(from);
					mAdapter.insertItemAt(item, to);
					int sel = mAdapter.getSelectedPosition();
					if (sel == from) {
						mAdapter.setSelectedPosition(to);
					}
					else if (from < sel && to >= sel) {
						mAdapter.setSelectedPosition(sel - 1);
					}
					else if (from > sel && to <= sel) {
						mAdapter.setSelectedPosition(sel + 1);
					}
					else {
						// The selected index is unchanged, so the list is only refreshed to show
						// the new order.
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The selection is adjusted with the indices from before the removal: removing the
			// selected row clears it to -1, and removing a row above it shifts it up, e.g. which 0
			// with sel 3 gives 2.
			int sel = mAdapter.getSelectedPosition();
			if (sel == which)
				mAdapter.setSelectedPosition(-1);
			else if (which < sel)
				mAdapter.setSelectedPosition(sel - 1);
			mAdapter.removeItem(which);
		}
	};

	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Row clicks are ignored in edit mode so that taps on rows while sorting do not
			// trigger navigation.
			if (!dragEnabled) {
				MenuItem it = mAdapter.getItemAt(position);
				mAdapter.setSelectedPosition(position);
				setMyESPNSelected(false);
                // Gives the footer its unselected look: selected state off and underline back on,
                // mirroring setMostReadSelected(false).
                if (mFooter != null) {
                    ESPNRelativeLayout linemost = (ESPNRelativeLayout) mFooter.findViewById(R.id.linemost);
                    UnderlinedTextView txt = (UnderlinedTextView) mFooter.findViewById(R.id.textmost);

                    if (linemost != null && txt != null) {
                        linemost.setSelectedState(false);
                        txt.setUnderlineEnabled(true);
                        txt.invalidate();
                    }
                }

				favSelectionChanged(it);
			}
		}
	};

	private View.OnClickListener mMostReadClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
            if (mFooter != null) {

                // Clears the list row and the header check before the footer is highlighted.
                resetSelection();

                ESPNRelativeLayout linemost = (ESPNRelativeLayout) mFooter.findViewById(R.id.linemost);
                UnderlinedTextView txt = (UnderlinedTextView) mFooter.findViewById(R.id.textmost);


                if (linemost != null && txt != null) {
                    linemost.setSelectedState(true);
                    txt.setUnderlineEnabled(false);
                    txt.invalidate();
                }
                favSelectionChanged(mMostReadItem);
            }
		}
	};

	private View.OnClickListener mAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing unless the host is a NetcoDataActivity; tablets toggle the menu, while
			// phones open the secondary menu.
			if (getActivity() instanceof NetcoDataActivity) {
				if (mIsTablet)
					((NetcoDataActivity) getActivity()).toggle();
				else
					((NetcoDataActivity) getActivity()).showSecondaryMenu();
			}
		}
	};

	private OnClickListener mEditCliked = new OnClickListener() {
		@Override
		public void onClick(View v) {
            setEditMode(true);
		}
	};

	private OnClickListener mCancelCliked = new OnClickListener() {
		@Override
		public void onClick(View v) {
            setEditMode(false);
            // mItems is refilled in place rather than replaced. The selected row is then looked up
            // again from the remembered item, because its index may have moved during the drag.
            if (mItems != null && mSavedList != null) {
                mItems.clear();
                mItems.addAll(mSavedList);
                if (mAdapter != null)
                    mAdapter.setSelectedPosition(mAdapter.getPosition(mSelectedMenuItem));
            }
		}
	};

	private OnClickListener mValidateCliked = new OnClickListener() {
		@Override
		public void onClick(View v) {
            setEditMode(false);
            if (mItems != null && mSavedList != null) {
			    // The snapshot takes the accepted order before the whole list is sent to be saved;
			    // success is handled in onRequestFinishedSuccess.
			    mSavedList.clear();
                mSavedList.addAll(mItems);
                loadRequest(DataService.WORKER_TYPE.SAVE_MENU_FAV, RequestManagerHelper.getSaveMenuFavBundle(mItems));
            }
		}
	};

	protected int getLayout() {
		return R.layout.fragment_left_menu;
	}

	public static LeftMenuFragment newInstance(int headers, int footers) {
		LeftMenuFragment f = new LeftMenuFragment();

		Bundle args = new Bundle();
		// Stores the counts in the fragment arguments under the keys "headers" and "footers".
		args.putInt("headers", headers);
		args.putInt("footers", footers);
		f.setArguments(args);

		return f;
	}

	public DragSortController getController() {
		return mController;
	}

	/**
	 * Set the ListView Adapter
	 */
	public void setListAdapter() {
		// Before the first GET_LEFT_MENU result, mItems is still null here; the loaded list is
		// passed later through setData.
		mAdapter = new LeftMenuAdapter(mItems, dragEnabled);
		mList.setAdapter(mAdapter);
	}

	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		// Dragging starts only from the drag_handle view, and click removal only from the
		// click_remove view, inside each row.
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);

		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(getLayout(), container, false);

		mIsTablet = getResources().getBoolean(R.bool.is_tablet);

		mEditButton = (ImageButton) view.findViewById(R.id.edit_button);
		if (mEditButton != null)
			mEditButton.setOnClickListener(mEditCliked);

		mCancelButton = (ImageButton) view.findViewById(R.id.cancel_button);
		if (mCancelButton != null)
			mCancelButton.setOnClickListener(mCancelCliked);

		mValidateButton = (ImageButton) view.findViewById(R.id.validate_button);
		if (mValidateButton != null)
			mValidateButton.setOnClickListener(mValidateCliked);

		mList = (DragSortListView) view.findViewById(android.R.id.list);
		mController = buildController(mList);
		// One controller serves as both float view manager and touch listener, so it must be built
		// before these calls.
		mList.setFloatViewManager(mController);
		mList.setOnTouchListener(mController);
		mList.setDropListener(onDrop);
		mList.setRemoveListener(onRemove);
		mList.setOnItemClickListener(mItemClick);
		// Applies the starting dragEnabled value (false unless changed) to the list and buttons;
		// the adapter does not exist yet at this point.
		setEditMode(dragEnabled);

		return view;
	}

	public void setSelectedMenuItem(MenuItem item) {
		// Continues unless the current item equals the new one, checked both ways so that either
		// side can be null. When both are null it still continues and only clears the selection.
		if ((mSelectedMenuItem == null || !mSelectedMenuItem.equals(item))
				&& (item == null || !item.equals(mSelectedMenuItem))) {
			mSelectedMenuItem = item;
			resetSelection();
			// An ALL item leaves everything cleared; MOST_READ maps to the footer, MY_ESPN to the
			// header, and any other type to its list row.
			if (item != null && item.menu_stream_type != AppHelper.STREAM_TYPE.ALL) {
				if (item.menu_stream_type == AppHelper.STREAM_TYPE.MOST_READ) {
					setMostReadSelected(true);
				} else if (item.menu_stream_type == AppHelper.STREAM_TYPE.MY_ESPN) {
					setMyESPNSelected(true);
				} else if (mItems != null && mAdapter != null) {
					mAdapter.setSelectedPosition(mAdapter.getPosition(item));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Order: remember the item, broadcast LeftFavSelected, broadcast StreamCategoryChanged and
	 * start home, then toggle the menu. getActivity() is dereferenced, so the fragment must be
	 * attached.
	 */
	private void favSelectionChanged(MenuItem it) {
		mSelectedMenuItem = it;
		Intent intent = new Intent("com.galvimex.andespnuk.LeftFavSelected");
		intent.putExtra("menu_item", it);
		getActivity().sendBroadcast(intent);

		changeCategoryStream(it);
		if (getActivity() instanceof NetcoDataActivity)
			((NetcoDataActivity)getActivity()).toggle();
	}

	private void changeCategoryStream(MenuItem it) {
		Intent intent = new Intent("com.galvimex.andespnuk.StreamCategoryChanged");
		intent.putExtra("menu_item", it);
		getActivity().sendBroadcast(intent);

		startHomeActivity(it);
	}

	private void startHomeActivity(MenuItem it) {
		Intent intent = IntentActionHelper.getHomeActionIntent(getActivity());
		intent.putExtra("menu_item", it);
		// CLEAR_TOP returns to an existing home activity and finishes those above it, and
		// NO_ANIMATION suppresses the transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fetched here so that the header and footer clicks have an item to dispatch.
		mMostReadItem = AppHelper.getMostReadMenuITem(getActivity());
		mMyESPNItem = AppHelper.getMyEspnMenuITem(getActivity());

		if (mList != null) {
            mFooter = LayoutInflater.from(getActivity()).inflate(R.layout.menu_left_footer, mList, false);

			View lineadd = mFooter.findViewById(R.id.lineadd);
			lineadd.setOnClickListener(mAddClick);

			View linemost = mFooter.findViewById(R.id.linemost);
			linemost.setOnClickListener(mMostReadClick);

            // Added as not selectable so it does not go through mItemClick; its linemost child has
            // its own listener.
            mList.addFooterView(mFooter, null, false);

		}

		findViewById(R.id.help_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentActionHelper.getHelpActionIntent(getActivity()));
			}
		});

		mImageHeader = (CheckableImageView)view.findViewById(R.id.image);

		// resetSelection unchecks the header, so setChecked(true) must come after it.
		mImageHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSelection();
				favSelectionChanged(mMyESPNItem);
				mImageHeader.setChecked(true);
			}
		});
	}

	/**
	 * Clears every visual selection (row, header, footer) and forgets the remembered item.
	 */
	private void resetSelection() {
        if (mAdapter != null)
		    mAdapter.setSelectedPosition(-1);
		mSelectedMenuItem = null;
		setMyESPNSelected(false);
		setMostReadSelected(false);
	}

	private void setMyESPNSelected(boolean isSelected) {
		if (mImageHeader != null)
			mImageHeader.setChecked(isSelected);
	}

	private void setMostReadSelected(boolean isSelected) {
        if (mFooter != null) {

            ESPNRelativeLayout linemost = (ESPNRelativeLayout) mFooter.findViewById(R.id.linemost);
            UnderlinedTextView txt = (UnderlinedTextView) mFooter.findViewById(R.id.textmost);

            if (linemost != null && txt != null) {
                linemost.setSelectedState(isSelected);
                txt.setUnderlineEnabled(!isSelected);
                txt.invalidate();
            }
        }
	}

	public void refresh() {
		loadRequest(DataService.WORKER_TYPE.GET_LEFT_MENU, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created before the first request so that the result can be handed to it.
		setListAdapter();
		refresh();
	}

	/**
	 * Every view is null-checked because this public method can run before onCreateView. Edit is
	 * visible only outside edit mode; cancel and validate are visible only inside it.
	 */
	public void setEditMode(boolean editable) {
		dragEnabled = editable;
		if (mList != null)
			mList.setDragEnabled(dragEnabled);
		if (mAdapter != null)
			mAdapter.setEditMode(editable);
		if (mEditButton != null)
			mEditButton.setVisibility(dragEnabled ? View.GONE : View.VISIBLE);
		if (mCancelButton != null)
			mCancelButton.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
		if (mValidateButton != null)
			mValidateButton.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
	}

	private BroadcastReceiver onRightMenuFavChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so updates to the right-hand favourites refresh this menu only
		// while it is resumed.
		getActivity().registerReceiver(onRightMenuFavChanged, new IntentFilter("com.galvimex.andespnuk.RightFavChanged"));
		mRegistered = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRegistered) {
			getActivity().unregisterReceiver(onRightMenuFavChanged);
		}
		mRegistered = false;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case GET_LEFT_MENU:
			// The snapshot is a separate copy, so later drags in mItems leave it unchanged. The
			// edit button is shown only for a non-empty list.
			mItems = payload.getParcelableArrayList("result");
			if (mItems != null)
				mSavedList = new ArrayList<MenuItem>(mItems);
			if (mAdapter != null)
				mAdapter.setData(mItems);
            if (mEditButton != null) {
                if (mItems != null && mItems.size() != 0) {
                    mEditButton.setVisibility(View.VISIBLE);
                } else {
                    mEditButton.setVisibility(View.GONE);
                }
            }
			break;
		case SAVE_MENU_FAV:
			// Tells other listeners that the left favourites were stored.
			getActivity().sendBroadcast(new Intent("com.galvimex.andespnuk.LeftFavChanged"));
            if (mEditButton != null) {
                if (mItems != null && mItems.size() != 0) {
                    mEditButton.setVisibility(View.VISIBLE);
                } else {
                    mEditButton.setVisibility(View.GONE);
                }
            }
			break;
		}
	}

	/**
	 * Failed requests leave the list, the snapshot and the buttons as they are.
	 */
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType,
			Bundle payload) {

	}
}
