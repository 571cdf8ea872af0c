package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.text.TextUtils;
import android.util.Patterns;

public class CommonUtils {

    public static boolean unityTestMode=false;
    public static int connectTimeout=20*1000;
    public static boolean giftScreenUnityVideo = false;
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
