/*
 * Binds a list of UserAccount records to RecyclerView rows, each showing a name, a formatted
 * creation date and a round avatar. The holder looks up the three views once per inflated row.
 * onBindViewHolder then fills them from the item at the given position, loads the icon through
 * Glide and picks the avatar border colour from the isActive text.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.model.UserAccount;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyTeamAdapter extends RecyclerView.Adapter<MyTeamAdapter.MyTeamViewHolder> {
    /**
     * Used as the Glide scope for every avatar load and clear in onBindViewHolder.
     */
    Context context;
    private List<UserAccount> items;

    public class MyTeamViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView nameText;
        CircleImageView avatarImage;


        public MyTeamViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_user);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_from_date);
            this.avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_profile);
        }
    }

    public MyTeamAdapter(Context ctx, List<UserAccount> items) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public MyTeamViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to add it.
        return new MyTeamViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.item_my_team_pelvenor, vg, false));
    }

    @Override
    public void onBindViewHolder(MyTeamViewHolder vh, int position) {
        UserAccount item = this.items.get(position);
        vh.nameText.setText(item.getName());
        // The empty-string prefix makes the argument a String whatever formatDate returns; a null
        // result shows as the text "null".
        vh.dateText.setText(""+ AppUtils.formatDate(item.getCreated()));

        // Skips Glide when the icon is null, empty or the literal text "null", because the server
        // can send that text in place of a missing value; the row then shows the placeholder.
        if (item.getIcon() != null && !item.getIcon().isEmpty() && !item.getIcon().equals("null") && !item.getIcon().equalsIgnoreCase("")) {

            Glide.with(context).load(item.getIcon())
                    .placeholder(R.drawable.iv_user)
                    .into(vh.avatarImage);

        } else {
            // Clearing cancels any load still pending for this recycled view, so an image
            // requested for an earlier row cannot land after the placeholder is set.
            Glide.with(context).clear(vh.avatarImage);
            vh.avatarImage.setImageResource(R.drawable.iv_user);
        }

        // An isActive of "0" and one of "1" each get their own border colour, and any other
        // non-empty value gets a third; null, empty or "null" leaves the border colour unchanged.
        if (item.getIsActive() != null && !item.getIsActive().isEmpty() && !item.getIsActive().equals("null")) {
            if (item.getIsActive().equalsIgnoreCase("0")) {
                vh.avatarImage.setBorderColor(Color.parseColor("#083ba1"));
            } else if (item.getIsActive().equalsIgnoreCase("1")) {
                vh.avatarImage.setBorderColor(Color.parseColor("#00a651"));
            } else {
                vh.avatarImage.setBorderColor(Color.parseColor("#d61d04"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
