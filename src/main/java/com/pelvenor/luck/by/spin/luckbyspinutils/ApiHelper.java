package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.pelvenor.luck.by.spin.R;

public class ApiHelper {
    Context context;

    public ApiHelper(Context context) {
        this.context = context;
    }

    // The endpoint URL: the base_url setting joined with the screen's key, as it stands.
    public static String buildUrl(String key, Context context) {
        return context.getString(R.string.base_url) + Uri.encode(key.trim());
    }

    // Undoes the protocol's encoding of the reply fields data, config_data and box_data.
    public byte[] decrypt(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
