/*
 * Button whose constructors, including the ones used when inflating from XML, all end in
 * initTypeface, so each instance draws its text in the bundled asset font in bold.
 */
package com.pelvenor.luck.by.spin.luckbyspincustomview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PelveNorCustomButton extends AppCompatButton {

    public PelveNorCustomButton(Context context) {
        super(context);
        initTypeface();
    }

    public PelveNorCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public PelveNorCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    /**
     * The font file is read from assets again for every new view. If the font has no bold weight,
     * the BOLD style makes the platform synthesize one.
     */
    private void initTypeface() {
        Typeface customFont=Typeface.createFromAsset(getContext().getAssets(), "ProductSans-Medium.ttf");
        setTypeface(customFont, Typeface.BOLD);
    }

}
