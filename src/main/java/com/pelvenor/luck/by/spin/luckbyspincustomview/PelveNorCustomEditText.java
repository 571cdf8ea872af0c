/*
 * Edit field whose constructors, including those used by XML inflation, all end in initTypeface,
 * so typed and hint text both use the bundled asset font in bold.
 */
package com.pelvenor.luck.by.spin.luckbyspincustomview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PelveNorCustomEditText extends AppCompatEditText {

    public PelveNorCustomEditText(Context context) {
        super(context);
        initTypeface();
    }

    public PelveNorCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public PelveNorCustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    /**
     * The asset is loaded again for each new field. Passing BOLD makes the platform fake a bold
     * weight when the font file lacks one.
     */
    private void initTypeface() {
        Typeface customFont=Typeface.createFromAsset(getContext().getAssets(), "ProductSans-Medium.ttf");
        setTypeface(customFont, Typeface.BOLD);
    }

}
