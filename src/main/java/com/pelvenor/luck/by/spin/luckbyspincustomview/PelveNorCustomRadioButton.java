/*
 * Radio button whose constructors, including the ones the layout inflater calls, all end in
 * initTypeface, so every instance shows its label in the bundled asset font, bold.
 */
package com.pelvenor.luck.by.spin.luckbyspincustomview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class PelveNorCustomRadioButton extends AppCompatRadioButton {

    public PelveNorCustomRadioButton(Context context) {
        super(context);
        initTypeface();
    }

    public PelveNorCustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public PelveNorCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    /**
     * Each construction reads the font file from assets anew. The BOLD style is synthesized by the
     * platform if the file carries no bold weight.
     */
    private void initTypeface() {
        Typeface customFont=Typeface.createFromAsset(getContext().getAssets(), "ProductSans-Medium.ttf");
        setTypeface(customFont, Typeface.BOLD);
    }

}
