/*
 * Text view whose constructors, including those used by XML inflation, all finish in initTypeface,
 * so every instance renders in the bundled asset font in bold.
 */
package com.pelvenor.luck.by.spin.luckbyspincustomview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PelveNorCustomTextView extends AppCompatTextView {

    public PelveNorCustomTextView(Context context) {
        super(context);
        initTypeface();
    }
    public PelveNorCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public PelveNorCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    /**
     * The font is loaded from assets once per view instance. With BOLD, the platform fakes bold if
     * the font has no bold weight.
     */
    private void initTypeface() {
        Typeface customFont=Typeface.createFromAsset(getContext().getAssets(), "ProductSans-Medium.ttf");
        setTypeface(customFont, Typeface.BOLD);
    }

}
