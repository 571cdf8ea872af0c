/*
 * Lists scratch boxes as tappable cards and opens the chosen box only after an interstitial ad
 * closes. A tap stores its position in selectedPosition and asks ActionHelper to show the ad
 * loaded in the constructor. When the dismissal reaches onAdDismissed, openBox starts
 * PelveNorScratchOpenActivity with the user box id, box number and box coin, then finishes the
 * host activity. The context must be an Activity, because both the constructor and openBox cast
 * it.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchOpenActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.model.ScratchBox;

import java.util.List;

public class ScratchCardBoxAdapter extends RecyclerView.Adapter<ScratchCardBoxAdapter.ScratchCardBoxViewHolder> implements ActionListener {
    Context context;
    /**
     * This stays -1 until a card is tapped; onAdDismissed reads it to know which box to open.
     */
    int selectedPosition = -1;
    public List<ScratchBox> boxes;
    String userBoxId;

    public ScratchCardBoxAdapter(Context context, List<ScratchBox> boxes, String userBoxId) {
        this.boxes = boxes;
        this.context = context;
        this.userBoxId = userBoxId;
        // The ad is requested as soon as the list is built, with this adapter as the listener; the
        // cast throws ClassCastException for a context that is not an Activity.
        AdHelper.loadInterstitial((Activity) context, this);
    }

    /**
     * Only shows the interstitial; which box opens is decided later by onAdDismissed from
     * selectedPosition.
     */
    public void onBoxSelected(int pos) {
        ActionHelper.showInterstitial(this);
    }

    /**
     * box_no goes out as text through concatenation, and finish() removes the box list from the
     * back stack, so returning from the opened box skips it.
     */
    void openBox(int pos) {
        Intent intent = new Intent(context, PelveNorScratchOpenActivity.class);
        intent.putExtra("user_box_id", userBoxId);
        intent.putExtra("box_no", boxes.get(pos).getBoxNo() + "");
        intent.putExtra("box_coin", boxes.get(pos).getBoxCoin());
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onAdDismissed() {
        openBox(selectedPosition);
    }

    public class ScratchCardBoxViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardLayout;

        public ScratchCardBoxViewHolder(View itemView) {
            super(itemView);
            this.cardLayout = (LinearLayout) itemView.findViewById(R.id.card_main);
        }
    }

    @Override
    public ScratchCardBoxViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new ScratchCardBoxViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.item_scratch_card_box_pelvenor, vg, false));
    }

    @Override
    public void onBindViewHolder(final ScratchCardBoxViewHolder vh, final int position) {


        // Each bind replaces the listener, and the final position it captures is the one this row
        // had when it was bound.
        vh.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position must be stored before the ad is shown, because onAdDismissed opens
                // whatever selectedPosition holds.
                selectedPosition = position;
                onBoxSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }
}
