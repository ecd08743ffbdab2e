/*
 * Holds one cricket innings read from a JSON object, along with a short, sorted selection of its
 * batting and bowling entries for display. The JSON constructor reads the scalar fields first and
 * then builds the batting and bowling lists. The sorting and trimming of those lists depend on the
 * owning CricketMatch's status and on this innings' liveCurrentName, so both must be set
 * beforehand. CricketMatch.loadEvents creates each instance and afterwards may set start_group.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketInning implements Parcelable {

    public static final String INNINGSID = "inningsId";
    public static final String BOWLINGTEAMID = "bowlingTeamId";
    public static final String BATTINGTEAMID = "battingTeamId";
    public static final String INNINGSNUMBER = "inningsNumber";
    public static final String RUNS = "runs";
    public static final String PENALTIES = "penalties";
    public static final String WICKETS = "wickets";
    public static final String WIDES = "wides";
    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<CricketInning> CREATOR = new Parcelable.Creator<CricketInning>() {
        @Override
        public CricketInning createFromParcel(Parcel source) {
            return new CricketInning(source);
        }

        @Override
        public CricketInning[] newArray(int size) {
            return new CricketInning[size];
        }
    };
    private static final String BOWLING = "bowling";
    private static final String BATTING = "batting";
    private static final String OVER = "over";
    private static final String INNINGSNUMTH = "inningsNumth";
    private static final String LIVECURRENTNAME = "liveCurrentName";
    /**
     * Values of liveCurrentName compared without regard to case: the innings-level marker for the
     * innings in play, and the player-level markers that put the striker or current bowler first.
     */
    private static final String CURRENT_INNINGS = "current innings";
    private static final String STRIKER_ONE = "striker";
    private static final String STRIKER_TWO = "non-strike";
    private static final String BOWLER_ONE = "current bowler";
    private static final String BOWLER_TWO = "previous bowler";
    public final long inningsId;
    public final long bowlingTeamId;
    public final long battingTeamId;
    public final int inningsNumber;
    public final int runs;
    public final String penalties;
    public final int wickets;
    public final String wides;
    /**
     * When built from JSON, holds at most three entries, or at most two when the match is live and
     * this is the current innings.
     */
    public final ArrayList<CricketBatting> battings = new ArrayList<CricketBatting>();
    public final ArrayList<CricketBowling> bowlings = new ArrayList<CricketBowling>();
    public final String over;
    public final String inningsNumth;
    public final String group_text;
    public final String liveCurrentName;
    /**
     * Not final: CricketMatch.loadEvents sets it after construction when this innings begins a new
     * inningsNumth group; it is also carried through the parcel.
     */
    public boolean start_group = false;

    public CricketInning(Context context, JSONObject json, final CricketMatch match, int position) {
        this.inningsId = DataUtil.manageLong(json, INNINGSID);
        this.bowlingTeamId = DataUtil.manageLong(json, BOWLINGTEAMID);
        this.inningsNumber = DataUtil.manageInt(json, INNINGSNUMBER);
        this.battingTeamId = DataUtil.manageLong(json, BATTINGTEAMID);
        this.runs = DataUtil.manageInt(json, RUNS);
        this.penalties = DataUtil.manageString(json, PENALTIES);
        this.wickets = DataUtil.manageInt(json, WICKETS);
        this.wides = DataUtil.manageString(json, WIDES);
        this.over = DataUtil.manageString(json, OVER);
        this.inningsNumth = DataUtil.manageString(json, INNINGSNUMTH);
        // getGroupText reads inningsNumth, so this line must stay after the one that assigns it.
        this.group_text = getGroupText(context);
        // Must be assigned before initializeBatting and initializeBowling run, because their
        // comparators and trim step read it through isCurretInning.
        this.liveCurrentName = DataUtil.manageString(json, LIVECURRENTNAME);

        // Without a batting key, battings stays empty; a JSONException is printed and the list
        // keeps whatever was added before it.
        if (json.has(BATTING)) {
            try {
                initializeBatting(context, json.getJSONArray(BATTING), match);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has(BOWLING)) {
            try {
                initializeBowling(context, json.getJSONArray(BOWLING), match);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inningsNumber sits between the
     * two team ids in both.
     */
    public CricketInning(Parcel parcel) {
        inningsId = parcel.readLong();
        bowlingTeamId = parcel.readLong();
        inningsNumber = parcel.readInt();
        battingTeamId = parcel.readLong();
        runs = parcel.readInt();
        penalties = parcel.readString();
        wickets = parcel.readInt();
        wides = parcel.readString();
        parcel.readList(battings, CricketBatting.class.getClassLoader());
        parcel.readList(bowlings, CricketBowling.class.getClassLoader());
        over = parcel.readString();
        inningsNumth = parcel.readString();
        group_text = parcel.readString();
        start_group = (parcel.readByte() == 1);
        liveCurrentName = parcel.readString();
    }

    /**
     * Fills the innings string resource with inningsNumth and uppercases the result through
     * AppHelper.
     */
    public String getGroupText(Context context) {
        return AppHelper.toUpperCase(context.getString(R.string.innings, inningsNumth));
    }

    /**
     * True only for non-empty text equal to "current innings" ignoring case; null and empty text
     * give false.
     */
    private boolean isCurretInning(String livestatus) {
        return !TextUtils.isEmpty(livestatus) && livestatus.equalsIgnoreCase(CURRENT_INNINGS);
    }

    /**
     * Parses every entry into a temporary list, sorts it, then copies only the first few into
     * battings, so the other entries are dropped.
     */
    private void initializeBatting(Context context, JSONArray batting, final CricketMatch match) {
        ArrayList<CricketBatting> bat = new ArrayList<CricketBatting>();
        if (batting != null && batting.length() > 0) {
            for (int i = 0; i < batting.length(); i++) {
                try {
                    // An entry that fails to parse is printed and skipped, so the remaining
                    // entries still load.
                    bat.add(new CricketBatting(context, batting.getJSONObject(i), match));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (bat.size() > 0) {
                Collections.sort(bat, new Comparator<CricketBatting>() {
                    @Override
                    public int compare(CricketBatting s1, CricketBatting s2) {
                        int order = 0;
                        // Live current innings: players with a liveCurrentName come before those
                        // without, and the "striker" comes first. For example, [non-strike,
                        // striker, unnamed] sorts to [striker, non-strike, unnamed].
                        if (match.status == CricketMatch.CRICKET_STATUS.LIVE && isCurretInning(liveCurrentName)) {
                            if (!TextUtils.isEmpty(s1.liveCurrentName) && !TextUtils.isEmpty(s2.liveCurrentName)) {
                                if (s2.liveCurrentName.equalsIgnoreCase(STRIKER_ONE)) {
                                    order = 1;
                                } else {
                                    order = -1;
                                }
                            } else if (TextUtils.isEmpty(s2.liveCurrentName)) {
                                if (!TextUtils.isEmpty(s1.liveCurrentName)) {
                                    order = -1;
                                }
                            } else {
                                order = 1;
                            }
                        } else {
                            // Otherwise the order is descending by runs, so with 12, 48 and 30 the
                            // result is 48, 30, 12.
                            if (s1.runs == s2.runs) {
                                order = 0;
                            } else {
                                if (s1.runs >= s2.runs) {
                                    order = -1;
                                } else {
                                    order = 1;
                                }
                            }
                        }
                        return order;
                    }
                });

                // Number of sorted entries to look at: two in a live current innings, three
                // otherwise.
                final int order;
                if (match.status == CricketMatch.CRICKET_STATUS.LIVE && isCurretInning(liveCurrentName)) {
                    order = 2;
                } else {
                    order = 3;
                }
                for (int i = 0; i < order && i < bat.size(); ++i) {
                    CricketBatting bo = bat.get(i);
                    // In the live case, only named entries are copied; because the sort puts them
                    // first, this keeps at most the striker and non-striker, and an unnamed player
                    // is never added.
                    if (order == 2 && !TextUtils.isEmpty(bo.liveCurrentName)) {
                        battings.add(bat.get(i));
                    } else if (order != 2) {
                        battings.add(bat.get(i));
                    }
                }
            }
        }
    }

    /**
     * Returns null for any index outside the list, including negative ones, instead of throwing.
     */
    public CricketBatting getBatting(int pos) {
        return battings != null && pos < battings.size() && pos >= 0 ? battings.get(pos) : null;
    }

    public CricketBowling getBowling(int pos) {
        return bowlings != null && pos < bowlings.size() && pos >= 0 ? bowlings.get(pos) : null;
    }

    /**
     * Same parse, sort and trim as initializeBatting, using bowler markers and bowling figures.
     */
    private void initializeBowling(Context context, JSONArray bowling, final CricketMatch match) {
        ArrayList<CricketBowling> bat = new ArrayList<CricketBowling>();
        if (bowling != null && bowling.length() > 0) {
            for (int i = 0; i < bowling.length(); i++) {
                try {
                    bat.add(new CricketBowling(context, bowling.getJSONObject(i), match));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (bat.size() > 0) {
                Collections.sort(bat, new Comparator<CricketBowling>() {
                    @Override
                    public int compare(CricketBowling s1, CricketBowling s2) {
                        int order = 0;
                        // Live current innings: named bowlers come before unnamed ones, and the
                        // "current bowler" comes first.
                        if (match.status == CricketMatch.CRICKET_STATUS.LIVE && isCurretInning(liveCurrentName)) {
                            if (!TextUtils.isEmpty(s1.liveCurrentName) && !TextUtils.isEmpty(s2.liveCurrentName)) {
                                if (s2.liveCurrentName.equalsIgnoreCase(BOWLER_ONE)) {
                                    order = 1;
                                } else {
                                    order = -1;
                                }
                            } else if (TextUtils.isEmpty(s2.liveCurrentName)) {
                                if (!TextUtils.isEmpty(s1.liveCurrentName)) {
                                    order = -1;
                                }
                            } else {
                                order = 1;
                            }
                        } else {
                            // Otherwise more wickets come first and fewer runs conceded break
                            // ties. For example, A 3 for 40, B 3 for 25 and C 4 for 60 sort to C,
                            // B, A.
                            if (s1.wickets == s2.wickets) {
                                if (s1.conceded == s2.conceded) {
                                    order = 0;
                                } else {
                                    if (s1.conceded <= s2.conceded) {
                                        order = -1;
                                    } else {
                                        order = 1;
                                    }
                                }
                            } else {
                                if (s1.wickets >= s2.wickets) {
                                    order = -1;
                                } else {
                                    order = 1;
                                }
                            }
                        }
                        return order;
                    }
                });

                // Same trim rule as for batting: up to two named bowlers when live, else the top
                // three.
                final int order;
                if (match.status == CricketMatch.CRICKET_STATUS.LIVE && isCurretInning(liveCurrentName)) {
                    order = 2;
                } else {
                    order = 3;
                }
                for (int i = 0; i < order && i < bat.size(); ++i) {
                    CricketBowling bo = bat.get(i);
                    if (order == 2 && !TextUtils.isEmpty(bo.liveCurrentName)) {
                        bowlings.add(bat.get(i));
                    } else if (order != 2) {
                        bowlings.add(bat.get(i));
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly, or every later field reads back
     * wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(inningsId);
        dest.writeLong(bowlingTeamId);
        dest.writeInt(inningsNumber);
        dest.writeLong(battingTeamId);
        dest.writeInt(runs);
        dest.writeString(penalties);
        dest.writeInt(wickets);
        dest.writeString(wides);
        dest.writeList(battings);
        dest.writeList(bowlings);
        dest.writeString(over);
        dest.writeString(inningsNumth);
        dest.writeString(group_text);
        dest.writeByte((byte) (start_group ? 1 : 0));
        dest.writeString(liveCurrentName);
    }
}
