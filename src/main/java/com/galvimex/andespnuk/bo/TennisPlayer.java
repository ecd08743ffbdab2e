/*
 * Holds one competitor of a tennis match: upper-cased names, a winner flag and an ordered list of
 * per-set TennisScore objects built from the "linescores" array. TennisMatch creates these from
 * JSON and reads scores by index through getScore. The Parcel constructor restores the same fields
 * in the order writeToParcel writes them.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TennisPlayer implements Parcelable {

	private static String             SCORE            = "score";
	private static String             SCRORES          = "linescores";

	private static String             LASTNAME         = "lastName";
	private static String             FIRSTNAME        = "firstName";
	private static String             ISWINNER         = "isWinner";

	private static String             FULLNAME_FORMAT  = "%1$s %2$s";

	private static String             SCORE_SEPARATOR  = "-";
	private static String             FORMAT_SCORE     = "%1$s<sup><small>%2$s</small></sup>";

	public final String               lastName;
	public final String               firstName;
	/**
	 * Null unless both names are non-empty.
	 */
	public final String               fullName;
	public final boolean              is_winner;

	public final ArrayList<TennisScore> scores           = new ArrayList<TennisScore>();

	public TennisPlayer(Context context, JSONObject json) {
		lastName = toUpperCase(DataUtil.manageString(json, LASTNAME));
		firstName = toUpperCase(DataUtil.manageString(json, FIRSTNAME));
		is_winner = DataUtil.manageBoolean(json, ISWINNER, false);
		// Called after both names are assigned, since it reads those fields.
		fullName = getFullName();

		// Each line score's "score" string becomes one TennisScore, so the list index is the set
		// position; a JSON error stops the loop and keeps earlier entries.
		if (json.has(SCRORES)) {
			try {
				JSONArray linescore = json.getJSONArray(SCRORES);
				for (int i = 0; i < linescore.length(); i++) {
					JSONObject score = linescore.getJSONObject(i);
					String oneScore = DataUtil.manageString(score, SCORE);
					scores.add(new TennisScore(context, oneScore));
				}

			} catch (JSONException e) {
			}
		}
	}

	private String getFullName() {
		String result = null;

		if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
			result = String.format(FULLNAME_FORMAT, firstName, lastName);
		}

		return result;
	}

	/**
	 * Splits on the first dash only and wraps the rest as superscript HTML, so "7-5" becomes
	 * "7<sup><small>5</small></sup>"; strings without a dash, and null or empty input, come back
	 * unchanged.
	 */
	private String parseScore(String score) {
		if (!TextUtils.isEmpty(score)) {
			if (score.contains(SCORE_SEPARATOR)) {
				String[] values = score.split(SCORE_SEPARATOR, 2);

				if (values != null && values.length == 2) {
					score = String.format(FORMAT_SCORE, values[0], values[1]);
				}
			}
		}

		return score;
	}

	/**
	 * Upper-cases with Locale.UK so the result does not depend on the device locale; null and
	 * empty strings pass through.
	 */
	private String toUpperCase(String str) {
		if (!TextUtils.isEmpty(str)) {
			str = str.toUpperCase(Locale.UK);
		}

		return str;
	}

	/**
	 * Returns null rather than throwing when the position is past the last set;
	 * TennisMatch.scoreCompare checks for that null.
	 */
	public TennisScore getScore(int position) {
		return position < scores.size() ? scores.get(position) : null;
	}

	public boolean hasScore() {
		return scores.size() > 0;
	}

	/**
	 * Order must mirror writeToParcel: last name, first name, winner byte, scores, full name.
	 */
	public TennisPlayer(Parcel source) {
		lastName = source.readString();
		firstName = source.readString();
		is_winner = source.readByte() == (byte) 1;
		source.readList(scores, TennisScore.class.getClassLoader());
		fullName = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lastName);
		dest.writeString(firstName);
		dest.writeByte((byte) (is_winner ? 1 : 0));
		dest.writeList(scores);
		dest.writeString(fullName);
	}

	public static final Parcelable.Creator<TennisPlayer> CREATOR = new Parcelable.Creator<TennisPlayer>() {

		public TennisPlayer createFromParcel(Parcel source) {
			return new TennisPlayer(source);
		}

		public TennisPlayer[] newArray(int size) {
			return new TennisPlayer[size];
		}
	};

}
