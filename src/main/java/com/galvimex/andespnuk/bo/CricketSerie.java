/*
 * Groups CricketMatch entries under a serie name and marks where each run of matches with the same
 * group begins. Callers add matches with addItem and then call resolveGroup. resolveGroup walks
 * items in list order and sets start_group on any match whose group_text differs, ignoring case,
 * from the match before it. Parceling writes the name and then the list, and the Parcel
 * constructor reads them back in that order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CricketSerie implements Parcelable {
		
	public final ArrayList<CricketMatch> items;
	public final String serie_name;
	
	public CricketSerie(Context context, String name) {		
		this.items = new ArrayList<CricketMatch>();
		this.serie_name = name;
	}

	public CricketSerie(Parcel parcel) {
		this.items = new ArrayList<CricketMatch>();
		serie_name = parcel.readString();	
		parcel.readList(items, CricketMatch.class.getClassLoader());
	}
	
	/**
	 * Null matches are dropped, so resolveGroup can read group_text from every element without a
	 * null check.
	 */
	public void addItem(CricketMatch match) {
		if (match != null)
			items.add(match);
	}


	/**
	 * Returns false when both values are null or are equal ignoring case, and true when only one
	 * is null or they differ. For example ("A","a") gives false and (null,"A") gives true.
	 */
	private boolean catChanged(String one, String second) {
		boolean changed = true;
		
		if ((one == null) && (second == null) )
			changed = false;
		else if (((one != null) || (second != null)) && 
				 ((one == null) || (second == null))) {
			changed = true;
		} else if (one.equalsIgnoreCase(second)) {
			changed = false;
		}
		
		return changed;
	}
	
	
	/**
	 * The first match is compared against null, so it starts a group unless its group_text is also
	 * null. This method only ever sets start_group to true and never resets it.
	 */
	public void resolveGroup() {		
		String prev = null;
		for (CricketMatch current : items) {
			if (catChanged(prev, current.group_text)) {
				current.start_group = true;
			}
			prev = current.group_text;
		}
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(serie_name);
		parcel.writeList(items);
	}
	
  	public static final Parcelable.Creator<CricketSerie> CREATOR = new Parcelable.Creator<CricketSerie>() {
        public CricketSerie createFromParcel(Parcel parcel) {
            return new CricketSerie(parcel);
        }
 
        public CricketSerie[] newArray(int size) {
            return new CricketSerie[size];
        }
    };
	
}
