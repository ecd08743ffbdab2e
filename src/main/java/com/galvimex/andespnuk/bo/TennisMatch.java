/*
 * Builds one tennis match row from a JSON event object plus an optional grouping object, and lets
 * it travel between Android components as a Parcelable. The constructor reads the date and status
 * first, then derives a header label from them, then builds a TennisPlayer per competitor, and
 * each player builds its own TennisScore list. Three date formats and the live label are static
 * and are filled from string resources by the first instance built from JSON, so later instances
 * and getGroupText share them. writeToParcel and the Parcel constructor must handle fields in the
 * same order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TennisMatch implements Parcelable {

	/**
	 * Filled together with the two display formats below on the first JSON construction, and null
	 * until then.
	 */
	private static String     sLiveString       = null;
	private static SimpleDateFormat sTodayDateFormat = null;
	private static SimpleDateFormat sDateFormat       = null;

	/**
	 * Parses server timestamps; the first-construction block switches its time zone to GMT before
	 * that constructor's getDate call.
	 */
	private static SimpleDateFormat sInputDateFormat = new SimpleDateFormat(
	        "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

	/**
	 * Status codes that initStatus compares without regard to case.
	 */
	private static String           FT               = "post";
	private static String           IN_PROGRESS      = "in";
	private static String           SCHEDULED        = "pre";
	private static String           FIXTURE          = "fixture";

	public enum TENNIS_STATUS {
		FINISHED,
		LIVE,
		SCHEDULED,
		OTHER
	}

	public final String                   category;
	public final String                   group_text;
	/**
	 * The only mutable field; it defaults to false and is carried through the parcel.
	 */
	public boolean                        start_group     = false;
	/**
	 * Milliseconds since the epoch, or 0 when the date is missing or unparsable.
	 */
	public final long                     match_date;

	public final ArrayList<TennisPlayer>  players         = new ArrayList<TennisPlayer>();

	public final TENNIS_STATUS            status;
	public final boolean                  is_today;

	private static final String           MATCHDATE        = "date";
	private static final String           COMPETITORS      = "competitors";
	private static final String           STATUS           = "status";
	private static final String           CATEGORIES       = "categories";
	private static final String           DESCRIPTION      = "description";

	public TennisMatch(Context context, final JSONObject jsonObject,
	        final JSONObject groupingObject) {
		// A null sTodayDateFormat marks that nothing is set up yet, so all four static values come
		// from the first context and are reused afterwards.
		if (sTodayDateFormat == null) {
			sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			sTodayDateFormat = new SimpleDateFormat(
			        context.getString(R.string.soccer_date_today), Locale.US);
			sDateFormat = new SimpleDateFormat(
			        context.getString(R.string.soccer_date), Locale.US);
			sLiveString = context.getString(R.string.soccer_date_live);
		}

		category = AppHelper.toUpperCase(getCategory(groupingObject));
		match_date = getDate(DataUtil.manageString(jsonObject, MATCHDATE));
		// status must be known before the group text is built
		status = initStatus(DataUtil.manageString(jsonObject, STATUS));
		// Also needs match_date and the static formats, both set above.
		group_text = AppHelper.toUpperCase(getGroupText(context));

		is_today = AppHelper.isToday(match_date);

		// init players
		if (jsonObject.has(COMPETITORS)) {
			try {
				JSONArray arrPlayers = jsonObject.getJSONArray(COMPETITORS);
				for (int i = 0; i < arrPlayers.length(); ++i) {
					JSONObject player = arrPlayers.getJSONObject(i);
					players.add(new TennisPlayer(context, player));
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Returns the description of the first entry in the categories array, or null when the
	 * grouping object is null, has no categories, or the array is empty; a JSON error is printed
	 * and also gives null.
	 */
	private String getCategory(final JSONObject groupingObject) {
		String category = null;
		if (groupingObject != null
		        && groupingObject.has(CATEGORIES)) {
			try {
				JSONArray categories = groupingObject.getJSONArray(CATEGORIES);
				if (categories.length() > 0) {
					category = DataUtil.manageString(
					        categories.getJSONObject(0), DESCRIPTION);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return category;
	}

	/**
	 * Compares the set at the given index in a two-player match by summing each side's main and
	 * superscript numbers; for example "7-5" against "6" gives 12 > 6, so true. Any other player
	 * count, a missing score on either side, or a tie gives false.
	 */
	public boolean scoreCompare(int position) {
		boolean result = false;
		if (players.size() == 2) {
			TennisPlayer player1 = players.get(0);
			TennisPlayer player2 = players.get(1);

			TennisScore score1 = player1.getScore(position);
			TennisScore score2 = player2.getScore(position);

			if (score1 != null && score2 != null) {
				result = score1.scoreInt + score1.scoreSupInt > score2.scoreInt
				        + score2.scoreSupInt;
			}
		}

		return result;
	}

	/**
	 * Maps "in" to LIVE, "post" to FINISHED, and "pre" or "fixture" to SCHEDULED, ignoring case;
	 * null, empty or any other code becomes OTHER.
	 */
	private TENNIS_STATUS initStatus(String status) {
		TENNIS_STATUS result;
		if (TextUtils.isEmpty(status)) {
			result = TENNIS_STATUS.OTHER;
		} else if (status.equalsIgnoreCase(IN_PROGRESS)) {
			result = TENNIS_STATUS.LIVE;
		} else if (status.equalsIgnoreCase(FT)) {
			result = TENNIS_STATUS.FINISHED;
		} else if (status.equalsIgnoreCase(FIXTURE) || status.equalsIgnoreCase(SCHEDULED)) {
			result = TENNIS_STATUS.SCHEDULED;
		} else {
			result = TENNIS_STATUS.OTHER;
		}

		return result;
	}

	/**
	 * Live matches get the fixed live label; others use the today pattern or the general pattern,
	 * depending on whether match_date falls today. The context argument is not read here.
	 */
	public String getGroupText(Context context) {
		String result;

		if (status == TENNIS_STATUS.LIVE)
			result = sLiveString;
		else
			result = AppHelper.isToday(match_date) ? sTodayDateFormat
			        .format(new Date(match_date))
			        : sDateFormat.format(new Date(match_date));

		return result;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with category last.
	 */
	public TennisMatch(Parcel source) {
		match_date = source.readLong();
		group_text = source.readString();
		source.readList(players, TennisPlayer.class.getClassLoader());
		// The status travels as its enum ordinal, so reordering TENNIS_STATUS changes how these
		// ints are read.
		status = TENNIS_STATUS.values()[source.readInt()];
		start_group = source.readByte() == (byte) 1;
		is_today = source.readByte() == (byte) 1;
		category = source.readString();
	}

	/**
	 * Reports the first player's winner flag, and false when there are no players.
	 */
	public boolean playerOneIsWinner() {
		boolean result = false;
		if (players.size() > 0) {
			TennisPlayer player = players.get(0);
			result = player.is_winner;
		}

		return result;
	}

	/**
	 * Parses with sInputDateFormat in GMT; an empty string or a ParseException yields 0.
	 */
	private long getDate(String date) {
		long value = 0;
		if (!TextUtils.isEmpty(date)) {
			try {
				Date parsed = sInputDateFormat.parse(date);
				if (parsed != null) {
					value = parsed.getTime();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	private String toUpperCase(String str) {
		if (!TextUtils.isEmpty(str)) {
			str = str.toUpperCase(Locale.UK);
		}

		return str;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean hasPlayer() {
		return players.size() > 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(match_date);
		dest.writeString(group_text);
		dest.writeList(players);
		dest.writeInt(status.ordinal());
		dest.writeByte((byte) (start_group ? 1 : 0));
		dest.writeByte((byte) (is_today ? 1 : 0));
		dest.writeString(category);
	}

	public static final Parcelable.Creator<TennisMatch> CREATOR = new Parcelable.Creator<TennisMatch>() {

		public TennisMatch createFromParcel(Parcel source) {
			return new TennisMatch(source);
		}

		public TennisMatch[] newArray(int size) {
			return new TennisMatch[size];
		}
	};
}
