/*
 * Holds one standings row read from an XmlNode. Id, country, points, position and team name come
 * from the node's attributes, while name and image come from the first matching child values.
 * Points and position stay as strings exactly as read. The Parcel constructor and writeToParcel
 * share one field order: the long id first, then six strings.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andespnuk.xml.XmlNode;
import com.galvimex.andespnuk.xml.XmlParser;

import java.util.Locale;

public class FormulaTablesItem implements Parcelable{
	private static String ID = "id";
	private static String COUNTRY = "country";
	private static String TOTAL_POINTS = "totalPoints";
	private static String POSITION = "position";
	private static String TEAM_NAME = "teamName";
	private static String NAME = "name";
	private static String IMAGE = "imageUrl";
	public final long id;
	public final String country;
	public final String total_points;
	public final String position;
	public final String team_name;
	public final String name;
	public final String image;
		
	public FormulaTablesItem(Context context, XmlNode node) {
		// 0L is passed to manageAttrLong as the default for the id.
		this.id = XmlParser.manageAttrLong(node, ID, 0L); 
		this.country = node.getAttributeValue(COUNTRY);
		this.total_points = node.getAttributeValue(TOTAL_POINTS);
		this.position = node.getAttributeValue(POSITION);
		this.team_name = node.getAttributeValue(TEAM_NAME);
		// Upper-casing keeps a null name as null and does not vary with the device locale.
		this.name = toUpperCase(node.getFirstOccurenceValue(NAME));
		this.image = node.getFirstOccurenceValue(IMAGE);
	}
	
	/**
	 * Locale.UK avoids locale-specific case rules, such as the Turkish dotless i.
	 */
	public String toUpperCase(String in) {
		return in != null ? in.toUpperCase(Locale.UK) : in;
    }
	
	/**
	 * The order must match writeToParcel exactly, because Parcel values are positional and carry
	 * no keys.
	 */
	public FormulaTablesItem(Parcel parcel) {
		this.id = parcel.readLong();
		this.country = parcel.readString();
		this.total_points = parcel.readString();
		this.position = parcel.readString();
		this.team_name = parcel.readString();
		this.name = parcel.readString();
		this.image = parcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeString(country);
		parcel.writeString(total_points);
		parcel.writeString(position);
		parcel.writeString(team_name);
		parcel.writeString(name);
		parcel.writeString(image);
	}
	
  	public static final Parcelable.Creator<FormulaTablesItem> CREATOR = new Parcelable.Creator<FormulaTablesItem>() {
        public FormulaTablesItem createFromParcel(Parcel parcel) {
            return new FormulaTablesItem(parcel);
        }
 
        public FormulaTablesItem[] newArray(int size) {
            return new FormulaTablesItem[size];
        }
    };
}
