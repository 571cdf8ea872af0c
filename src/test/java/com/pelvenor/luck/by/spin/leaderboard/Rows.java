/*
 * Lays a RecyclerView out at a fixed 480 by 4000 pixels so its adapter creates and binds rows
 * without a window. It then walks each attached row's view tree depth first, joining the trimmed
 * text of every visible, non-empty TextView with spaces. Only children that fit the 4000-pixel
 * height are attached, so longer lists return just their first rows.
 */
package com.pelvenor.luck.by.spin.leaderboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The texts a list shows, one string a row (its TextViews' texts joined by spaces). */
final class Rows {
    static List<String> of(RecyclerView list) {
        // Without an explicit measure and layout, the list attaches no children and getChildCount
        // returns 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            // trim drops the space appended after the last text.
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder text) {
        // GONE and INVISIBLE TextViews, and empty ones, add nothing, so a row string holds only
        // the texts shown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText().toString().trim()).append(' ');
        }
        // A TextView is not a ViewGroup, so recursion descends only into containers.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
