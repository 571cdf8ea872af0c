package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that offers the number wheel's labels to pick from (PelveNorSpinWheelChooseActivity): a click opens
 * the list; a pick shows the number, keeps it as the selection and reports its position.
 */
public class PelveNorSpinnerTextView extends AppCompatTextView {

    // the labels of the number wheel (PelveNorSpinWheelChooseActivity.setupWheelData), each once
    private final String[] items = {"5", "10", "20", "30", "40", "50", "80", "100"};
    private int selection = -1;
    private OnSpinnerListener listener;

    public interface OnSpinnerListener {
        void onItemSelected(int position);
    }

    public PelveNorSpinnerTextView(Context context) {
        super(context);
    }

    public PelveNorSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSpinnerListener listener) {
        this.listener = listener;
    }

    public String getSelectedItem() {
        return selection < 0 ? null : items[selection];
    }

    public void setSelection(int position) {
        selection = position;
        setText(position < 0 ? "" : items[position]);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelection(which);
                listener.onItemSelected(which);
            }
        }).show();
        return true;
    }
}
