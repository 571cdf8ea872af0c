/*
 * Backs a RecyclerView of diamond boxes. Each card shows the pair's second value as the price and
 * its first value as the coins. The adapter registers itself with AdHelper when created and again
 * before each details launch. ActionHelper then calls onAdDismissed, which opens
 * PelveNorBlueDiamondDetailsActivity for the stored position.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorBlueDiamondDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.model.IntPair;

import java.util.List;

/**
 * Diamond box grid. A tap stores the position and fires the ActionHelper listener. Details open
 * only when onAdDismissed is called back, which allows an ad to be shown first.
 */
public class BlueDiamondBoxAdapter extends RecyclerView.Adapter<BlueDiamondBoxAdapter.BoxViewHolder> implements ActionListener {

    private final List<IntPair> items;
    Context context;
    /**
     * The value -1 means no box has been tapped yet. onAdDismissed would pass -1 to the details
     * screen.
     */
    int selectedPosition = -1;

    public class BoxViewHolder extends RecyclerView.ViewHolder {
        public TextView price, coins;
        CardView card;

        public BoxViewHolder(View view) {
            super(view);
            price = (TextView) view.findViewById(R.id.tv_price);
            coins = (TextView) view.findViewById(R.id.tv_coin);
            card = (CardView) view.findViewById(R.id.card_main);

        }
    }

    /**
     * context must be an Activity because it is cast for AdHelper.loadInterstitial. Any other
     * Context throws ClassCastException here.
     */
    public BlueDiamondBoxAdapter(Context context, List<IntPair> items) {
        this.items = items;
        this.context = context;
        AdHelper.loadInterstitial((Activity) context, this);
    }

    /**
     * Reloads the interstitial before starting the details screen, so the next tap again has an ad
     * registered for this adapter. The position goes in as EXTRA_POSITION, an index into the list
     * rather than the item itself.
     */
    public void openDetails(int pos) {
        AdHelper.loadInterstitial((Activity) context, this);
        Intent detailInt = new Intent(context, PelveNorBlueDiamondDetailsActivity.class);
        detailInt.putExtra(PrefKeys.EXTRA_POSITION, pos);
        context.startActivity(detailInt);
    }

    @Override
    public void onBindViewHolder(BoxViewHolder holder, int position) {
        IntPair item = items.get(position);
        holder.price.setText("  " + item.getSecond());
        holder.coins.setText("  " + item.getFirst());
        // Each bind captures its own position. The listener stores it only on a tap, so the latest
        // tap overwrites any earlier one.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ActionHelper.showInterstitial(BlueDiamondBoxAdapter.this);
            }
        });
    }

    @Override
    public BoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diamond_box_item_pelvenor, parent, false);
        return new BoxViewHolder(layoutView);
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
