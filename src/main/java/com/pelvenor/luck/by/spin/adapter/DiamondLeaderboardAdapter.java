/*
 * Ranks users in the order of the given list, with rank equal to row position plus one, because
 * nothing is sorted here. Balances lose ".00". The icon is blue for type 1 and yellow for any
 * other type.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.UserBalance;

import java.util.List;

public class DiamondLeaderboardAdapter extends RecyclerView.Adapter<DiamondLeaderboardAdapter.LeaderboardViewHolder> {

    private List<UserBalance> entries;
    Context context;
    int diamondType;

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public TextView userName, balance, rank;
        ImageView leaderIcon;

        public LeaderboardViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.tv_user);
            balance = (TextView) view.findViewById(R.id.tv_balance);
            rank = (TextView) view.findViewById(R.id.tv_number);
            leaderIcon = (ImageView) view.findViewById(R.id.iv_leader);
        }
    }

    /**
     * type is fixed for the adapter's lifetime, so every row shows the same diamond icon.
     */
    public DiamondLeaderboardAdapter(Context context, List<UserBalance> entries, int type) {
        this.entries = entries;
        this.context = context;
        diamondType = type;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        UserBalance entry = entries.get(position);
        holder.userName.setText(entry.getName());
        // replace removes every ".00". For example, "1500.00" shows as "1500", while "1500.50"
        // stays unchanged. A null balance would throw here.
        holder.balance.setText("" + entry.getTotalCoinBalance().replace(".00", ""));
        // Position 0 shows rank 1, position 9 shows rank 10.
        holder.rank.setText("" + (position + 1));

        if (diamondType == 1)
            holder.leaderIcon.setImageResource(R.drawable.iv_blue_diamond);
        else
            holder.leaderIcon.setImageResource(R.drawable.iv_yellow_diamond);
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diamond_leaderboard, parent, false);
        return new LeaderboardViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
