/*
 * Splits one set score string into a main part and an optional part after the first dash, and
 * keeps both as text and as integers for comparison. TennisPlayer builds one per line score, and
 * TennisMatch sums the two integers to compare players.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TennisScore implements Parcelable {

	public final String         score, scoreSup;
	public final int         scoreInt, scoreSupInt;
	private static String       SCORE_SEPARATOR = "-";

	/**
	 * "7-5" gives score "7", scoreSup "5" and ints 7 and 5; "6" gives scoreSup null and
	 * scoreSupInt 0; null or empty input keeps score as passed and leaves both ints 0.
	 */
	public TennisScore(Context context, String score) {
		if (!TextUtils.isEmpty(score)) {
			if (score.contains(SCORE_SEPARATOR)) {
				String[] values = score.split(SCORE_SEPARATOR, 2);

				if (values != null && values.length == 2) {
					score = values[0];
					scoreSup = values[1];
				} else{
					scoreSup = null;
				}
			} else{
				scoreSup = null;
			}
		} else{
			scoreSup = null;
		}

        this.score = score;

		scoreInt = getIntegerValue(this.score);
		scoreSupInt = getIntegerValue(scoreSup);
	}

	/**
	 * Returns 0 for null, empty or non-numeric text instead of throwing.
	 */
	private int getIntegerValue(final String score) {
		int result = 0;

		if (!TextUtils.isEmpty(score)) {
			try {
				result = Integer.parseInt(score);

			} catch (NumberFormatException e) {
			}
		}

		return result;
	}

	/**
	 * Reads in the same order writeToParcel writes; the ints are restored directly rather than
	 * parsed again.
	 */
	public TennisScore(Parcel source) {
		score = source.readString();
        scoreSup = source.readString();
        scoreInt = source.readInt();
        scoreSupInt = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(score);
        dest.writeString(scoreSup);
        dest.writeInt(scoreInt);
        dest.writeInt(scoreSupInt);
	}

	public static final Parcelable.Creator<TennisScore> CREATOR = new Parcelable.Creator<TennisScore>() {

		public TennisScore createFromParcel(Parcel source) {
			return new TennisScore(source);
		}

		public TennisScore[] newArray(int size) {
			return new TennisScore[size];
		}
	};
}
