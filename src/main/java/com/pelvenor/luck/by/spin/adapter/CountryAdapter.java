/*
 * Feeds a spinner-style list of countries. It inflates item_spinnar_pelvenor for each row and
 * shows only the country's name.
 */
package com.pelvenor.luck.by.spin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.model.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    ArrayList<Country> items;
    Context context;

    LayoutInflater inflater;


    public CountryAdapter(Context context, ArrayList<Country> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns null here and 0 from getItemId for every row, so callers must read the selected
     * Country from their own list by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, and convertView is not reused.
        View vi = inflater.inflate(R.layout.item_spinnar_pelvenor, null);
        PelveNorCustomTextView nameText = vi.findViewById(R.id.ftv_name);
        nameText.setText(items.get(position).getName());
        return vi;

    }

}
