/*
 * Shows UserBalance entries as a leaderboard of name, total coin balance and rank. The rank is not
 * read from the data but taken from the row position, so the order of the list as given decides
 * each player's rank.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.UserBalance;

import java.util.List;

public class TopPlayerAdapter extends RecyclerView.Adapter<TopPlayerAdapter.TopPlayerViewHolder> {
    Context context;
    private List<UserBalance> items;

    public class TopPlayerViewHolder extends RecyclerView.ViewHolder {
        public TextView balanceText;
        public TextView nameText;
        public TextView rankText;


        public TopPlayerViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_user);
            this.balanceText = (TextView) itemView.findViewById(R.id.tv_balance);
            this.rankText = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

    public TopPlayerAdapter(Context ctx, List<UserBalance> items) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public TopPlayerViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new TopPlayerViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.item_topplayer_pelvenor, vg, false));
    }

    @Override
    public void onBindViewHolder(TopPlayerViewHolder vh, int position) {
        UserBalance item = this.items.get(position);
        vh.nameText.setText(item.getName());
        // The empty-string concatenation hands setText a String; a bare int would pick the
        // overload that treats it as a string resource id.
        vh.balanceText.setText(item.getTotalCoinBalance()+"");
        // Position is zero-based, so the first row shows rank 1 and the tenth shows 10.
        vh.rankText.setText((position+1)+"");

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
