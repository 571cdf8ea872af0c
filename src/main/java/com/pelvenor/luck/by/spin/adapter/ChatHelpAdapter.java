/*
 * Shows help questions and answers as chat rows. The question and its date sit on the left, and
 * the answer or its status sits with its date on the right. Dates go through formatDate, and the
 * right side's text and colour depend on isStatus.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.QuestionAnswer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatHelpAdapter extends RecyclerView.Adapter<ChatHelpAdapter.ChatViewHolder> {
    Context context;

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView leftDate, leftChat, rightDate, rightChat;

        public ChatViewHolder(View view) {
            super(view);
            leftDate = (TextView) view.findViewById(R.id.tv_left_date);
            leftChat = (TextView) view.findViewById(R.id.tv_left_chat);
            rightDate = (TextView) view.findViewById(R.id.tv_right_date);
            rightChat = (TextView) view.findViewById(R.id.tv_right_chat);
        }
    }

    private List<QuestionAnswer> items;

    public ChatHelpAdapter(Context context, List<QuestionAnswer> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Converts "yyyy-MM-dd" to "dd-MMM-yyyy", for example "2020-03-05" becomes "05-Mar-2020" in an
     * English locale. On a parse failure the error is printed and the date is returned as it came.
     */
    public String formatDate(String date) {
        Date myDate = null;
        try {
            // Both formats use the device's default locale and time zone. Parsing is lenient by
            // default, so "2020-13-05" rolls over to 05-Jan-2021 rather than failing.
            myDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return newFormat.format(myDate);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        QuestionAnswer item = items.get(position);


        // An empty date skips formatting and clears the date a recycled row showed.
        if (!item.getQueDate().equalsIgnoreCase("")) {
            String questionDate = formatDate(item.getQueDate());
            holder.leftDate.setText(questionDate);
        } else {
            holder.leftDate.setText("");
        }

        if (!item.getAnsDate().equalsIgnoreCase("")) {
            String answerDate = formatDate(item.getAnsDate());
            holder.rightDate.setText(answerDate);
        } else {
            holder.rightDate.setText("");
        }
        holder.leftChat.setText("" + item.getQuestion());
        // Status "1" shows the answer in the default colour (the question's, which is never
        // changed), "0" shows pending in blue, and "2" shows rejected in red.
        if (item.getIsStatus().equalsIgnoreCase("1")) {
            holder.rightChat.setText("" + item.getQuestionAns());
            holder.rightChat.setTextColor(holder.leftChat.getTextColors());
        } else if (item.getIsStatus().equalsIgnoreCase("0")) {
            holder.rightChat.setText("Pending........");
            holder.rightChat.setTextColor(Color.parseColor("#083ba1"));
        } else if (item.getIsStatus().equalsIgnoreCase("2")) {
            holder.rightChat.setText("Rejected...");
            holder.rightChat.setTextColor(Color.parseColor("#d61d04"));
        }

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chathelp_pelvenor, parent, false);
        return new ChatViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
