/*
 * Describes one alert subscription, built either from a JSON object or from a Parcel. The JSON
 * constructor fills the descriptive fields first and then builds uid from category, type, name and
 * filter value. It uses that uid to read cached state from CacheHelper when the JSON lacks enabled
 * or id. Only reg_id and alerted change after construction, through setPreferences, setAlerted and
 * refreshAlerted. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import org.json.JSONObject;

public class AlertItem implements Parcelable {

	// PARSER
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String VALUE = "value";
	public static final String DESC = "description";
	public static final String FILTER_NAME = "filterName";
	public static final String FILTER_VALUE = "filterValue";
	public static final String NAME = "name";
	public static final String CATEGORY = "category";
	public static final String TYPE = "type";
	public static final String ENABLED = "enabled";

	/**
	 * Three underscore-joined parts are used without a filter value and four with one. A null part
	 * is rendered by String.format as the text null.
	 */
	private static final String UID_FORMAT = "%1$s_%2$s_%3$s";
	private static final String UID_FORMAT_2 = "%1$s_%2$s_%3$s_%4$s";
	
	private static final String SOCCER_NEWS = "soccer news";
	
	public final String description;	
	public final String name;
	public final String category;
	public final String type;
	public final String uid;
	public final String filter_value;
	public final String display_name;
	public String reg_id;
	private boolean alerted = false;

	public AlertItem(Context context, JSONObject obj) {
		this.description = getDescription(context, obj);
		// The match ignores case, so the lowercase constant still matches the description after
		// getDescription passes it through AppHelper.toUpperCase. A match shows the localized
		// string resource and anything else shows the description itself.
		if(!TextUtils.isEmpty(this.description) && description.equalsIgnoreCase(SOCCER_NEWS))
			this.display_name = context.getString(R.string.alerts_football_news);
		else
			this.display_name = this.description;
		
		this.filter_value = getFilterValue(obj);
		this.name = getName(obj);
		this.type = DataUtil.manageString(obj, TYPE);
		this.category = DataUtil.manageString(obj, CATEGORY);
		// getUid reads category, type, name and filter_value, and getAlerted and the reg_id lookup
		// read uid, so these steps must stay in this order. For example, category a, type b, name
		// c and no filter value format to a_b_c before the upper-case step.
		this.uid = getUid();
		alerted = getAlerted(context, obj);
		// An id in the JSON wins; otherwise the register id cached under this uid is used.
		if (obj.has(ID)) {
			reg_id = DataUtil.manageString(obj, ID);
		} else {
			reg_id = CacheHelper.getAlertRegisterId(context, uid);
		}
	}

	public AlertItem(Parcel in) {
		description = in.readString();
		name = in.readString();
		type = in.readString();
		category = in.readString();
		uid = in.readString();
		reg_id = in.readString();
		// alerted travels as a byte, where 1 means true.
		alerted = in.readByte() == 1;
		filter_value = in.readString();
		display_name = in.readString();
	}
	
	/**
	 * filterValue is preferred over value, and null is returned when neither key exists.
	 */
	private String getFilterValue(JSONObject obj){
		String ret = null;
		if(obj.has(FILTER_VALUE)){
			ret = DataUtil.manageString(obj, FILTER_VALUE);
		}else if(obj.has(VALUE)){
			ret = DataUtil.manageString(obj, VALUE);
		}
		return ret;
	}
	
	private boolean getAlerted(Context context, JSONObject obj){
		boolean ret;
		// When enabled is present its JSON value decides, defaulting to false; otherwise the
		// cached flag for uid is used, so uid must already be set.
		if(obj.has(ENABLED)){
			ret = DataUtil.manageBoolean(obj, ENABLED, false);
		}else{
			ret = CacheHelper.isAlerted(context, uid);
		}
		return ret;
	}
	
	/**
	 * Re-reads the cached flag for uid, for use after the cache has changed outside this object.
	 */
	public void refreshAlerted(Context context){
		alerted = CacheHelper.isAlerted(context, uid);
	}
	
	private String getDescription(Context context, JSONObject obj){
		return AppHelper.toUpperCase(DataUtil.manageString(obj, DESC));
	}
	
	/**
	 * name is preferred over filterName, and null is returned when neither key exists.
	 */
	private String getName(JSONObject obj){
		String name = null;
		if(obj.has(NAME)){
			name = DataUtil.manageString(obj, NAME);
		}else if(obj.has(FILTER_NAME)){
			name = DataUtil.manageString(obj, FILTER_NAME);
		}
		return name;
	}
	
	/**
	 * A null or empty filter_value selects the three-part format, and any other value selects the
	 * four-part one.
	 */
	private String getUid(){
		String ret;
		if(TextUtils.isEmpty(filter_value))
			ret = AppHelper.toUpperCase(String.format(UID_FORMAT, category, type, name));
		else
			ret = AppHelper.toUpperCase(String.format(UID_FORMAT_2, category, type, name, filter_value));
		return ret;
	}
	
	/**
	 * A null object is ignored. Otherwise both reg_id and alerted are overwritten, with alerted
	 * defaulting to false when enabled is absent.
	 */
	public void setPreferences(JSONObject obj) {
		if (obj != null) {
			reg_id = DataUtil.manageString(obj, ID);
			alerted = DataUtil.manageBoolean(obj, ENABLED, false);
		}
	}

	public boolean hasBeenRegistered() {
		return !TextUtils.isEmpty(reg_id);
	}

	public void setAlerted(boolean alerted) {
		this.alerted = alerted;
	}

	public boolean getAlerted() {
		return alerted;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(description);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(category);
		dest.writeString(uid);
		dest.writeString(reg_id);
		dest.writeByte((byte) (alerted ? 1 : 0));
		dest.writeString(filter_value);
		dest.writeString(display_name);
	}

	/**
	 * Rebuilds items through the Parcel constructor, which reads fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<AlertItem> CREATOR = new Parcelable.Creator<AlertItem>() {
		@Override
		public AlertItem createFromParcel(Parcel in) {
			return new AlertItem(in);
		}

		@Override
		public AlertItem[] newArray(int size) {
			return new AlertItem[size];
		}

	};
}
