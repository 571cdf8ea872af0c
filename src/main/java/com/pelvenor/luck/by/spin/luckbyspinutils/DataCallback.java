package com.pelvenor.luck.by.spin.luckbyspinutils;

import org.json.JSONObject;

public interface DataCallback {
    void onDataReceived(JSONObject response, int requestCode);

}
