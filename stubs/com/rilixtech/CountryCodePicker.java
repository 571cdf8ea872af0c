// Stand-in for the CountryCodePicker library (not served here): shows the selected country's calling code and
// returns it; a tap picks another country. Calling codes come from libphonenumber.
package com.rilixtech;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {
    final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    String region;
    EditText phoneNumberView;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        setRegion(TextUtils.isEmpty(simCountry) ? Locale.getDefault().getCountry() : simCountry);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    void setRegion(String regionCode) {
        region = regionCode.toUpperCase(Locale.ROOT);
        if (phoneNumberUtil.getCountryCodeForRegion(region) == 0) {
            region = "US";
        }
        setText("+" + getSelectedCountryCode());
    }

    void showPicker() {
        final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        Collections.sort(regions);
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new Locale("", regions.get(i)).getDisplayCountry() + " (+" + phoneNumberUtil.getCountryCodeForRegion(regions.get(i)) + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setRegion(regions.get(which));
            }
        }).show();
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region));
    }

    /**
     * This stub only stores the field. In the CountryCodePicker library, registering the view also
     * formats the number typed into it for the selected country.
     */
    public void registerPhoneNumberTextView(EditText editText) {
        phoneNumberView = editText;
    }
}
