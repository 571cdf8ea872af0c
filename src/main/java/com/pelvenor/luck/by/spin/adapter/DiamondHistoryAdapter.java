/*
 * Shows diamond history entries as cards with a date, an amount, a diamond colour and a
 * leaderboard status. Type "1" means blue and "2" means yellow. isStatus values "0", "1" and "2"
 * map to requested, added and rejected. A tap goes through ActionHelper, and onAdDismissed then
 * starts the details screen with the tapped row's index.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorDiamondHistoryDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.model.DiamondHistory;

import java.util.List;

/**
 * Diamond history list. A tap records the position and goes through ActionHelper.
 * PelveNorDiamondHistoryDetailsActivity receives only the index, not the item.
 */
public class DiamondHistoryAdapter extends RecyclerView.Adapter<DiamondHistoryAdapter.DiamondHistoryViewHolder> implements ActionListener {
    Context context;
    int selectedPosition = -1;

    public class DiamondHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView type, diamonds, date, status;
        public TextView colorBar;
        ImageView typeIcon, rsSymbol;
        CardView card;

        public DiamondHistoryViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.tv_type);
            colorBar = (TextView) view.findViewById(R.id.tv_color);
            diamonds = (TextView) view.findViewById(R.id.tv_diamond);
            date = (TextView) view.findViewById(R.id.tv_date);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            rsSymbol = (ImageView) view.findViewById(R.id.imgv_rs_symbol);
            status = (TextView) view.findViewById(R.id.tv_status);
            card = (CardView) view.findViewById(R.id.cardView);
        }
    }

    private List<DiamondHistory> items;

    /**
     * context must be an Activity because registerListener casts it. Registration happens once,
     * here, unlike BlueDiamondBoxAdapter, which registers again before each launch.
     */
    public DiamondHistoryAdapter(Context context, List<DiamondHistory> items) {
        this.items = items;
        this.context = context;
        registerListener(context);
    }

    private void registerListener(Context context) {
        AdHelper.loadInterstitial((Activity) context, this);
    }

    @Override
    public void onBindViewHolder(DiamondHistoryViewHolder holder, final int position) {
        DiamondHistory item = items.get(position);
        holder.date.setText("" + AppUtils.formatDate(item.getTodayDate()));
        holder.diamonds.setText("" + items.get(position).getDiamond());

        // Only "1" and "2" are handled. Other values change neither the label nor the icon.
        if (item.getType().equalsIgnoreCase("1")) {
            holder.type.setText("Blue Diamond");
            holder.typeIcon.setImageResource(R.drawable.iv_blue_diamond);
        } else if (item.getType().equalsIgnoreCase("2")) {
            holder.type.setText("Yellow Diamond");
            holder.typeIcon.setImageResource(R.drawable.iv_yellow_diamond);
        }

        // The status colour goes on both the text and the side bar: #469BDB for a pending request,
        // #00a651 for added and #d61d04 for rejected.
        if (item.getIsStatus().equalsIgnoreCase("0")) {
            holder.status.setText("Leaderboard Request");
            holder.status.setTextColor(Color.parseColor("#469BDB"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#469BDB"));
        } else if (item.getIsStatus().equalsIgnoreCase("1")) {
            holder.status.setText("Added to Leaderboard");
            holder.status.setTextColor(Color.parseColor("#00a651"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#00a651"));
        } else if (item.getIsStatus().equalsIgnoreCase("2")) {
            holder.status.setText("Rejected");
            holder.status.setTextColor(Color.parseColor("#d61d04"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#d61d04"));
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value -1 remains until the first tap, and onAdDismissed forwards it as is.
                selectedPosition = position;
                ActionHelper.showInterstitial(DiamondHistoryAdapter.this);
            }
        });
    }

    @Override
    public DiamondHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_diamond_history_pelvenor, parent, false);
        return new DiamondHistoryViewHolder(layoutView);
    }

    /**
     * Starts PelveNorDiamondHistoryDetailsActivity with EXTRA_POSITION and does not reload the
     * interstitial first.
     */
    void openDetails(int pos) {
        Intent detailInt = new Intent(context, PelveNorDiamondHistoryDetailsActivity.class);
        detailInt.putExtra(PrefKeys.EXTRA_POSITION, pos);
        context.startActivity(detailInt);
    }

    @Override
    public void onAdDismissed() {//ActionListener callback called
        openDetails(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
