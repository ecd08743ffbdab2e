/*
 * Shows standings rows: team name, position, games played, points, a formatted points differential
 * and a ranking-evolution arrow. On landscape tablets it also fills wins, draws, losses and points
 * for and against. The constructor records where each group heading starts, and getTeamPosition
 * uses those starts to number teams from 1 within their group rather than across the whole list.
 * The row whose id matches the selected menu item is drawn in red and the others in black, and
 * every row reports itself disabled.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.RankingEvolutionImageView;

import java.util.ArrayList;
import java.util.List;

public class SoccerTablesAdapter extends ArrayListAdapter<SoccerTablesItem> {
    private MenuItem mSelectedItem;
    private String mAllSports;
    private int mColorRed;
    /**
     * Indices of items with a non-empty group_text, in ascending order. They are computed once,
     * from the list passed to the constructor.
     */
    private List<Integer> mGroupsPositions = new ArrayList<Integer>();
    private final boolean mIsTablet;
    private final int mOrientation;
    private int mColorBlack;

    public SoccerTablesAdapter(Context context, final ArrayList<SoccerTablesItem> items) {
        super(items);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(items.get(i).group_text)) {
                    mGroupsPositions.add(i);
                }
            }
        }

        mAllSports = context.getString(R.string.menu_all_sports);
        mColorBlack = context.getResources().getColor(android.R.color.black);
        mColorRed = context.getResources().getColor(R.color.red);
        mIsTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // The orientation is read once here, so the adapter keeps the orientation it had when it
        // was created.
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    public void setSelectedItem(MenuItem menuItem) {
        mSelectedItem = menuItem;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row reports itself disabled, which matches areAllItemsEnabled returning false.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_soccer_tables;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, SoccerTablesItem item) {
        // convertView is used without a null check. Its tag is null only before a row's first
        // bind, and that is when the holder is built.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.teamName = (TextView) convertView.findViewById(R.id.teamName);
            holder.teamPos = (TextView) convertView.findViewById(R.id.teamPos);
            holder.teamP = (TextView) convertView.findViewById(R.id.teamP);
            holder.teamPts = (TextView) convertView.findViewById(R.id.teamPts);
            holder.teamGd = (TextView) convertView.findViewById(R.id.teamGd);
            holder.ev = (RankingEvolutionImageView) convertView.findViewById(R.id.evo);
            holder.groupText = (TextView) convertView.findViewById(R.id.groupText);
            holder.teamAgainst = (TextView) convertView.findViewById(R.id.teamAgainst);
            holder.teamFor = (TextView) convertView.findViewById(R.id.teamFor);
            holder.teamLost = (TextView) convertView.findViewById(R.id.teamLost);
            holder.teamDraw = (TextView) convertView.findViewById(R.id.teamDraw);
            holder.teamWin = (TextView) convertView.findViewById(R.id.teamWin);

            convertView.setTag(holder);
        }

        holder.teamName.setText(item.name);
        holder.teamPos.setText("" + getTeamPosition(position));
        holder.teamP.setText(String.valueOf(item.games_played));
        holder.teamPts.setText(String.valueOf(item.points));
        holder.teamGd.setText(item.points_differential_formated);

        // A positive evolution shows UP, zero shows SAME and any negative value shows DOWN.
        if (item.evolution > 0) {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.UP);
        } else if (item.evolution == 0) {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.SAME);
        } else {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.DOWN);
        }

        AppHelper.setText(holder.groupText, item.group_text);

        // The extra columns are filled only on tablets in landscape orientation; everywhere else
        // they are left untouched.
        if (mIsTablet && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppHelper.setText(holder.teamAgainst, item.pointsAgainstTotal);
            AppHelper.setText(holder.teamFor, item.pointsForTotal);
            AppHelper.setText(holder.teamLost, item.losses);
            AppHelper.setText(holder.teamDraw, item.ties);
            AppHelper.setText(holder.teamWin, item.wins);
        }

        // The highlighted row is the one whose item id equals the selected menu_id. Both colours
        // are set on every bind because rows are recycled, and only these five columns change
        // colour.
        if (mSelectedItem != null && mSelectedItem.menu_id == item.id) {
            holder.teamName.setTextColor(mColorRed);
            holder.teamPos.setTextColor(mColorRed);
            holder.teamP.setTextColor(mColorRed);
            holder.teamPts.setTextColor(mColorRed);
            holder.teamGd.setTextColor(mColorRed);
        } else {
            holder.teamName.setTextColor(mColorBlack);
            holder.teamPos.setTextColor(mColorBlack);
            holder.teamP.setTextColor(mColorBlack);
            holder.teamPts.setTextColor(mColorBlack);
            holder.teamGd.setTextColor(mColorBlack);
        }

        return convertView;
    }

    /**
     * Numbers a row within its group. With group starts [0, 5, 10], position 7 falls between 5 and
     * 10 and gives 7 - 5 + 1 = 3. Position 12 is past the last start and gives 12 - 10 + 1 = 3.
     * With zero or one group start the list is numbered straight through, so position 7 gives 8.
     */
    private int getTeamPosition(int realPosition) {
        int groupsCount = mGroupsPositions.size();

        if (groupsCount > 1) {
            for (int i = 0; i < (groupsCount - 1); i++) {
                int groupStart = mGroupsPositions.get(i);
                int nextGroupStart = mGroupsPositions.get(i + 1);

                if (groupStart <= realPosition && nextGroupStart > realPosition) {
                    return realPosition - groupStart + 1;
                }
            }

            return realPosition - mGroupsPositions.get(groupsCount - 1) + 1;
        } else {
            return realPosition + 1;
        }
    }

    /**
     * Cached in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView teamName;
        TextView teamPos;
        TextView teamP;
        TextView teamPts;
        TextView teamGd;
        TextView groupText;
        TextView teamAgainst;
        TextView teamFor;
        TextView teamLost;
        TextView teamDraw;
        TextView teamWin;
        RankingEvolutionImageView ev;
    }
}
