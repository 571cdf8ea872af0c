/*
 * Shows Notification records in a RecyclerView as rows of title, message and date.
 * onBindViewHolder reads the item at the position and passes its raw date through formatDate.
 * formatDate rewrites a year-month-day string as day, abbreviated month and year, and returns the
 * raw text when it can't be parsed.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    Context context;
    private List<Notification> items;

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView messageText;
        public TextView titleText;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.messageText = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    public NotificationAdapter(Context ctx, List<Notification> items) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.item_notification_pelvenor, vg, false));
    }

    /**
     * parse(String) reads from the start of the text and may stop before its end, so a value with
     * a time after the date still parses on its date part. Month names come from the default
     * locale.
     */
    public String formatDate(String strDate) {
        Date date = null;
        // A parse failure is printed and the date is returned as it came.
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(strDate);
        } catch (ParseException e) {

            e.printStackTrace();
            return strDate;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return dateFormat.format(date);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder vh, int position) {
        Notification item = this.items.get(position);
        // Concatenating with an empty string turns a null message or title into the text "null"
        // rather than passing null to setText.
        vh.messageText.setText("" + item.getMessage());
        vh.titleText.setText("" + item.getTitle());
        vh.dateText.setText("" + formatDate(item.getTodayDate()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
